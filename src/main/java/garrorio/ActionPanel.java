/*
 * Shows a table of actions for one panel type and keeps it in step with two linked key panels, an
 * info text area and an image label. The constructor fills the table from ActionModel according to
 * the panel type. Presses and releases on the table call updateSelection, which loads the chosen
 * action's bindings and toggle mode into the key panels, then refreshes the conflict labels and
 * binding columns. updateXML writes the key panels' choices back through ActionMaps, while
 * autoexec rows instead open a yes/no popup whose choice updateAutoexecValue stores in the
 * autoexec model. The key panels, text area and label must be attached through their setters
 * before any selection update, since updateSelection uses them without null checks.
 */
package garrorio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import garrorio.model.ActionModel;
import garrorio.model.AutoexecModel;
import garrorio.model.KeyModel;

import org.jdesktop.application.Action;

/**
 * This class is the GUI for the action panel mappings
 */
@SuppressWarnings("serial")
public class ActionPanel extends JPanel implements MouseListener {
    /**
     * Decides which ActionModel list fills the table and which action map and info text apply to
     * each selected action; it is set once in the constructor.
     */
    private MappingPanel.PanelType panelType;
    /**
     * Holds the first binding and is the only panel whose toggle-mode state is read or written; it
     * is attached later through setKeyPanel1, so it stays null until then.
     */
    private KeyPanel keyPanel_1;
    private KeyPanel keyPanel_2;
    private JLabel imageLabel;
    private JTextArea infoTextArea;
    private javax.swing.JTable actionTable;
    private javax.swing.ButtonGroup autoexecButtonGroup;
    private javax.swing.JPopupMenu autoexecPopupMenu;
    /**
     * Shows the autoexec row's display name, and its tooltip holds the action name;
     * updateAutoexecValue reads that tooltip back as the cvar key, so the two methods share state
     * through it.
     */
    private javax.swing.JMenuItem autoexecTitleItem;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JRadioButtonMenuItem noRadioButton;
    private javax.swing.JRadioButtonMenuItem yesRadioButton;

    /**
     * Order matters: initComponents must create actionTable before initSelections replaces its
     * model, and panelType must be stored first because initSelections branches on it.
     */
    public ActionPanel(MappingPanel.PanelType panelType) {        
        initComponents();        

        this.panelType = panelType;

        initSelections();
        ActionModel.loadProperties();

        // Renderers are keyed by cell class, so this renderer covers column 0 (ActionSelection
        // objects) and the binding columns (KeyBindCellData objects) that
        // updateTableBindingColumnData fills.
        actionTable.setDefaultRenderer(ActionSelection.class, new ActionTableCellRenderer());
        actionTable.setDefaultRenderer(KeyBindCellData.class, new ActionTableCellRenderer());        
        actionTable.addMouseListener(this);
    }

    /**
     * @return the action table
     */
    public javax.swing.JTable getActionTable() {
        return actionTable;
    }

    /**
     * @return the panel type
     */
    public MappingPanel.PanelType getPanelType() {
        return panelType;
    }

    /**
     * This method creates entries into the selection lists
     */
    private void initSelections() {
        // Each panel type gets its own action list; a type with no branch here keeps the
        // placeholder model built in initComponents.
        if (MappingPanel.PanelType.PLAYER == panelType) {
            populatePlayerActions();
        } else if (MappingPanel.PanelType.VEHICLE == panelType) {
            populateVehicleActions();
        } else if (MappingPanel.PanelType.MECH == panelType) {
            populateMechActions();
        } else if (MappingPanel.PanelType.TANK == panelType) {
            populateTankActions();
        } else if (MappingPanel.PanelType.VTOL == panelType) {
            populateVtolActions();
        } else if (MappingPanel.PanelType.AEROSPACE == panelType) {
            populateAerospaceActions();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A press outside any row gives rowAtPoint -1, so getActionAtRow returns null and
        // updateSelection clears and disables the key panels.
        if (actionTable == e.getSource() && SwingUtilities.isLeftMouseButton(e)) {
            ActionSelection actionObj = getActionAtRow(actionTable.rowAtPoint(e.getPoint()));

            updateSelection(actionObj);

            // show the popup if the selection is an autoexec cvar
            if (null != actionObj) {
                if (actionObj.isAutoexecCvar()) {
                    // The popup's radio choice starts from the stored value: only a value equal to
                    // YES_VALUE selects yes, so a missing value (null) selects no.
                    String autoexecValue = GarroRioView.reference.autoexecModel.getPropertyValue(
                            actionObj.getActionName());
                    autoexecTitleItem.setText(actionObj.getDisplayName());
                    autoexecTitleItem.setToolTipText(actionObj.getActionName());
                    if (AutoexecModel.YES_VALUE.equals(autoexecValue)) {
                        autoexecButtonGroup.setSelected(yesRadioButton.getModel(), true);
                    } else {
                        autoexecButtonGroup.setSelected(noRadioButton.getModel(), true);
                    }
                    // The popup opens 5 pixels to the right of the cursor, over the table.
                    autoexecPopupMenu.show(actionTable, e.getX() + 5, e.getY());
                }
            }
        }
    }

    /**
     * Unlike mousePressed, this runs for any button and any source, so a release always re-reads
     * the row under the pointer and refreshes the key panels.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        ActionSelection actionObj = getActionAtRow(actionTable.rowAtPoint(e.getPoint()));
        updateSelection(actionObj);
    }

    private void initComponents() {

        autoexecPopupMenu = new javax.swing.JPopupMenu();
        autoexecTitleItem = new javax.swing.JMenuItem();
        yesRadioButton = new javax.swing.JRadioButtonMenuItem();
        noRadioButton = new javax.swing.JRadioButtonMenuItem();
        autoexecButtonGroup = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        actionTable = new javax.swing.JTable();

        autoexecPopupMenu.setName("autoexecPopupMenu"); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(
                garrorio.GarroRioApp.class).getContext().getResourceMap(ActionPanel.class);
        autoexecTitleItem.setBackground(resourceMap.getColor("autoexecTitleItem.background")); // NOI18N
        autoexecTitleItem.setForeground(resourceMap.getColor("autoexecTitleItem.foreground")); // NOI18N
        autoexecTitleItem.setName("autoexecTitleItem"); // NOI18N
        autoexecTitleItem.setOpaque(true);
        autoexecPopupMenu.add(autoexecTitleItem);

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(
                garrorio.GarroRioApp.class).getContext().getActionMap(ActionPanel.class, this);
        // Both radio items share the updateAutoexecValue action, so either choice runs the same
        // method, which then checks which item the button group holds as selected.
        yesRadioButton.setAction(actionMap.get("updateAutoexecValue")); // NOI18N
        autoexecButtonGroup.add(yesRadioButton);
        yesRadioButton.setText(resourceMap.getString("yesRadioButton.text")); // NOI18N
        yesRadioButton.setName("yesRadioButton"); // NOI18N
        autoexecPopupMenu.add(yesRadioButton);

        noRadioButton.setAction(actionMap.get("updateAutoexecValue")); // NOI18N
        autoexecButtonGroup.add(noRadioButton);
        noRadioButton.setText(resourceMap.getString("noRadioButton.text")); // NOI18N
        noRadioButton.setName("noRadioButton"); // NOI18N
        autoexecPopupMenu.add(noRadioButton);

        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N

        jScrollPane1.setBackground(resourceMap.getColor("jScrollPane1.background")); // NOI18N
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Placeholder model with one empty row and three read-only columns; initSelections
        // replaces it with an ActionTableModel for the known panel types.
        actionTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null } }, new String[] {
                "Action", "Binding #1", "Binding #2" }) {
            boolean[] canEdit = new boolean[] { false, false, false };

            // canEdit holds one entry per column, so every cell in the placeholder model is
            // read-only.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        actionTable.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        actionTable.setName("actionTable"); // NOI18N
        // Single selection keeps getSelectedRow meaningful, since updateXML and getSelectedAction
        // act on just that one row.
        actionTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(actionTable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1,
                javax.swing.GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1,
                javax.swing.GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE));
    }

    /**
     * Each populate method below differs only in which ActionModel factory supplies the table
     * model.
     */
    private void populatePlayerActions() {
        ActionTableModel model = ActionModel.populatePlayerActions();
        actionTable.setModel(model);
    }

    private void populateVehicleActions() {
        ActionTableModel model = ActionModel.populateVehicleActions();
        actionTable.setModel(model);
    }

    private void populateVtolActions() {
        ActionTableModel model = ActionModel.populateVtolActions();
        actionTable.setModel(model);
    }

    private void populateMechActions() {
        ActionTableModel model = ActionModel.populateMechActions();
        actionTable.setModel(model);
    }

    private void populateTankActions() {
        ActionTableModel model = ActionModel.populateTankActions();
        actionTable.setModel(model);
    }

    private void populateAerospaceActions() {
        ActionTableModel model = ActionModel.populateAerospaceActions();
        actionTable.setModel(model);
    }

    /**
     * set the selection mode to single
     */
    public void clearSelection() {
        // Replacing the selection model drops the current selection, so the following
        // updateSelection finds row -1, gets a null action and disables the key panels.
        DefaultListSelectionModel selModel = new DefaultListSelectionModel();
        selModel.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        actionTable.setSelectionModel(selModel);
        updateSelection();
    }

    /**
     * Sets the value in the autoexec.cfg
     */
    @Action
    public void updateAutoexecValue() {
        // The key comes from the title item's tooltip, which mousePressed set to the action name
        // of the row that opened the popup.
        String autoexecKey = autoexecTitleItem.getToolTipText();
        String autoexecValue = autoexecButtonGroup.isSelected(yesRadioButton.getModel()) ? AutoexecModel.YES_VALUE : AutoexecModel.NO_VALUE;

        GarroRioView.reference.autoexecModel.setPropertyValue(autoexecKey, autoexecValue);
        // updateXML also writes the key panels' current keys for the selected row, and does
        // nothing when no row is selected.
        updateXML();

        // For example, choosing yes for cvar k shows the status text "Set '<YES_VALUE>' for CVAR
        // 'k'".
        String label = "Set '" + autoexecValue + "' for CVAR '" + autoexecKey + "'";
        GarroRioView.setStatusLabel(label);
    }

    public boolean isCrysisRunning() {
        return GarroRioView.reference.isCrysisRunning();
    }

    /**
     * Sets the enabled status of the key panels
     * 
     * @param enabled
     *                true or false
     */
    public void setKeyPanelsEnabled(boolean enabled) {
        // A request to enable is turned into disable while isCrysisRunning reports true; a request
        // to disable is always honoured.
        if (enabled) {
            // the key panels stay disabled while Crysis is running
            if (isCrysisRunning()) {
                enabled = false;
            }
        }

        keyPanel_1.setEnabled(enabled);
        keyPanel_2.setEnabled(enabled);
    }

    /**
     * Updates the GUI based on the currently selected action
     * 
     * @see #updateSelection(ActionSelection)
     */
    public void updateSelection() {
        // Passing the NULL_SELECTION sentinel makes the private overload read the action from the
        // table's current selection instead.
        updateSelection(ActionSelection.NULL_SELECTION);
    }

    /**
     * Updates the values in the GUI based on the selected action
     * 
     * @param actionObj -
     *                the currently selected action
     */
    private void updateSelection(ActionSelection actionObj) {
        // The sentinel is compared by identity, so only the shared NULL_SELECTION instance
        // triggers reading the table's selection; a null argument is handled below as no action.
        if (actionObj == ActionSelection.NULL_SELECTION) {
            actionObj = getSelectedAction();
        }

        // Null, header, missing and autoexec rows have no editable bindings, so both key panels
        // are cleared and disabled and the info area shows a prompt.
        if (null == actionObj || actionObj.isCategoryHeader() || actionObj.isMissing() || actionObj.isAutoexecCvar()) {
            // disable because the change was triggered from a list element that
            // the user
            // can't modify
            keyPanel_1.setSelectedKey(null);
            keyPanel_2.setSelectedKey(null);
            setKeyPanelsEnabled(false);

            keyPanel_1.setToggleModeCapable(false);
            imageLabel.setIcon(null);

            infoTextArea.setText("Select an action from the table to the left");

            // Only a missing action that is not optional gets the question-mark warning on both
            // panels; every other case clears the conflict labels.
            if ((null != actionObj) && actionObj.isMissing() && !actionObj.isOptional()) {
                String missingLabelText = "Action missing, please create a new actionmaps";
                URL imgURL = getClass().getResource("resources/question.png");
                ImageIcon icon = new ImageIcon(imgURL);
                keyPanel_1.setConflictLabelText(missingLabelText);
                keyPanel_1.setConflictLabelIcon(icon);
                keyPanel_2.setConflictLabelText(missingLabelText);
                keyPanel_2.setConflictLabelIcon(icon);
            } else {
                keyPanel_1.setConflictLabelText(null);
                keyPanel_1.setConflictLabelIcon(null);
                keyPanel_2.setConflictLabelText(null);
                keyPanel_2.setConflictLabelIcon(null);
            }

            return;
        }

        String actionName = actionObj.getActionName();
        String actionMapName = ActionModel.getActionMapName(actionName, panelType);
        // Only the first two keys are shown: for keys [a, b, c], panel 1 gets a, panel 2 gets b
        // and c is not shown; a null or empty list leaves both panels with null.
        List<String> keys = ActionModel.getActionKeys(actionObj, panelType);

        String key1value = null;
        String key2value = null;

        if (null != keys) {
            if (keys.size() >= 1) {
                key1value = keys.get(0);
            }
            if (keys.size() >= 2) {
                key2value = keys.get(1);
            }
        }

        setKeyPanelsEnabled(true);
        keyPanel_1.setAnalogOnly(actionObj.isAnalogOnly());
        keyPanel_2.setAnalogOnly(actionObj.isAnalogOnly());

        // The toggle mode stored in the action map for this action is copied onto the
        // ActionSelection before panel 1 shows it, so the checkbox reflects the saved file rather
        // than a stale flag.
        actionObj.setAsToggleMode(ActionMaps.getToggleModeOnKey(actionMapName, actionName));
        keyPanel_1.setToggleModeCapable(ActionModel.isToggleModeAction(actionName));
        keyPanel_1.setToggleModeSelected(actionObj.isToggleMode());

        keyPanel_1.setSelectedKey(key1value);
        keyPanel_2.setSelectedKey(key2value);

        infoTextArea.setText(actionObj.getInfoText(panelType));
        imageLabel.setIcon(actionObj.getIcon(panelType));

        // This must follow setSelectedKey, because updateKeyConflictLabels compares the conflict
        // key with the panels' selected keys.
        updateKeyConflictLabels();
        updateTableBindingColumnData();
    }

    /**
     * This method is used to link an instance of a KeyPanel linked from the
     * controller class
     * 
     * @param keyPanel_1
     *                an instance of a KeyPanel
     */
    public void setKeyPanel1(KeyPanel keyPanel_1) {
        // The panel gets a back reference to this ActionPanel and starts disabled until
        // updateSelection enables it for an editable action.
        this.keyPanel_1 = keyPanel_1;
        this.keyPanel_1.setActionPanel(this);
        this.keyPanel_1.setEnabled(false);
    }

    /**
     * This method is used to link an instance of a KeyPanel linked from the
     * controller class
     * 
     * @param keyPanel_2
     *                an instance of a KeyPanel
     */
    public void setKeyPanel2(KeyPanel keyPanel_2) {
        this.keyPanel_2 = keyPanel_2;
        this.keyPanel_2.setActionPanel(this);
        this.keyPanel_2.setEnabled(false);
    }

    /**
     * This method updates the XML Data based on the current action selection
     */
    public void updateXML() {
        // With no selected row there is no action to write to, so nothing is saved and the
        // modified flag is left alone.
        if (actionTable.getSelectionModel().isSelectionEmpty()) {
            return;
        }
        // The list always has two entries, one per key panel, and either may be null when a panel
        // has no key.
        List<String> keys = new ArrayList<String>();

        // selection 1
        keys.add(keyPanel_1.getSelectedKey());

        // selection 2
        keys.add(keyPanel_2.getSelectedKey());

        ActionSelection actionObj = getSelectedAction();
        String actionName = actionObj.getActionName();
        String actionMapName = ActionModel.getActionMapName(actionName, panelType);

        ActionMaps.setActionKeys(actionMapName, actionName, keys);

        /*
         * If this action needs to be set onto more than one actionmap item then
         * set it also.
         */
        List<String> mirrorActionNames = ActionModel.getMirroredActionNames(actionName);
        // Mirrored actions are written into the same action map with the same two keys, so they
        // stay identical to the selected action.
        for (String mirrorAction : mirrorActionNames) {
            ActionMaps.setActionKeys(actionMapName, mirrorAction, keys);
        }

        // save off the current setting for the toggle mode
        if (keyPanel_1.isToggleModeCapable()) {
            // Toggle mode is saved both on the ActionSelection and in the action map, and only
            // when panel 1 reports the action as toggle capable.
            boolean toggleModeSelected = keyPanel_1.isToggleModeSelected();
            actionObj.setAsToggleMode(toggleModeSelected);
            ActionMaps.setToggleModeOnKey(actionMapName, actionName, toggleModeSelected);
        }

        // update the global state to modified
        GarroRioView.reference.setWorkingFileModified(true);

        // check for conflicts
        ActionModel.performConflictCheck();
    }

    /**
     * Sets the data for columns 2 & 3 in the action table.
     */
    public void updateTableBindingColumnData() {
        // The cast assumes the model is an ActionTableModel, as set by the populate methods.
        ActionTableModel model = (ActionTableModel) actionTable.getModel();
        if (null == model) {
            return;
        }

        int numRows = model.getRowCount();
        if ((0 == model.getColumnCount()) || (0 == numRows)) {
            return;
        }

        for (int i = 0; i < numRows; i++) {
            // check if this action row is a category header
            ActionSelection actionObj = (ActionSelection) model.getValueAt(i, 0);

            // Headers with a display name get blank category cells in both binding columns, so
            // their row shows no key text.
            if (actionObj.isCategoryHeader() && (null != actionObj.getDisplayName())) {
                ActionSelection categoryRow = new ActionSelection("");
                model.setValueAt(categoryRow, i, 1);
                model.setValueAt(categoryRow, i, 2);
            } else if (actionObj.isAutoexecCvar()) {
                // Autoexec rows show YES_OPTION or NO_OPTION in column 1, with the raw value as
                // tooltip; any value other than YES_VALUE, null included, shows as no, and column
                // 2 is blanked.
                String value = GarroRioView.reference.autoexecModel.getPropertyValue(
                        actionObj.getActionName());
                if (AutoexecModel.YES_VALUE.equals(value)) {
                    KeyBindCellData keyData = new KeyBindCellData(AutoexecModel.YES_OPTION);
                    keyData.setTooltip(AutoexecModel.YES_VALUE);
                    keyData.setHasActionConflict(actionObj.hasConflict());
                    model.setValueAt(keyData, i, 1);
                } else {
                    KeyBindCellData keyData = new KeyBindCellData(AutoexecModel.NO_OPTION);
                    keyData.setTooltip(AutoexecModel.NO_VALUE);
                    keyData.setHasActionConflict(actionObj.hasConflict());
                    model.setValueAt(keyData, i, 1);
                }
                model.setValueAt(new KeyBindCellData(null), i, 2);
            } else {

                // get the action list of keybinds
                List<String> keys = ActionModel.getActionKeys(actionObj, panelType);

                if ((null != keys) && !keys.isEmpty()) {
                    int numKeys = keys.size();
                    // first binding column
                    if (numKeys >= 1) {
                        String keyName = keys.get(0);

                        KeyBindCellData keyData = new KeyBindCellData(keyName);
                        keyData.setTooltip(KeyModel.getKeyDisplayName(keyName, true));
                        // The action-level conflict flag is copied onto every binding cell of the
                        // row, while setKeyConflict below marks only the key that caused it.
                        keyData.setHasActionConflict(actionObj.hasConflict());

                        // check for key conflict
                        if (null != actionObj.getConflictMessage()) {
                            // The conflict message is read as "key;text", and the part before the
                            // first ';' names the conflicting key; for "w;Also bound" only a cell
                            // whose key is exactly w is marked.
                            if (keyName.equals(actionObj.getConflictMessage().substring(
                                    0,
                                    actionObj.getConflictMessage().indexOf(";")))) {
                                keyData.setKeyConflict(true);

                            }
                        }
                        model.setValueAt(keyData, i, 1);
                    }

                    // second binding column
                    if (numKeys >= 2) {
                        String keyName = keys.get(1);
                        KeyBindCellData keyData = new KeyBindCellData(keyName);
                        keyData.setTooltip(KeyModel.getKeyDisplayName(keyName, true));
                        keyData.setHasActionConflict(actionObj.hasConflict());

                        // check for key conflict
                        if (null != actionObj.getConflictMessage()) {
                            if (keyName.equals(actionObj.getConflictMessage().substring(
                                    0,
                                    actionObj.getConflictMessage().indexOf(";")))) {
                                keyData.setKeyConflict(true);

                            }
                        }
                        model.setValueAt(keyData, i, 2);
                    } else {
                        // With a single key, column 2 gets an empty cell so a binding from an
                        // earlier refresh does not remain.
                        model.setValueAt(new KeyBindCellData(null), i, 2);
                    }
                } else {
                    // No keys at all clears both binding columns with empty cells.
                    model.setValueAt(new KeyBindCellData(null), i, 1);
                    model.setValueAt(new KeyBindCellData(null), i, 2);
                }
            }
        }
    }

    /**
     * This method updates the text describing a key conflict anywhere it is
     * found
     */
    public void updateKeyConflictLabels() {
        ActionSelection actionObj = getSelectedAction();
        // Labels on both panels are cleared first, so a selection without a conflict leaves no old
        // warning visible.
        keyPanel_1.setConflictLabelText(null);
        keyPanel_1.setConflictLabelIcon(null);
        keyPanel_2.setConflictLabelText(null);
        keyPanel_2.setConflictLabelIcon(null);

        if (null == actionObj) {
            return;
        }
        if (null == actionObj.getConflictMessage()) {
            return;
        }

        String key1value = keyPanel_1.getSelectedKey();
        String key2value = keyPanel_2.getSelectedKey();

        // The message is split on ';' into the conflicting key and the text to show, so it must
        // hold at least two tokens.
        StringTokenizer tk = new StringTokenizer(actionObj.getConflictMessage(), ";");
        String conflictKey = tk.nextToken();
        String conflictText = tk.nextToken();

        URL imgURL = getClass().getResource("resources/conflict.png");
        ImageIcon icon = new ImageIcon(imgURL);

        // check key selection 1
        if ((key1value != null)
                && conflictKey.equals(key1value.replaceFirst("inv", "").replaceFirst("raw", ""))) {
            keyPanel_1.setConflictLabelText(conflictText);
            keyPanel_1.setConflictLabelIcon(icon);
        }
        // check key selection 2
        else if ((key2value != null)
                && conflictKey.equals(key2value.replaceFirst("inv", "").replaceFirst("raw", ""))) {
            keyPanel_2.setConflictLabelText(conflictText);
            keyPanel_2.setConflictLabelIcon(icon);
        }
    }

    /**
     * Collects the actions of all rows in the action table
     * 
     * @return the list of actions
     */
    private List<ActionSelection> getAllActionSelections() {
        // Returns column 0 of every row in table order, headers included, and an empty list when
        // the table has no model.
        List<ActionSelection> actions = new ArrayList<ActionSelection>();
        if (null != actionTable.getModel()) {
            DefaultTableModel listModel = (DefaultTableModel) actionTable.getModel();

            for (int i = 0; i < listModel.getRowCount(); i++) {
                actions.add((ActionSelection) listModel.getValueAt(i, 0));
            }
        }

        return actions;
    }

    /**
     * get the currently selected action
     * 
     * @return the action or null if there isn't one
     */
    public ActionSelection getSelectedAction() {
        return getActionAtRow(actionTable.getSelectedRow());
    }

    /**
     * get the action located at the given row
     * 
     * @return the action or null if there isn't one at the row
     */
    public ActionSelection getActionAtRow(int row) {
        // JTable reports -1 when no row is selected or none lies under a point, and that maps to
        // null here.
        if (row < 0) {
            return null;
        }

        return (ActionSelection) actionTable.getModel().getValueAt(row, 0);
    }

    /**
     * This method is used to link an instance of the info text area from the
     * controller class
     * 
     * @param infoTextArea
     *                an instance of a JTextArea
     */
    public void setInfoTextArea(JTextArea infoTextArea) {
        this.infoTextArea = infoTextArea;
    }

    /**
     * This method is used to link an instance of the image icon from the
     * controller class
     * 
     * @param imageLabel
     *                an instance of a JLabel
     */
    public void setImageLabel(JLabel imageLabel) {
        this.imageLabel = imageLabel;
    }

    /**
     * One table row in column 0: a category header, an action-map action or an autoexec cvar, plus
     * the conflict, missing and toggle flags that the panel reads and updates.
     */
    public static class ActionSelection {
        /**
         * A shared sentinel built with the header constructor; updateSelection recognises it by
         * identity to mean "use the table's current selection".
         */
        public static final ActionSelection NULL_SELECTION = new ActionSelection("NULL");

        public static enum SCOPE {
            GLOBAL,
            PLAYER,
            VEHICLE,
            MECH,
            TANK,
            VTOL,
            AERO,
            SPECTATOR,
            CBILL_MENU,
            NONE,
        }

        /**
         * Lists the scopes each scope overlaps; all ten SCOPE values are mapped, so lookups in
         * isInScope always find an entry.
         */
        private static final Hashtable<SCOPE, SCOPE[]> SCOPE_MAP = new Hashtable<SCOPE, SCOPE[]>();
        static {
            SCOPE_MAP.put(SCOPE.GLOBAL, new SCOPE[] { SCOPE.GLOBAL, SCOPE.PLAYER, SCOPE.VEHICLE, SCOPE.MECH,
                    SCOPE.TANK, SCOPE.VTOL, SCOPE.AERO });
            SCOPE_MAP.put(SCOPE.PLAYER, new SCOPE[] { SCOPE.GLOBAL, SCOPE.PLAYER });
            SCOPE_MAP.put(SCOPE.VEHICLE, new SCOPE[] { SCOPE.GLOBAL, SCOPE.VEHICLE, SCOPE.MECH, SCOPE.TANK,
                    SCOPE.VTOL, SCOPE.AERO });
            SCOPE_MAP.put(SCOPE.MECH, new SCOPE[] { SCOPE.GLOBAL, SCOPE.VEHICLE, SCOPE.MECH });
            SCOPE_MAP.put(SCOPE.TANK, new SCOPE[] { SCOPE.GLOBAL, SCOPE.VEHICLE, SCOPE.TANK });
            SCOPE_MAP.put(SCOPE.VTOL, new SCOPE[] { SCOPE.GLOBAL, SCOPE.VEHICLE, SCOPE.VTOL });
            SCOPE_MAP.put(SCOPE.AERO, new SCOPE[] { SCOPE.GLOBAL, SCOPE.VEHICLE, SCOPE.AERO });
            SCOPE_MAP.put(SCOPE.SPECTATOR, new SCOPE[] { SCOPE.SPECTATOR });
            SCOPE_MAP.put(SCOPE.CBILL_MENU, new SCOPE[] { SCOPE.CBILL_MENU });
            // NONE maps to an empty list and appears in no other list, so an action with scope
            // NONE is never in scope with any action, itself included.
            SCOPE_MAP.put(SCOPE.NONE, new SCOPE[] {});
        }

        private SCOPE scope = SCOPE.NONE;
        private String displayName;
        private String actionName;
        private boolean isAnalogOnly;
        private boolean isOptional;
        private boolean isAutoexecCvar;
        private boolean hasConflict = false;
        private String conflictMessage = null;
        private boolean isCategoryHeader = false;
        private boolean isMissing = false;
        private boolean isToggleMode = false;

        /**
         * Builds a header row: actionName stays null and scope stays NONE.
         */
        public ActionSelection(String categoryHeaderName) {
            isCategoryHeader = true;
            this.displayName = categoryHeaderName;
        }

        public ActionSelection(String displayName, String actionName, boolean isAnalogOnly, boolean isOptional,
                SCOPE scope) {
            this.displayName = displayName;
            this.actionName = actionName;
            this.isAnalogOnly = isAnalogOnly;
            this.isOptional = isOptional;
            this.scope = scope;
        }

        /**
         * Autoexec cvars are never analog-only or optional and use scope NONE, so isInScope is
         * false for them against any action.
         */
        public static ActionSelection createAutoexecCvarAction(String displayName, String actionName) {
            ActionSelection actSel = new ActionSelection(displayName, actionName, false, false, SCOPE.NONE);
            actSel.setIsAutoexecCvar(true);
            return actSel;
        }

        /**
         * @return true if actSel is in scope of this actionSelection's scope
         */
        public boolean isInScope(ActionSelection actSel) {
            if (actSel == null) {
                return false;
            }

            // The check runs both ways, so the relation is symmetric: PLAYER and MECH are out of
            // scope because neither list holds the other, while GLOBAL and MECH match through
            // GLOBAL's list.
            for (SCOPE chkScope : SCOPE_MAP.get(getScope())) {
                if (chkScope == actSel.getScope()) {
                    return true;
                }
            }

            // Example: MECH against VEHICLE fails the first loop only if VEHICLE were absent, but
            // here VEHICLE's list holds MECH, so either loop alone would return true.
            for (SCOPE chkScope : SCOPE_MAP.get(actSel.getScope())) {
                if (chkScope == getScope()) {
                    return true;
                }
            }

            return false;
        }

        public void setScope(SCOPE scope) {
            this.scope = scope;
        }

        public SCOPE getScope() {
            return scope;
        }

        /**
         * @return if this action is an autoexec.cfg cvar instead of an
         *         action-map
         */
        public boolean isAutoexecCvar() {
            return isAutoexecCvar;
        }

        public void setIsAutoexecCvar(boolean isAutoexecCvar) {
            this.isAutoexecCvar = isAutoexecCvar;
        }

        public boolean isOptional() {
            return isOptional;
        }

        public boolean isCategoryHeader() {
            return isCategoryHeader;
        }

        public boolean isMissing() {
            return isMissing;
        }

        public void setIsMissing(boolean isMissing) {
            this.isMissing = isMissing;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public boolean hasConflict() {
            return hasConflict;
        }

        public void setHasConflict(boolean hasConflict) {
            this.hasConflict = hasConflict;
        }

        public void setConflictMessage(String conflictMessage) {
            this.conflictMessage = conflictMessage;
        }

        public String getConflictMessage() {
            return conflictMessage;
        }

        public boolean isAnalogOnly() {
            return isAnalogOnly;
        }

        public boolean isToggleMode() {
            return isToggleMode;
        }

        public void setAsToggleMode(boolean isToggleMode) {
            this.isToggleMode = isToggleMode;
        }

        /**
         * Override of toString used to display the action in the selection list
         * 
         * @return string for the action
         */
        @Override
        public String toString() {
            // The table displays this text for column 0, so a row with a null display name has no
            // text of its own.
            return getDisplayName();
        }

        private Icon getIcon(MappingPanel.PanelType panelType) {
            return null;
        }

        /**
         * @param panelType -
         *                this determines which set of info text to use
         * @return the info text if found, else returns the display name
         */
        private String getInfoText(MappingPanel.PanelType panelType) {
            // by default return the displayname
            String defaultText = getDisplayName();

            if (null == panelType) {
                return defaultText;
            }

            // The lookup key is the lower-cased panel type, a dot and the action name; for panel
            // type MECH and action x it is "mech.x".
            String infoText = ActionModel.getProperty(panelType.name().toLowerCase() + "." + getActionName());

            // if there is an info text available - return that, otherwise
            // return the default
            if ((null != infoText) && (infoText.length() > 0)) {
                return infoText;
            }
            return defaultText;
        }
    }

    /**
     * Content of a binding cell: the key name, its tooltip, and flags telling the renderer whether
     * the row's action or this particular key is in conflict.
     */
    public static class KeyBindCellData {
        private String keybind;
        private String tooltip;
        /**
         * Set for every binding cell of a conflicting row, unlike keyConflict, which
         * updateTableBindingColumnData sets only on the cell whose key matches the conflict
         * message.
         */
        private boolean actionHasConflict = false;
        private boolean isModified = false;
        private boolean keyConflict = false;

        public KeyBindCellData(String keybind) {
            this.keybind = keybind;
        }

        public void setModified(boolean isModified) {
            this.isModified = isModified;
        }

        /**
         * Is this keybind a modified value
         * 
         * @return true if the keybind was modified
         */
        public boolean isModified() {
            return isModified;
        }

        public boolean hasKeyConflict() {
            return keyConflict;
        }

        public void setKeyConflict(boolean keyConflict) {
            this.keyConflict = keyConflict;
        }

        /**
         * marks whether the action of this keybind has a conflict
         */
        public void setHasActionConflict(boolean hasConflict) {
            this.actionHasConflict = hasConflict;
        }

        public boolean hasActionConflict() {
            return actionHasConflict;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        @Override
        public String toString() {
            // Both a null keybind and the literal text "null" show as an empty cell.
            if ((null == keybind) || keybind.equals("null")) {
                return "";
            }
            return keybind;
        }
    }
}
