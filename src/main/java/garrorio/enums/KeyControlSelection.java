/*
 * Lists the keyboard keys the editor can bind. Each entry pairs the key name the game writes in
 * its action maps with the name the player sees and the name JInput reports for the pressed key.
 * Key detection turns a JInput identifier name into an entry through getControlSelection. KeyModel
 * builds the keyboard list from values() in declaration order, leaving out KEY_UNKNOWN, and
 * searches these entries before the mouse and gamepad ones when it names a binding.
 */
package garrorio.enums;

import javax.swing.JComponent;

/**
 * Keyboard keys, each with the game's key name and the name JInput gives the key on a US
 * keyboard layout.
 */
public enum KeyControlSelection implements IControlSelection {

    /**
     * The fallback for unmatched presses; its null identifier name never equals a scanned name,
     * and its null key name keeps it out of KeyModel's lists.
     */
    KEY_UNKNOWN(null, "Unknown key", null),
    KEY_ESC("escape", "Escape", "Escape"),
    KEY_F1("f1", "F1", "F1"),
    KEY_F2("f2", "F2", "F2"),
    KEY_F3("f3", "F3", "F3"),
    KEY_F4("f4", "F4", "F4"),
    KEY_F5("f5", "F5", "F5"),
    KEY_F6("f6", "F6", "F6"),
    KEY_F7("f7", "F7", "F7"),
    KEY_F8("f8", "F8", "F8"),
    KEY_F9("f9", "F9", "F9"),
    KEY_F10("f10", "F10", "F10"),
    KEY_F11("f11", "F11", "F11"),
    KEY_F12("f12", "F12", "F12"),
    /**
     * The JInput name differs from the game name in some rows: Print Screen arrives as "SysRq",
     * Backspace as "Back" and Enter as "Return".
     */
    KEY_PRINT("print", "Print Screen", "SysRq"),
    KEY_SCROLLLOCK("scrolllock", "Scroll Lock", "Scroll Lock"),
    KEY_PAUSE("pause", "Pause", "Pause"),
    KEY_TILDE("tilde", "~", "~"),
    KEY_1("1", "1", "1"),
    KEY_2("2", "2", "2"),
    KEY_3("3", "3", "3"),
    KEY_4("4", "4", "4"),
    KEY_5("5", "5", "5"),
    KEY_6("6", "6", "6"),
    KEY_7("7", "7", "7"),
    KEY_8("8", "8", "8"),
    KEY_9("9", "9", "9"),
    KEY_0("0", "0", "0"),
    KEY_MINUS("minus", "-", "-"),
    KEY_EQUALS("equals", "=", "="),
    KEY_BACKSPACE("backspace", "Backspace", "Back"),
    KEY_TAB("tab", "Tab", "Tab"),
    KEY_A("a", "A", "A"),
    KEY_B("b", "B", "B"),
    KEY_C("c", "C", "C"),
    KEY_D("d", "D", "D"),
    KEY_E("e", "E", "E"),
    KEY_F("f", "F", "F"),
    KEY_G("g", "G", "G"),
    KEY_H("h", "H", "H"),
    KEY_I("i", "I", "I"),
    KEY_J("j", "J", "J"),
    KEY_K("k", "K", "K"),
    KEY_L("l", "L", "L"),
    KEY_M("m", "M", "M"),
    KEY_N("n", "N", "N"),
    KEY_O("o", "O", "O"),
    KEY_P("p", "P", "P"),
    KEY_Q("q", "Q", "Q"),
    KEY_R("r", "R", "R"),
    KEY_S("s", "S", "S"),
    KEY_T("t", "T", "T"),
    KEY_U("u", "U", "U"),
    KEY_V("v", "V", "V"),
    KEY_W("w", "W", "W"),
    KEY_X("x", "X", "X"),
    KEY_Y("y", "Y", "Y"),
    KEY_Z("z", "Z", "Z"),
    KEY_LBRACKET("lbracket", "[", "["),
    KEY_RBRACKET("rbracket", "]", "]"),
    KEY_BACKSLASH("backslash", "\\", "\\"),
    KEY_SEMICOLON("semicolon", ";", ";"),
    KEY_APOSTROPHE("apostrophe", "'", "'"),
    KEY_COMMA("comma", ",", ","),
    KEY_PERIOD("period", ".", "."),
    KEY_SLASH("slash", "/", "/"),
    KEY_ENTER("enter", "Enter", "Return"),
    KEY_SPACE("space", "Space", " "),
    KEY_CAPSLOCK("capslock", "Caps Lock", "Caps Lock"),
    KEY_LSHIFT("lshift", "Left Shift", "Left Shift"),
    KEY_RSHIFT("rshift", "Right Shift", "Right Shift"),
    KEY_LCTRL("lctrl", "Left Ctrl", "Left Control"),
    KEY_RCTRL("rctrl", "Right Ctrl", "Right Control"),
    KEY_LALT("lalt", "Left Alt", "Left Alt"),
    KEY_RALT("ralt", "Right Alt", "Right Alt"),
    KEY_LWIN("lwin", "Left Windows", "Left Windows"),
    KEY_RWIN("rwin", "Right Windows", "Right Windows"),
    KEY_APPS("apps", "Menu", "Apps"),
    KEY_INSERT("insert", "Insert", "Insert"),
    KEY_DELETE("delete", "Delete", "Delete"),
    KEY_HOME("home", "Home", "Home"),
    KEY_END("end", "End", "End"),
    KEY_PGUP("pgup", "Page Up", "Pg Up"),
    KEY_PGDN("pgdn", "Page Down", "Pg Down"),
    KEY_UP("up", "Up Arrow", "Up"),
    KEY_DOWN("down", "Down Arrow", "Down"),
    KEY_LEFT("left", "Left Arrow", "Left"),
    KEY_RIGHT("right", "Right Arrow", "Right"),
    KEY_NUMLOCK("numlock", "Num Lock", "Num Lock"),
    KEY_NP_DIVIDE("np_divide", "Numpad /", "Num /"),
    /**
     * Unlike the other numpad rows, JInput names this key "Multiply" rather than "Num *", so a
     * press of it matches only this spelling.
     */
    KEY_NP_MULTIPLY("np_multiply", "Numpad *", "Multiply"),
    KEY_NP_SUBTRACT("np_subtract", "Numpad -", "Num -"),
    KEY_NP_ADD("np_add", "Numpad +", "Num +"),
    KEY_NP_ENTER("np_enter", "Numpad Enter", "Num Enter"),
    KEY_NP_PERIOD("np_period", "Numpad .", "Num ."),
    KEY_NP_0("np_0", "Numpad 0", "Num 0"),
    KEY_NP_1("np_1", "Numpad 1", "Num 1"),
    KEY_NP_2("np_2", "Numpad 2", "Num 2"),
    KEY_NP_3("np_3", "Numpad 3", "Num 3"),
    KEY_NP_4("np_4", "Numpad 4", "Num 4"),
    KEY_NP_5("np_5", "Numpad 5", "Num 5"),
    KEY_NP_6("np_6", "Numpad 6", "Num 6"),
    KEY_NP_7("np_7", "Numpad 7", "Num 7"),
    KEY_NP_8("np_8", "Numpad 8", "Num 8"),
    KEY_NP_9("np_9", "Numpad 9", "Num 9");

    /**
     * Written into actionmaps.xml, and null only for KEY_UNKNOWN.
     */
    private final String keyName;
    private final String displayName;
    /**
     * JInput's Component.Identifier.Key name, e.g. " " for the space bar.
     */
    private final String identifierName;

    private KeyControlSelection(String keyName, String displayName, String identifierName) {
        this.keyName = keyName;
        this.displayName = displayName;
        this.identifierName = identifierName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * Always false: keys are digital.
     */
    public boolean isAnalog() {
        return false;
    }

    /**
     * Returns the key JInput reports under the given identifier name, or KEY_UNKNOWN.
     * @param identifierName the pressed component's Component.Identifier name
     * @param parent the panel of the dialog the scan runs for. Unused: the table assumes a US
     * layout, so nothing about the keyboard layout has to be asked through it.
     */
    public KeyControlSelection getControlSelection(String identifierName, JComponent parent) {
        // Scans every entry in declaration order and returns the first whose JInput name equals
        // the argument, so of two rows sharing one identifier name the later could never be
        // returned; e.g. "Return" stops at KEY_ENTER.
        for (KeyControlSelection control : values()) {
            // Calls equals on the argument, so the null identifier name of KEY_UNKNOWN simply
            // fails to match, while a null argument would throw NullPointerException.
            if (identifierName.equals(control.identifierName)) {
                return control;
            }
        }
        // Reached for any key this US-layout table has no row for; the caller then gets an entry
        // whose key name is null.
        return KEY_UNKNOWN;
    }
}
