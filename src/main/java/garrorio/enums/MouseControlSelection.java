package garrorio.enums;

/**
 * Mouse buttons and axes, each with the game's key name and the name JInput gives the
 * component.
 */
public enum MouseControlSelection implements IControlSelection {

    MOUSE_UNKNOWN(null, "Unknown mouse control", null, false),
    MOUSE_1("mouse1", "Mouse left button", "Left", false),
    MOUSE_2("mouse2", "Mouse right button", "Right", false),
    MOUSE_3("mouse3", "Mouse middle button", "Middle", false),
    MOUSE_4("mouse4", "Mouse button 4", "Side", false),
    MOUSE_5("mouse5", "Mouse button 5", "Extra", false),
    // JInput reports the wheel as the single axis z, so neither direction can be detected.
    MOUSE_WHEEL_UP("mwheel_up", "Mouse wheel up", null, false),
    MOUSE_WHEEL_DOWN("mwheel_down", "Mouse wheel down", null, false),
    MOUSE_AXIS_X("maxis_x", "Mouse X axis", "x", true),
    MOUSE_AXIS_Y("maxis_y", "Mouse Y axis", "y", true),
    MOUSE_AXIS_Z("maxis_z", "Mouse Z axis", "z", true);

    private final String keyName;
    private final String displayName;
    private final String identifierName;
    private final boolean analog;

    private MouseControlSelection(String keyName, String displayName, String identifierName,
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
     * Returns the control JInput reports under the given identifier name, or MOUSE_UNKNOWN.
     */
    public MouseControlSelection getControlSelection(String identifierName) {
        for (MouseControlSelection control : values()) {
            if (identifierName.equals(control.identifierName)) {
                return control;
            }
        }
        return MOUSE_UNKNOWN;
    }
}
