package garrorio.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Tests the lookups from the names JInput gives pressed components to the game's controls.
 */
public class ControlSelectionTest {

    /**
     * Each device's lookup finds the control by its JInput identifier name.
     */
    @Test
    public void lookupsFindControlsByIdentifierName() {
        assertEquals("space", KeyControlSelection.KEY_UNKNOWN.getControlSelection(" ", null).getKeyName());
        assertEquals(KeyControlSelection.KEY_ESC, KeyControlSelection.KEY_UNKNOWN.getControlSelection("Escape", null));
        assertEquals("np_1", KeyControlSelection.KEY_UNKNOWN.getControlSelection("Num 1", null).getKeyName());
        assertEquals("mouse4", MouseControlSelection.MOUSE_UNKNOWN.getControlSelection("Side").getKeyName());
        assertEquals("xi_a", X360GameControlSelection.GAME_UNKNOWN.getControlSelection("0").getKeyName());
        assertEquals("xi_thumbrx", X360GameControlSelection.GAME_UNKNOWN.getControlSelection("rx").getKeyName());
        assertEquals("joy_button_16", GameControlSelection.GAME_UNKNOWN.getControlSelection("15").getKeyName());
        assertEquals("joy_slider", GameControlSelection.GAME_UNKNOWN.getControlSelection("slider").getKeyName());
    }

    /**
     * Names without a game control, and components that several controls share (the pad's
     * trigger axis, the pov hats), give the unknown constant, which has no key name.
     */
    @Test
    public void unmatchedNamesGiveTheUnknownControl() {
        assertEquals(KeyControlSelection.KEY_UNKNOWN, KeyControlSelection.KEY_UNKNOWN.getControlSelection("Kana", null));
        assertNull(KeyControlSelection.KEY_UNKNOWN.getKeyName());
        assertEquals(MouseControlSelection.MOUSE_UNKNOWN, MouseControlSelection.MOUSE_UNKNOWN.getControlSelection("Forward"));
        assertEquals(X360GameControlSelection.GAME_UNKNOWN, X360GameControlSelection.GAME_UNKNOWN.getControlSelection("z"));
        assertEquals(X360GameControlSelection.GAME_UNKNOWN, X360GameControlSelection.GAME_UNKNOWN.getControlSelection("pov"));
        assertEquals(GameControlSelection.GAME_UNKNOWN, GameControlSelection.GAME_UNKNOWN.getControlSelection("pov"));
        assertEquals(GameControlSelection.GAME_UNKNOWN, GameControlSelection.GAME_UNKNOWN.getControlSelection("16"));
    }

    /**
     * KeyPanel reads "inv" and "raw" anywhere in a binding as prefixes, and finds a control by
     * the first entry with its key name.
     */
    @Test
    public void keyNamesAreUniqueAndFreeOfBindingPrefixes() {
        IControlSelection[][] all = {KeyControlSelection.values(), MouseControlSelection.values(),
            GameControlSelection.values(), X360GameControlSelection.values()};
        for (IControlSelection[] controls : all) {
            Set<String> names = new HashSet<String>();
            for (IControlSelection control : controls) {
                String keyName = control.getKeyName();
                if (keyName != null) {
                    assertFalse(keyName, keyName.contains("inv") || keyName.contains("raw"));
                    assertTrue(keyName, names.add(keyName));
                }
            }
        }
    }
}
