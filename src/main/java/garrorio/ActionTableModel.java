package garrorio;

import javax.swing.table.DefaultTableModel;

import garrorio.ActionPanel.ActionSelection;
import garrorio.ActionPanel.KeyBindCellData;

/**
 * Table model of an action table: one row per action, with its action and its two bindings.
 * No cell is editable; bindings change only through the key panels.
 */
@SuppressWarnings("serial")
public class ActionTableModel extends DefaultTableModel {

    private static final Class<?>[] COLUMN_CLASSES = { ActionSelection.class, KeyBindCellData.class,
            KeyBindCellData.class };

    public ActionTableModel() {
        super(new Object[] { "Action", "Binding #1", "Binding #2" }, 0);
    }

    /**
     * Adds a row for the action with empty binding cells.
     * 
     * @param actionObj
     *                the action (or category header) of the row
     */
    public void addRow(ActionSelection actionObj) {
        addRow(new Object[] { actionObj, new KeyBindCellData(null), new KeyBindCellData(null) });
    }

    /**
     * The column classes select the ActionTableCellRenderer for every cell.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return COLUMN_CLASSES[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
