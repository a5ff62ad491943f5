/*
 * Lists the joystick and gamepad controls the program knows. Each pairs the game's key name and a
 * display name with the component name JInput reports and whether the control is analog.
 * getControlSelection maps a reported component name back to a constant and falls back to
 * GAME_UNKNOWN.
 */
package garrorio.enums;

/**
 * Joystick and generic gamepad controls, each with the game's key name and the name JInput
 * gives the component.
 */
public enum GameControlSelection implements IControlSelection {

    GAME_UNKNOWN(null, "Unknown joystick control", null, false),
    /**
     * JInput names are zero-based while key names count from one: identifier "0" is joy_button_1
     * and "15" is joy_button_16.
     */
    JOY_BUTTON_1("joy_button_1", "Joystick button 1", "0", false),
    JOY_BUTTON_2("joy_button_2", "Joystick button 2", "1", false),
    JOY_BUTTON_3("joy_button_3", "Joystick button 3", "2", false),
    JOY_BUTTON_4("joy_button_4", "Joystick button 4", "3", false),
    JOY_BUTTON_5("joy_button_5", "Joystick button 5", "4", false),
    JOY_BUTTON_6("joy_button_6", "Joystick button 6", "5", false),
    JOY_BUTTON_7("joy_button_7", "Joystick button 7", "6", false),
    JOY_BUTTON_8("joy_button_8", "Joystick button 8", "7", false),
    JOY_BUTTON_9("joy_button_9", "Joystick button 9", "8", false),
    JOY_BUTTON_10("joy_button_10", "Joystick button 10", "9", false),
    JOY_BUTTON_11("joy_button_11", "Joystick button 11", "10", false),
    JOY_BUTTON_12("joy_button_12", "Joystick button 12", "11", false),
    JOY_BUTTON_13("joy_button_13", "Joystick button 13", "12", false),
    JOY_BUTTON_14("joy_button_14", "Joystick button 14", "13", false),
    JOY_BUTTON_15("joy_button_15", "Joystick button 15", "14", false),
    JOY_BUTTON_16("joy_button_16", "Joystick button 16", "15", false),
    // The hat is one pov component, so its directions cannot be told apart.
    JOY_POV_UP("joy_pov_up", "Joystick POV up", null, false),
    JOY_POV_DOWN("joy_pov_down", "Joystick POV down", null, false),
    JOY_POV_LEFT("joy_pov_left", "Joystick POV left", null, false),
    JOY_POV_RIGHT("joy_pov_right", "Joystick POV right", null, false),
    /**
     * Only the six axes and the slider are analog; every button and hat direction is false.
     */
    JOY_AXIS_X("joy_axis_x", "Joystick X axis", "x", true),
    JOY_AXIS_Y("joy_axis_y", "Joystick Y axis", "y", true),
    JOY_AXIS_Z("joy_axis_z", "Joystick Z axis", "z", true),
    JOY_AXIS_RX("joy_axis_rx", "Joystick X rotation", "rx", true),
    JOY_AXIS_RY("joy_axis_ry", "Joystick Y rotation", "ry", true),
    JOY_AXIS_RZ("joy_axis_rz", "Joystick Z rotation", "rz", true),
    JOY_SLIDER("joy_slider", "Joystick slider", "slider", true);

    private final String keyName;
    private final String displayName;
    /**
     * Null for GAME_UNKNOWN and the four hat directions, so a lookup never matches any of them.
     */
    private final String identifierName;
    private final boolean analog;

    private GameControlSelection(String keyName, String displayName, String identifierName,
            boolean analog) {
        this.keyName = keyName;
        this.displayName = displayName;
        this.identifierName = identifierName;
        this.analog = analog;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKeyName() {
        return keyName;
    }

    public boolean isAnalog() {
        return analog;
    }

    /**
     * Returns the control JInput reports under the given identifier name, or GAME_UNKNOWN.
     */
    public GameControlSelection getControlSelection(String identifierName) {
        // Works on any constant, since it does not read this:
        // GAME_UNKNOWN.getControlSelection("rx") returns JOY_AXIS_RX. The argument must be
        // non-null because equals is called on it. All non-null identifiers differ, so at most one
        // constant matches.
        for (GameControlSelection control : values()) {
            if (identifierName.equals(control.identifierName)) {
                return control;
            }
        }
        // Reached for any name not listed, such as "16" for a seventeenth button.
        return GAME_UNKNOWN;
    }
}
