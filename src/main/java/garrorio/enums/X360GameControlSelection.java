package garrorio.enums;

/**
 * Xbox 360 gamepad controls, each with the game's key name and the name JInput gives the
 * component when DirectInput numbers the pad's buttons.
 */
public enum X360GameControlSelection implements IControlSelection {

    GAME_UNKNOWN(null, "Unknown gamepad control", null, false),
    XI_A("xi_a", "Gamepad A button", "0", false),
    XI_B("xi_b", "Gamepad B button", "1", false),
    XI_X("xi_x", "Gamepad X button", "2", false),
    XI_Y("xi_y", "Gamepad Y button", "3", false),
    XI_SHOULDERL("xi_shoulderl", "Gamepad left shoulder", "4", false),
    XI_SHOULDERR("xi_shoulderr", "Gamepad right shoulder", "5", false),
    XI_BACK("xi_back", "Gamepad Back", "6", false),
    XI_START("xi_start", "Gamepad Start", "7", false),
    XI_THUMBL("xi_thumbl", "Gamepad left stick press", "8", false),
    XI_THUMBR("xi_thumbr", "Gamepad right stick press", "9", false),
    // The directional pad is one pov component, so its directions cannot be told apart.
    XI_DPAD_UP("xi_dpad_up", "Gamepad D-pad up", null, false),
    XI_DPAD_DOWN("xi_dpad_down", "Gamepad D-pad down", null, false),
    XI_DPAD_LEFT("xi_dpad_left", "Gamepad D-pad left", null, false),
    XI_DPAD_RIGHT("xi_dpad_right", "Gamepad D-pad right", null, false),
    // DirectInput reports both triggers together as the single axis z.
    XI_TRIGGERL_BTN("xi_triggerl_btn", "Gamepad left trigger (button)", null, false),
    XI_TRIGGERR_BTN("xi_triggerr_btn", "Gamepad right trigger (button)", null, false),
    XI_TRIGGERL("xi_triggerl", "Gamepad left trigger", null, true),
    XI_TRIGGERR("xi_triggerr", "Gamepad right trigger", null, true),
    XI_THUMBLX("xi_thumblx", "Gamepad left stick X axis", "x", true),
    XI_THUMBLY("xi_thumbly", "Gamepad left stick Y axis", "y", true),
    XI_THUMBRX("xi_thumbrx", "Gamepad right stick X axis", "rx", true),
    XI_THUMBRY("xi_thumbry", "Gamepad right stick Y axis", "ry", true);

    private final String keyName;
    private final String displayName;
    private final String identifierName;
    private final boolean analog;

    private X360GameControlSelection(String keyName, String displayName, String identifierName,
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
    public X360GameControlSelection getControlSelection(String identifierName) {
        for (X360GameControlSelection control : values()) {
            if (identifierName.equals(control.identifierName)) {
                return control;
            }
        }
        return GAME_UNKNOWN;
    }
}
