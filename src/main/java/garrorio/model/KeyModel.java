package garrorio.model;

import javax.swing.DefaultComboBoxModel;

import garrorio.KeyPanel.ControlSelection;
import garrorio.enums.GameControlSelection;
import garrorio.enums.IControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.MouseControlSelection;
import garrorio.enums.X360GameControlSelection;

/**
 * The controls a binding can name, taken from the control enums, for the key panel's lists and
 * the binding cells' tooltips.
 */
public class KeyModel {

    private static final IControlSelection[][] ALL_CONTROLS = {
        KeyControlSelection.values(), MouseControlSelection.values(),
        GameControlSelection.values(), X360GameControlSelection.values()
    };

    /**
     * Returns every keyboard key.
     */
    public static DefaultComboBoxModel populateKeyboardBindings() {
        return populateBindings(KeyControlSelection.values());
    }

    /**
     * Returns every mouse button and axis.
     */
    public static DefaultComboBoxModel populateMouseBindings() {
        return populateBindings(MouseControlSelection.values());
    }

    /**
     * Returns every joystick button and axis.
     */
    public static DefaultComboBoxModel populateJoystickBindings() {
        return populateBindings(GameControlSelection.values());
    }

    /**
     * Returns every Xbox 360 gamepad button and axis.
     */
    public static DefaultComboBoxModel populateGamepadBindings() {
        return populateBindings(X360GameControlSelection.values());
    }

    private static DefaultComboBoxModel populateBindings(IControlSelection[] controls) {
        DefaultComboBoxModel<ControlSelection> model = new DefaultComboBoxModel<ControlSelection>();
        for (IControlSelection control : controls) {
            // Leaves out the enum's unknown entry, the only one without a key name.
            if (control.getKeyName() != null) {
                model.addElement(new ControlSelection(control.getDisplayName(), control.getKeyName()));
            }
        }
        return model;
    }

    /**
     * Returns true when the key name, without prefixes, names an analog control. False for null
     * and for unknown names.
     */
    public static boolean isKeyAnalog(String keyName) {
        IControlSelection control = findControl(keyName);
        return control != null && control.isAnalog();
    }

    /**
     * Returns the text describing a binding as KeyPanel writes it: the key name, optionally
     * preceded by "inv" and then "raw".
     * @param keyName the binding, e.g. "invrawjoy_axis_x"
     * @param showPrefixes true to mention the inverted and raw prefixes, e.g. "Joystick X axis
     * (inverted, raw)"; false for the control's name alone
     */
    public static String getKeyDisplayName(String keyName, boolean showPrefixes) {
        boolean inverted = keyName.startsWith("inv");
        if (inverted) {
            keyName = keyName.substring(3);
        }
        boolean raw = keyName.startsWith("raw");
        if (raw) {
            keyName = keyName.substring(3);
        }
        if (keyName.isEmpty() || keyName.equals("null")) {
            return "No key bound";
        }

        IControlSelection control = findControl(keyName);
        String text = (control == null) ? "Unknown key '" + keyName + "'" : control.getDisplayName();
        if (showPrefixes && inverted && raw) {
            text += " (inverted, raw)";
        } else if (showPrefixes && inverted) {
            text += " (inverted)";
        } else if (showPrefixes && raw) {
            text += " (raw)";
        }
        return text;
    }

    private static IControlSelection findControl(String keyName) {
        for (IControlSelection[] controls : ALL_CONTROLS) {
            for (IControlSelection control : controls) {
                if (keyName != null && keyName.equals(control.getKeyName())) {
                    return control;
                }
            }
        }
        return null;
    }
}
