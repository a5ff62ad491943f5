/*
 * Swing panel that binds one input to an action: none, a keyboard key, a mouse control, a joystick
 * control or a gamepad control. Radio buttons pick the device, and only that device's combo box is
 * shown; each box is filled from KeyModel and filtered to analog-only or digital-only entries.
 * setSelectedKey turns a stored key string (with optional "inv" and "raw" prefixes) into radio,
 * combo and checkbox state, and getSelectedKey builds the string back. User edits flow through
 * actionPerformed to the ActionPanel and the status label. The isInitializing flag stops
 * programmatic changes from being written back.
 */
package garrorio;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import garrorio.keypoller.PollDialog;
import garrorio.model.KeyModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class KeyPanel extends JPanel implements ActionListener
{
    /**
     * Owner that receives updates; actionPerformed and pollKey dereference it, so setActionPanel
     * must be called before the user can click anything.
     */
    private ActionPanel actionPanel;
    /**
     * One value per radio button in buttonGroup1; used to decide which combo box and checkboxes
     * are visible and which one supplies the selected control.
     */
    private enum SelectedButton
    {
        NO_BIND, KEY_BIND, MOUSE_BIND, JOY_BIND, GAMEPAD_BIND
    }

    /**
     * When true, the combo boxes list only analog controls, the joystick invert/raw checkboxes can
     * appear and the poll button is hidden; when false they list only digital controls.
     */
    private boolean showAnalogOnly = false;
    private boolean showToggleMode = false;
    /**
     * True while setSelectedKey drives the widgets, so the action events its doClick calls fire do
     * not write back to the ActionPanel.
     */
    private boolean isInitializing = false;
    /**
     * Panel's own record of the enabled state, compared in setEnabled so repeated calls with the
     * same value do nothing.
     */
    private boolean isEnabled = true;

    /**
     * Device icons are loaded lazily by updateSelectionUI the first time each device is chosen,
     * then reused.
     */
    private ImageIcon keyIcon;
    private ImageIcon mouseIcon;
    private ImageIcon joyIcon;
    private ImageIcon padIcon;

    private JButton btnPoll;
    private ButtonGroup buttonGroup1;
    private JLabel conflictLabel;
    private JComboBox gamepadBox;
    private JCheckBox gamepadInverseCheckBox;
    private JRadioButton gamepadRadioBtn;
    private JLabel iconLabel;
    private JComboBox joyBox;
    private JCheckBox joyInverseCheckBox;
    private JRadioButton joyRadioBtn;
    private JCheckBox joyRawCheckBox;
    private JComboBox keyboardBox;
    private JRadioButton keyboardRadioBtn;
    private JComboBox mouseBox;
    private JCheckBox mouseInverseCheckBox;
    private JRadioButton mouseRadioBtn;
    private JRadioButton noBindRadioBtn;
    private JCheckBox toggleModeCheckBox;

    /**
     * Listeners are added only after the combo models are filled, so filling the boxes reaches no
     * listener of this panel. The title passed in replaces the border title set from resources in
     * initComponents.
     */
    public KeyPanel(String title)
    {
        initComponents();
        // Clears the placeholder text initComponents loaded from resources, so no conflict message
        // shows until one is set.
        setConflictLabelText(null);
        initSelections();
        initActions();

        this.setBorder(BorderFactory.createTitledBorder(title));

    }

    /**
     * Replaces all four combo models, so earlier combo selections are lost, and resets the visible
     * widgets to the no-binding view. It does not change which radio button is selected.
     */
    private void initSelections()
    {
        populateKeyboardBindings();
        populateMouseBindings();
        populateJoystickBindings();
        populateGamepadBindings();
        updateSelectionUI(SelectedButton.NO_BIND);
    }

    /**
     * Every selection widget shares actionPerformed; the poll button alone has its own listener,
     * which opens the poll dialog.
     */
    private void initActions()
    {
        toggleModeCheckBox.addActionListener(this);
        
        noBindRadioBtn.addActionListener(this);

        keyboardRadioBtn.addActionListener(this);
        keyboardBox.addActionListener(this);

        mouseRadioBtn.addActionListener(this);
        mouseBox.addActionListener(this);

        mouseInverseCheckBox.addActionListener(this);

        joyRadioBtn.addActionListener(this);
        joyBox.addActionListener(this);

        joyInverseCheckBox.addActionListener(this);
        
        joyRawCheckBox.addActionListener(this);

        gamepadRadioBtn.addActionListener(this);
        gamepadBox.addActionListener(this);

        gamepadInverseCheckBox.addActionListener(this);

        btnPoll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pollKey();
            }
        });
    }

    /**
     * Enables or disables every direct child except conflictLabel, so a conflict message stays
     * readable while the rest is greyed out. It acts only when the value differs from isEnabled;
     * updateUI then refreshes the look.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (this.isEnabled != enabled)
        {
            this.isEnabled = enabled;
            for (Component comp : this.getComponents())
            {
                if (comp != conflictLabel)
                {
                    comp.setEnabled(enabled);
                }
            }
            updateUI();
        }
    }
    
    public void setActionPanel(ActionPanel panel)
    {
        this.actionPanel = panel;
    }

    /**
     * Builds every widget. Texts, colors and fonts come from the KeyPanel resource map. All five
     * radio buttons share buttonGroup1, so at most one is selected, and "no binding" starts
     * selected.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        buttonGroup1 = new ButtonGroup();
        noBindRadioBtn = new JRadioButton();
        keyboardRadioBtn = new JRadioButton();
        mouseRadioBtn = new JRadioButton();
        joyRadioBtn = new JRadioButton();
        keyboardBox = new JComboBox();
        mouseBox = new JComboBox();
        joyBox = new JComboBox();
        mouseInverseCheckBox = new JCheckBox();
        joyInverseCheckBox = new JCheckBox();
        joyRawCheckBox = new JCheckBox();
        gamepadRadioBtn = new JRadioButton();
        gamepadBox = new JComboBox();
        gamepadInverseCheckBox = new JCheckBox();
        conflictLabel = new JLabel();
        btnPoll = new JButton();
        iconLabel = new JLabel();
        toggleModeCheckBox = new JCheckBox();

        // Needs the running GarroRioApp application instance to look up the resource map.
        ResourceMap resourceMap = ((GarroRioApp)Application.getInstance(GarroRioApp.class)).getContext().getResourceMap(KeyPanel.class);
        this.setBackground(resourceMap.getColor("Form.background"));
        this.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title")));
        this.setName("Form");

        buttonGroup1.add(noBindRadioBtn);
        noBindRadioBtn.setSelected(true);
        noBindRadioBtn.setText(resourceMap.getString("noBindRadioBtn.text"));
        noBindRadioBtn.setContentAreaFilled(false);
        noBindRadioBtn.setName("noBindRadioBtn");

        buttonGroup1.add(keyboardRadioBtn);
        keyboardRadioBtn.setText(resourceMap.getString("keyboardRadioBtn.text"));
        keyboardRadioBtn.setContentAreaFilled(false);
        keyboardRadioBtn.setName("keyboardRadioBtn");

        buttonGroup1.add(mouseRadioBtn);
        mouseRadioBtn.setText(resourceMap.getString("mouseRadioBtn.text"));
        mouseRadioBtn.setContentAreaFilled(false);
        mouseRadioBtn.setName("mouseRadioBtn");

        buttonGroup1.add(joyRadioBtn);
        joyRadioBtn.setText(resourceMap.getString("joyRadioBtn.text"));
        joyRadioBtn.setContentAreaFilled(false);
        joyRadioBtn.setName("joyRadioBtn");

        // Twenty visible rows before the combo popup scrolls.
        keyboardBox.setMaximumRowCount(20);

        keyboardBox.setName("keyboardBox");

        mouseBox.setMaximumRowCount(20);

        mouseBox.setName("mouseBox");

        joyBox.setMaximumRowCount(20);

        joyBox.setName("joyBox");

        mouseInverseCheckBox.setText(resourceMap.getString("mouseInverseCheckBox.text"));
        mouseInverseCheckBox.setContentAreaFilled(false);
        mouseInverseCheckBox.setName("mouseInverseCheckBox");

        joyInverseCheckBox.setText(resourceMap.getString("joyInverseCheckBox.text"));
        joyInverseCheckBox.setContentAreaFilled(false);
        joyInverseCheckBox.setName("joyInverseCheckBox");

        joyRawCheckBox.setText(resourceMap.getString("joyRawCheckBox.text"));
        joyRawCheckBox.setContentAreaFilled(false);
        joyRawCheckBox.setName("joyRawCheckBox");

        buttonGroup1.add(gamepadRadioBtn);
        gamepadRadioBtn.setText(resourceMap.getString("gamepadRadioBtn.text"));
        gamepadRadioBtn.setContentAreaFilled(false);
        gamepadRadioBtn.setName("gamepadRadioBtn");

        gamepadBox.setMaximumRowCount(20);

        gamepadBox.setName("gamepadBox");

        gamepadInverseCheckBox.setText(resourceMap.getString("gamepadInverseCheckBox.text"));
        gamepadInverseCheckBox.setContentAreaFilled(false);
        gamepadInverseCheckBox.setName("gamepadInverseCheckBox");

        conflictLabel.setFont(resourceMap.getFont("conflictLabel.font"));
        conflictLabel.setForeground(resourceMap.getColor("conflictLabel.foreground"));
        conflictLabel.setText(resourceMap.getString("conflictLabel.text"));
        conflictLabel.setName("conflictLabel");

        btnPoll.setText(resourceMap.getString("btnPoll.text"));
        btnPoll.setName("btnPoll");

        iconLabel.setText(resourceMap.getString("iconLabel.text"));
        iconLabel.setName("iconLabel");

        toggleModeCheckBox.setText(resourceMap.getString("toggleModeCheckBox.text"));
        toggleModeCheckBox.setToolTipText(resourceMap.getString("toggleModeCheckBox.toolTipText"));
        toggleModeCheckBox.setName("toggleModeCheckBox");
        toggleModeCheckBox.setOpaque(false);

        // Horizontally the four combo boxes share one 250-pixel-wide column to the right of the
        // radio buttons, with the invert/raw checkboxes further right. The icon label is fixed at
        // 50 by 40 pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(conflictLabel)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(noBindRadioBtn)
                                        .addComponent(btnPoll))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(toggleModeCheckBox)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                    .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(keyboardRadioBtn)
                                        .addComponent(mouseRadioBtn)
                                        .addComponent(joyRadioBtn)
                                        .addComponent(gamepadRadioBtn))
                                    .addGap(14, 14, 14)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(keyboardBox, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(gamepadBox, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(mouseBox, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(joyBox, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(gamepadInverseCheckBox)
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(mouseInverseCheckBox, GroupLayout.Alignment.TRAILING)
                                        .addComponent(joyInverseCheckBox, GroupLayout.Alignment.TRAILING))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(joyRawCheckBox)))))
                    .addContainerGap(126, Short.MAX_VALUE))
        );
        // Vertically each radio button sits on a baseline row with its combo box and checkboxes.
        // The poll button and toggle checkbox share the top row, and the conflict label sits below
        // all the device rows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnPoll)
                                .addComponent(toggleModeCheckBox))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(noBindRadioBtn))
                        .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(keyboardRadioBtn)
                        .addComponent(keyboardBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mouseRadioBtn)
                        .addComponent(mouseInverseCheckBox)
                        .addComponent(mouseBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(joyRadioBtn)
                        .addComponent(joyInverseCheckBox)
                        .addComponent(joyBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(joyRawCheckBox))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(gamepadRadioBtn)
                        .addComponent(gamepadInverseCheckBox)
                        .addComponent(gamepadBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(conflictLabel)
                    .addContainerGap(155, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * While the ActionPanel reports the game is running, any click disables all key panels and is
     * otherwise ignored. A radio click re-applies visibility from the group's current selection.
     * Any event not raised by setSelectedKey, including checkbox clicks, is written back.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (this.actionPanel.isCrysisRunning())
        {
            this.actionPanel.setKeyPanelsEnabled(false);
            return;
        }
        
        // Update selection UI if radio buttons are clicked
        Object obj = evt.getSource();

        if (obj instanceof JRadioButton)
        {
            SelectedButton selection = getSelectedButton();
            updateSelectionUI(selection);
        }
        else if (obj instanceof JComboBox)
        {
        }

        // Programmatic selections from setSelectedKey are skipped here; pollKey calls
        // updateActionmap itself afterwards.
        if (!isInitializing)
        {
            updateActionmap();
        }
    }

    /**
     * Tells the ActionPanel to refresh its XML from the panels, then reports the change in the
     * status label. Without an owner it does nothing.
     */
    private void updateActionmap()
    {
        // Update the action map
        if (actionPanel == null)
        {
            return;
        }
        
        actionPanel.updateXML();

        ActionPanel.ActionSelection selectedAction = actionPanel.getSelectedAction();
        // With no action selected the message names the action 'null'.
        String actionName = (selectedAction == null) ? "null" : selectedAction.getDisplayName();

        String message;
        // A null display name means no device is chosen, so the message reports a cleared binding.
        if (getSelectedKeyDisplayName() == null)
        {
            message = "Cleared key for action '" + actionName + "'";
        }
        else
        {
            message = "Set '" + getSelectedKeyDisplayName() + "' for action '" + actionName + "'";
        }

        GarroRioView.setStatusLabel(message);
    }
    
    /**
     * Reads the radio buttons in a fixed order and returns the first one selected. NO_BIND is the
     * default when none of them is selected.
     */
    private SelectedButton getSelectedButton()
    {
        SelectedButton selection = SelectedButton.NO_BIND;
        if (!noBindRadioBtn.isSelected())
        {
            if (keyboardRadioBtn.isSelected())
            {
                selection = SelectedButton.KEY_BIND;
            }
            else if (mouseRadioBtn.isSelected())
            {
                selection = SelectedButton.MOUSE_BIND;
            }
            else if (joyRadioBtn.isSelected())
            {
                selection = SelectedButton.JOY_BIND;
            }
            else if (gamepadRadioBtn.isSelected())
            {
                selection = SelectedButton.GAMEPAD_BIND;
            }
        }
        
        return selection;
    }
    
    /**
     * Shows only the chosen device's combo box and loads that device's icon into the label; a null
     * selection acts as NO_BIND, which clears the icon.
     */
    private void updateSelectionUI(SelectedButton selection)
    {
        if (selection == null)
        {
            selection = SelectedButton.NO_BIND;
        }

        ImageIcon icon = null;

        boolean selected;
        
        selected = selection.equals(SelectedButton.KEY_BIND);
        if (selected && keyIcon == null)
        {
            keyIcon = new ImageIcon(getClass().getResource("resources/keyboard icon.png"));
        }
        if (selected)
        {
            icon = keyIcon;
        }
        keyboardBox.setVisible(selected);

        selected = selection.equals(SelectedButton.MOUSE_BIND);
        if (selected && mouseIcon == null)
        {
            mouseIcon = new ImageIcon(getClass().getResource("resources/mouse icon.png"));
        }
        if (selected)
        {
            icon = mouseIcon;
        }
        mouseBox.setVisible(selected);
        // The mouse invert checkbox is always unchecked and hidden here. setSelectedKey sets it
        // only after its doClick has run this method, so a loaded "inv" flag is kept.
        mouseInverseCheckBox.setSelected(false);
        mouseInverseCheckBox.setVisible(false);

        selected = selection.equals(SelectedButton.JOY_BIND);
        if (selected && joyIcon == null)
        {
            joyIcon = new ImageIcon(getClass().getResource("resources/joystick icon.png"));
        }
        if (selected)
        {
            icon = joyIcon;
        }
        joyBox.setVisible(selected);
        // The joystick invert and raw checkboxes show only in analog-only mode. Unlike the mouse
        // and gamepad ones, their checked state is not reset here.
        joyInverseCheckBox.setVisible(selected && showAnalogOnly);
        joyRawCheckBox.setVisible(selected && showAnalogOnly);

        selected = selection.equals(SelectedButton.GAMEPAD_BIND);
        if (selected && padIcon == null)
        {
            padIcon = new ImageIcon(getClass().getResource("resources/gamepad icon.png"));
        }
        if (selected)
        {
            icon = padIcon;
        }
        gamepadBox.setVisible(selected);
        // Same reset as the mouse invert checkbox: always unchecked and hidden, and restored by
        // setSelectedKey after its doClick.
        gamepadInverseCheckBox.setSelected(false);
        gamepadInverseCheckBox.setVisible(false);
        
        iconLabel.setIcon(icon);
        
        // Polling is hidden in analog-only mode, and the toggle checkbox shows only when the
        // action can toggle.
        btnPoll.setVisible(!showAnalogOnly);
        toggleModeCheckBox.setVisible(showToggleMode);
    }

    /**
     * Each populate method takes a fresh model from KeyModel, filters it by the analog setting and
     * installs it; the four differ only in device.
     */
    private void populateKeyboardBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateKeyboardBindings();
        
        // Get only the analog controls if applicable
        model = getAnalogFilteredModel(model);

        keyboardBox.setModel(model);
    }

    private void populateMouseBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateMouseBindings();
        // Get only the analog controls if applicable
        model = getAnalogFilteredModel(model);
        mouseBox.setModel(model);
    }

    private void populateJoystickBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateJoystickBindings();
        // Get only the analog controls if applicable
        model = getAnalogFilteredModel(model);
        joyBox.setModel(model);
    }

    private void populateGamepadBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateGamepadBindings();
        // Get only the analog controls if applicable
        model = getAnalogFilteredModel(model);
        gamepadBox.setModel(model);
    }

    ///// Selection methods /////
    public void setSelectedKey(String keyString)
    {
        isInitializing = true;
        // Assume no key binding unless referenced below
        if (keyString == null || keyString.equals("null"))
        {
            noBindRadioBtn.doClick();
            isInitializing = false;
            return;
        }

        // Prefix detection uses contains, so it matches the text anywhere in the string, while
        // stripping always removes the leading three characters.
        boolean isInverted = keyString.contains("inv");
        boolean isRaw = keyString.contains("raw");

        if (isRaw)
        {
            // Strip off the 'raw' text
            keyString = keyString.substring(3, keyString.length());
        }

        if (isInverted)
        {
            // Strip off the 'inv' text
            keyString = keyString.substring(3, keyString.length());
        }

        boolean keyFound = false;
        // Keyboard controls
        // Check for match results
        keyFound = selectModelKey(keyString, (DefaultComboBoxModel) keyboardBox.getModel());

        if (keyFound)
        {
            // Select keyboard radio button
            keyboardRadioBtn.doClick();
            isInitializing = false;
            return;

        }

        // Mouse controls
        // Check for match results
        keyFound = selectModelKey(keyString, (DefaultComboBoxModel) mouseBox.getModel());

        if (keyFound)
        {
            // Select mouse radio button
            mouseRadioBtn.doClick();
            // Must come after doClick, since the click runs updateSelectionUI, which unchecks the
            // mouse invert box.
            mouseInverseCheckBox.setSelected(isInverted);
            isInitializing = false;
            return;
        }

        // Joystick controls
        // Check for match results
        keyFound = selectModelKey(keyString, (DefaultComboBoxModel) joyBox.getModel());

        if (keyFound)
        {
            // Select joystick radio button
            joyRadioBtn.doClick();
            joyInverseCheckBox.setSelected(isInverted);
            // Raw is restored only for joystick bindings; mouse and gamepad have no raw checkbox.
            joyRawCheckBox.setSelected(isRaw);
            isInitializing = false;
            return;
        }

        // Gamepad controls
        // Check for match results
        keyFound = selectModelKey(keyString, (DefaultComboBoxModel) gamepadBox.getModel());

        if (keyFound)
        {
            // Select gamepad radio button
            gamepadRadioBtn.doClick();
            gamepadInverseCheckBox.setSelected(isInverted);
            isInitializing = false;
            return;
        }

        // Reached only when no device matched, so the panel falls back to "no binding".
        if (!keyFound)
        {
            // Select 'No key binding' if no matches
            noBindRadioBtn.doClick();
        }
        isInitializing = false;
    }

    /**
     * Linear scan that selects the first entry whose key name equals keyString and reports whether
     * one was found. On a null argument or no match the model's selection is left as it was. Every
     * element is cast to ControlSelection, as the populate methods supply.
     */
    private boolean selectModelKey(String keyString, DefaultComboBoxModel model)
    {
        boolean keyFound = false;

        if (keyString == null || model == null)
        {
            return keyFound;
        }

        int size = model.getSize();
        for (int i = 0; i < size; i++)
        {
            ControlSelection selection = (ControlSelection) model.getElementAt(i);

            if (keyString.equals(selection.getKeyName()))
            {
                model.setSelectedItem(selection);
                keyFound = true;
                break;
            }
        }

        return keyFound;
    }

    /**
     * Builds the string that setSelectedKey reads back: "inv" then "raw" prefixes, then the key
     * name. For example, a joystick entry named "k" with both boxes checked gives "invrawk", and a
     * mouse entry "k" with invert gives "invk". No device chosen yields null; a placeholder entry
     * has a null key name, which concatenates to the text "null".
     */
    public String getSelectedKey()
    {
        ControlSelection selection = getSelectedControl();
     
        if (selection == null)
        {
            return null;
        }
        
        String keyPrepend = "";
        
        if (isInvertSelected())
        {
            keyPrepend += "inv";
        }
        
        if (isRawSelected())
        {
            keyPrepend += "raw";
        }
        
        return keyPrepend + selection.getKeyName();
    }
    
    /**
     * Raw applies only to joystick bindings; for any other device the checkbox state is ignored.
     */
    private boolean isRawSelected()
    {
        SelectedButton selected = getSelectedButton();
        
        boolean rawSelected = false;
        if (selected == SelectedButton.JOY_BIND)
        {
            rawSelected = joyRawCheckBox.isSelected();
        }
        
        return rawSelected;
    }

    /**
     * Invert applies to mouse, joystick and gamepad; a keyboard binding is never inverted.
     */
    private boolean isInvertSelected()
    {
        SelectedButton selected = getSelectedButton();
        
        boolean invertSelected = false;
        if (selected == SelectedButton.MOUSE_BIND)
        {
            invertSelected = mouseInverseCheckBox.isSelected();
        }
        else if (selected == SelectedButton.JOY_BIND)
        {
            invertSelected = joyInverseCheckBox.isSelected();
        }
        else if (selected == SelectedButton.GAMEPAD_BIND)
        {
            invertSelected = gamepadInverseCheckBox.isSelected();
        }
        
        return invertSelected;
    }
	
	public boolean isToggleModeSelected()
	{
		return toggleModeCheckBox.isSelected();
	}
	
	public void setToggleModeSelected(boolean selected)
	{
		this.toggleModeCheckBox.setSelected(selected);
	}

    /**
     * Display name of the chosen entry, or null when no device is chosen; updateActionmap uses the
     * null to word its message.
     */
    public String getSelectedKeyDisplayName()
    {
        ControlSelection selection = getSelectedControl();

        if (selection == null)
        {
            return null;
        }

        return selection.getDisplayName();
    }
    
    /**
     * Returns the current item of the combo box that belongs to the selected radio button; NO_BIND
     * gives null.
     */
    public ControlSelection getSelectedControl()
    {
        ControlSelection selection = null;
        
        SelectedButton selected = getSelectedButton();
        
        if (selected == SelectedButton.KEY_BIND)
        {
            selection = (ControlSelection) keyboardBox.getSelectedItem();
        }
        else if (selected == SelectedButton.MOUSE_BIND)
        {
            selection = (ControlSelection) mouseBox.getSelectedItem();
        }
        else if (selected == SelectedButton.JOY_BIND)
        {
            selection = (ControlSelection) joyBox.getSelectedItem();
        }
        else if (selected == SelectedButton.GAMEPAD_BIND)
        {
            selection = (ControlSelection) gamepadBox.getSelectedItem();
        }
        
        return selection;
    }

    /**
     * Copies into a new model only the entries matching the mode: analog entries when
     * showAnalogOnly is set, digital ones otherwise, as judged by KeyModel.isKeyAnalog. If nothing
     * matches, one placeholder with a null key name is added, so a box is never empty and its key
     * name can never match in selectModelKey. A null input gives null.
     */
    private DefaultComboBoxModel getAnalogFilteredModel(DefaultComboBoxModel model)
    {
        if (model == null)
        {
            return null;
        }

        DefaultComboBoxModel filterModel = new DefaultComboBoxModel();
        ControlSelection thisControl;
        int numElements = model.getSize();
        for (int i = 0; i < numElements; i++)
        {
            thisControl = (ControlSelection) model.getElementAt(i);
            // Analog controls are kept only when analog-only is requested
            if (KeyModel.isKeyAnalog(thisControl.getKeyName()))
            {
                if (showAnalogOnly)
                {
                    filterModel.addElement(thisControl);
                }
            }
            // Digital controls are kept only when analog-only is not requested
            else
            {
                if (!showAnalogOnly)
                {
                    filterModel.addElement(thisControl);
                }
            }
        }
        
        if (showAnalogOnly && filterModel.getSize() == 0)
        {
            filterModel.addElement(new ControlSelection("Analog control only", null));
        }
        else if (!showAnalogOnly && filterModel.getSize() == 0)
        {
            filterModel.addElement(new ControlSelection("Digital control only", null));
        }
        
        return filterModel;
    }

    /**
     * Rebuilding happens only on a real change, and it discards the current combo selections.
     */
    public void setAnalogOnly(boolean analogOnly)
    {
        if (showAnalogOnly != analogOnly)
        {
            showAnalogOnly = analogOnly;
            initSelections();
        }
    }
    
    /**
     * Like setAnalogOnly, a changed value rebuilds every model and resets the view, because
     * updateSelectionUI decides the toggle checkbox's visibility.
     */
    public void setToggleModeCapable(boolean toggleModeCapable)
    {
        if (this.showToggleMode != toggleModeCapable)
        {
            this.showToggleMode = toggleModeCapable;
            initSelections();
        }
    }
	
	public boolean isToggleModeCapable()
	{
		return this.showToggleMode;
	}

    public void setConflictLabelIcon(ImageIcon icon)
    {
        conflictLabel.setIcon(icon);
    }

    public void setConflictLabelText(String message)
    {
        conflictLabel.setText(message);
    }

    /**
     * Combo box entry pairing the text shown to the user with the key name stored in bindings;
     * toString returns the display name, so that is what the combo box shows.
     */
    public static class ControlSelection
    {
        private String displayName;
        private String keyName;

        public ControlSelection(String displayName, String keyName)
        {
            setDisplayName(displayName);
            setKeyName(keyName);
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        public String getKeyName()
        {
            return keyName;
        }

        public void setKeyName(String keyName)
        {
            this.keyName = keyName;
        }

        @Override
        public String toString()
        {
            return displayName;
        }
    }
    
    /**
     * Same running-game guard as actionPerformed. The button turns grey while the poll dialog is
     * open. A non-null result from PollDialog is applied through setSelectedKey, whose own
     * write-back is suppressed, so updateActionmap and the owner's updateSelection are called
     * here. A null result leaves the binding unchanged.
     */
    public void pollKey()
    {
        if (this.actionPanel.isCrysisRunning())
        {
            this.actionPanel.setKeyPanelsEnabled(false);
            return;
        }
        
        btnPoll.setBackground(Color.GRAY);
        // With no action selected the dialog keeps its general text.
        ActionPanel.ActionSelection selectedAction = this.actionPanel.getSelectedAction();
        String keyString = PollDialog.showPollDialog((selectedAction == null) ? null : selectedAction.getDisplayName());
        if (keyString != null && !isInitializing)
        {
            setSelectedKey(keyString);
            updateActionmap();
            this.actionPanel.updateSelection();
        }

        // Setting null returns the button to its default look-and-feel background.
        btnPoll.setBackground(null);
    }
}
