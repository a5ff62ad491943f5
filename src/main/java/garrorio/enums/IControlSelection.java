package garrorio.enums;

/**
 * A control of an input device as the game names it in its action maps.
 */
public interface IControlSelection {

    /**
     * Returns the name shown to the player.
     */
    String getDisplayName();

    /**
     * Returns the game's key name, or null for a control the game has no name for.
     */
    String getKeyName();

    /**
     * Returns true for an axis, false for a button or key.
     */
    boolean isAnalog();
}
