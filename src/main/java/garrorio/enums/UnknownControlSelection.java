package garrorio.enums;

/**
 * A control of a device type the key detection does not know.
 */
public enum UnknownControlSelection implements IControlSelection {

    CONTROL_UNKNOWN;

    public String getDisplayName() {
        return "Unknown control";
    }

    /**
     * Always null: the game has no name for this control.
     */
    public String getKeyName() {
        return null;
    }

    public boolean isAnalog() {
        return false;
    }
}
