package garrorio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultComboBoxModel;

import garrorio.KeyPanel.ControlSelection;
import garrorio.enums.GameControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.MouseControlSelection;
import garrorio.enums.X360GameControlSelection;

import org.junit.Test;

/**
 * Tests the key panel's control lists and the binding texts built by KeyModel.
 */
public class KeyModelTest {

    /**
     * Each list holds every control of its enum except the unknown one, display name first.
     */
    @Test
    public void listsHoldEveryControlButTheUnknownOne() {
        assertList(KeyModel.populateKeyboardBindings(), KeyControlSelection.values().length, "Escape", "escape");
        assertList(KeyModel.populateMouseBindings(), MouseControlSelection.values().length, "Mouse left button", "mouse1");
        assertList(KeyModel.populateJoystickBindings(), GameControlSelection.values().length, "Joystick button 1", "joy_button_1");
        assertList(KeyModel.populateGamepadBindings(), X360GameControlSelection.values().length, "Gamepad A button", "xi_a");
    }

    private static void assertList(DefaultComboBoxModel model, int enumSize, String firstDisplayName, String firstKeyName) {
        assertEquals(enumSize - 1, model.getSize());
        ControlSelection first = (ControlSelection) model.getElementAt(0);
        assertEquals(firstDisplayName, first.getDisplayName());
        assertEquals(firstKeyName, first.getKeyName());
        for (int i = 0; i < model.getSize(); i++) {
            assertNotNull(((ControlSelection) model.getElementAt(i)).getKeyName());
        }
    }

    /**
     * Axes of every device are analog; keys, buttons, the pad's trigger buttons, unknown names
     * and null are not.
     */
    @Test
    public void onlyAxesAreAnalog() {
        assertTrue(KeyModel.isKeyAnalog("maxis_x"));
        assertTrue(KeyModel.isKeyAnalog("joy_axis_rz"));
        assertTrue(KeyModel.isKeyAnalog("xi_triggerl"));
        assertFalse(KeyModel.isKeyAnalog("xi_triggerl_btn"));
        assertFalse(KeyModel.isKeyAnalog("mouse1"));
        assertFalse(KeyModel.isKeyAnalog("space"));
        assertFalse(KeyModel.isKeyAnalog("bogus"));
        assertFalse(KeyModel.isKeyAnalog(null));
    }

    /**
     * The "inv" and "raw" prefixes are named only on request; the control's name stays the same.
     */
    @Test
    public void displayNameNamesPrefixesOnRequest() {
        assertEquals("Joystick X axis (inverted, raw)", KeyModel.getKeyDisplayName("invrawjoy_axis_x", true));
        assertEquals("Joystick X axis", KeyModel.getKeyDisplayName("invrawjoy_axis_x", false));
        assertEquals("Mouse Y axis (inverted)", KeyModel.getKeyDisplayName("invmaxis_y", true));
        assertEquals("Joystick slider (raw)", KeyModel.getKeyDisplayName("rawjoy_slider", true));
        assertEquals("Space", KeyModel.getKeyDisplayName("space", true));
    }

    /**
     * An empty binding and the text "null" say nothing is bound; an unknown key is named.
     */
    @Test
    public void displayNameOfEmptyAndUnknownKeys() {
        assertEquals("No key bound", KeyModel.getKeyDisplayName("", true));
        assertEquals("No key bound", KeyModel.getKeyDisplayName("null", true));
        assertEquals("Unknown key 'bogus'", KeyModel.getKeyDisplayName("bogus", false));
    }
}
