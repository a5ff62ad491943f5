/*
 * Checks that JoystickCfgModel reads a joystick.cfg from a temporary file and lists only its name
 * = value lines, in file order and with trimmed values. After one setSetting, export rewrites just
 * that line as "name = value", and every other byte, line endings included, stays as read. A
 * second test checks the names and values of the bundled default.
 */
package garrorio.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests reading and writing joystick.cfg with JoystickCfgModel.
 */
public class JoystickCfgModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Comments, blank and other lines come back unchanged and in place; only the changed
     * setting's line is rewritten, keeping its line ending.
     */
    @Test
    public void changedSettingRewritesOnlyItsLine() throws Exception {
        // Mixes CRLF and LF endings, lines beginning ";" and "--", a blank line, a line without
        // "=", one with an empty name, padded spaces and a last line with no line ending.
        String before = "; comment = 1\r\n"
                + "-- another = 2\n"
                + "\n"
                + "joy_b=5\n"
                + "exec something\n"
                + "= lonely\n"
                + "  joy_a  =  0.3 \r\n"
                + "joy_c = 7";
        File in = tmp.newFile("in.cfg");
        // ISO-8859-1 maps each char to one byte, so the export can be compared byte for byte.
        Files.write(in.toPath(), before.getBytes(StandardCharsets.ISO_8859_1));

        JoystickCfgModel model = new JoystickCfgModel();
        model.importJoystickCfgFile(in);
        // The ";" and "--" lines and "= lonely" contain "=" yet give no setting.
        assertEquals(Arrays.asList("joy_b", "joy_a", "joy_c"), model.getSettingNames());
        assertEquals("0.3", model.getSetting("joy_a"));

        model.setSetting("joy_a", "0.8");
        // The file does not exist yet, so the text read back comes only from the export.
        File out = new File(tmp.getRoot(), "out.cfg");
        model.exportJoystickCfg(out);

        // Only "  joy_a  =  0.3 \r\n" changes, to "joy_a = 0.8\r\n", keeping its CRLF.
        assertEquals(before.replace("  joy_a  =  0.3 \r\n", "joy_a = 0.8\r\n"),
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1));
        assertEquals("0.8", model.getSetting("joy_a"));
    }

    /**
     * The bundled default offers the four joystick settings.
     */
    @Test
    public void defaultHasTheFourSettings() {
        JoystickCfgModel model = new JoystickCfgModel();
        model.importJoystickCfgDefault();
        assertEquals(Arrays.asList("joy_deadzone", "joy_sensitivity", "joy_throttle_deadzone",
                "joy_invert_throttle"), model.getSettingNames());
        assertEquals("0.1", model.getSetting("joy_deadzone"));
        assertEquals("1.0", model.getSetting("joy_sensitivity"));
        assertEquals("0.05", model.getSetting("joy_throttle_deadzone"));
        assertEquals("0", model.getSetting("joy_invert_throttle"));
    }
}
