package garrorio;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import garrorio.model.JoystickCfgModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The "Joystick Settings" tab: a table of the settings of the open profile's joystick.cfg
 * (GarroRioView.reference.workingJoyCfg), whose values can be edited. Every change is stored
 * in the model and saved at once.
 */
@SuppressWarnings("serial")
public class JoystickCfgPanel extends JPanel {

    private JLabel infoLabel;
    private JScrollPane settingsScrollPane;
    private JTable settingsTable;

    /**
     * Builds the tab with an empty table; reloadSettings fills it once a profile is open.
     */
    public JoystickCfgPanel() {
        initComponents();

        // A disabled table draws its cells greyed out.
        settingsTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setEnabled(table.isEnabled());
                return this;
            }
        });

        // Only edits of a value arrive here as single-cell updates; reloadSettings only removes
        // and inserts rows.
        settingsTable.getModel().addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 1) {
                    settingChanged(e.getFirstRow());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        infoLabel = new JLabel();
        settingsScrollPane = new JScrollPane();
        settingsTable = new JTable();

        ResourceMap resourceMap = Application.getInstance(GarroRioApp.class).getContext()
                .getResourceMap(JoystickCfgPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N

        infoLabel.setText(resourceMap.getString("infoLabel.text")); // NOI18N
        infoLabel.setName("infoLabel"); // NOI18N

        settingsScrollPane.setName("settingsScrollPane"); // NOI18N

        // Only the value column is editable, and only while the tab is enabled.
        settingsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {
                "Setting", "Value" }) {
            boolean[] canEdit = new boolean[] { false, true };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex] && JoystickCfgPanel.this.isEnabled();
            }
        });
        settingsTable.setName("settingsTable"); // NOI18N
        settingsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        settingsTable.getTableHeader().setReorderingAllowed(false);
        settingsScrollPane.setViewportView(settingsTable);
        settingsTable.getColumnModel().getColumn(0).setHeaderValue(
                resourceMap.getString("settingsTable.columnModel.title0")); // NOI18N
        settingsTable.getColumnModel().getColumn(1).setHeaderValue(
                resourceMap.getString("settingsTable.columnModel.title1")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(infoLabel)
                    .addComponent(settingsScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(infoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(settingsScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows the settings of GarroRioView.reference.workingJoyCfg anew, dropping any edit in
     * progress.
     */
    public void reloadSettings() {
        cancelEditing();
        JoystickCfgModel joyCfg = GarroRioView.reference.workingJoyCfg;
        DefaultTableModel model = (DefaultTableModel) settingsTable.getModel();
        model.setRowCount(0);
        for (String name : joyCfg.getSettingNames()) {
            model.addRow(new Object[] { name, joyCfg.getSetting(name) });
        }
    }

    /**
     * Greys the tab out, or back in. While disabled no value can be edited, and an edit in
     * progress is dropped.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            cancelEditing();
        }
        infoLabel.setEnabled(enabled);
        settingsTable.setEnabled(enabled);
        settingsTable.getTableHeader().setEnabled(enabled);
        settingsTable.repaint();
    }

    /**
     * Stores an edited value in the model and saves it, unless it is unchanged.
     */
    private void settingChanged(int row) {
        String name = (String) settingsTable.getModel().getValueAt(row, 0);
        String value = ((String) settingsTable.getModel().getValueAt(row, 1)).trim();
        JoystickCfgModel joyCfg = GarroRioView.reference.workingJoyCfg;
        if (!value.equals(joyCfg.getSetting(name))) {
            joyCfg.setSetting(name, value);
            GarroRioView.reference.setWorkingFileModified(true);
        }
    }

    private void cancelEditing() {
        if (settingsTable.isEditing()) {
            settingsTable.getCellEditor().cancelCellEditing();
        }
    }
}
