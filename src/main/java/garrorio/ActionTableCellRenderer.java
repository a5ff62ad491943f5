package garrorio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import garrorio.ActionPanel.ActionSelection;
import garrorio.ActionPanel.KeyBindCellData;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Renders both the action cells and the binding cells of an action table. Category headers are
 * set apart, a missing action is marked with a '?' and an action with a key conflict, and the
 * binding that holds the conflicting key, with the conflict icon.
 */
@SuppressWarnings("serial")
public class ActionTableCellRenderer extends DefaultTableCellRenderer {

    private final Color headerBackground;
    private final Color headerForeground;
    private final ImageIcon conflictIcon;
    private final ImageIcon missingIcon;

    public ActionTableCellRenderer() {
        ResourceMap resourceMap = Application.getInstance(GarroRioApp.class).getContext()
                .getResourceMap(ActionTableCellRenderer.class);
        headerBackground = resourceMap.getColor("header.background");
        headerForeground = resourceMap.getColor("header.foreground");
        conflictIcon = new ImageIcon(getClass().getResource("resources/conflict.png"));
        missingIcon = new ImageIcon(getClass().getResource("resources/question.png"));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The renderer is shared by all cells, so every call resets all of what it changes. Null
        // colours give the table's own.
        setBackground(null);
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(null);
        setToolTipText(null);

        if (value instanceof ActionSelection) {
            ActionSelection actionObj = (ActionSelection) value;
            if (actionObj.isCategoryHeader()) {
                // A header without a name is the blank row between two categories.
                if (actionObj.getDisplayName() != null && !isSelected) {
                    setBackground(headerBackground);
                    setForeground(headerForeground);
                }
                setFont(getFont().deriveFont(Font.BOLD));
            } else if (actionObj.isMissing() && !actionObj.isOptional()) {
                setIcon(missingIcon);
            } else if (actionObj.hasConflict()) {
                setIcon(conflictIcon);
            }
        } else if (value instanceof KeyBindCellData) {
            KeyBindCellData keyData = (KeyBindCellData) value;
            if (keyData.hasKeyConflict()) {
                setIcon(conflictIcon);
            }
            setToolTipText(keyData.getTooltip());
        }
        return this;
    }
}
