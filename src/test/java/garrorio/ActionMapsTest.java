/*
 * Drives the static ActionMaps API against small files in a JUnit temporary folder. One test
 * checks which files pass validation. The other imports a fixture, reads and changes key lists and
 * toggle mode, and exports. It then re-imports the result and searches the written text for the
 * parts the program leaves alone.
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading, changing and writing the actionmaps file.
 */
public class ActionMapsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Fixture with a root version, an XML comment, an extra priority attribute, a retriggerable
     * attribute and an unrelated element, all expected back after export; jump holds two keys, the
     * second with an empty name, and crouch holds none.
     */
    private static final String FILE = "<ActionMaps version=\"7\">\n"
            + " <!-- kept -->\n"
            + " <actionmap name=\"player\" priority=\"3\">\n"
            + "  <action name=\"jump\" onPress=\"1\" retriggerable=\"1\"><key name=\"space\"/><key name=\"\"/></action>\n"
            + "  <action name=\"crouch\" onPress=\"1\" onRelease=\"1\"/>\n"
            + " </actionmap>\n"
            + " <other/>\n"
            + "</ActionMaps>\n";

    /**
     * TemporaryFolder.newFile fails when the name already exists, so each call needs a fresh name.
     */
    private File write(String name, String text) throws Exception {
        File file = temp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void validationTakesOnlyActionmapsFiles() throws Exception {
        assertTrue(ActionMaps.validateActionMaps(write("a.xml", FILE)));
        // Rejected for lacking actionmap elements, the next for the wrong root, then plain text,
        // and then a file that does not exist, which gives false instead of an exception.
        assertFalse(ActionMaps.validateActionMaps(write("b.xml", "<ActionMaps></ActionMaps>")));
        assertFalse(ActionMaps.validateActionMaps(write("c.xml", "<Other><actionmap/></Other>")));
        assertFalse(ActionMaps.validateActionMaps(write("d.xml", "key = value")));
        assertFalse(ActionMaps.validateActionMaps(new File(temp.getRoot(), "none.xml")));
    }

    /**
     * Keys are read in order with empty names; a null key is written empty so the next one keeps
     * its place; absent maps and actions give null and stay absent; what the program does not
     * use is written back.
     */
    @Test
    public void keysChangeAndTheRestIsKept() throws Exception {
        ActionMaps.importActionMapsFromStream(new ByteArrayInputStream(FILE.getBytes(StandardCharsets.UTF_8)));
        assertEquals(Arrays.asList("space", ""), ActionMaps.getActionKeys("player", "jump"));
        // An action present without keys gives an empty list, unlike the null for an absent action
        // or map below.
        assertEquals(Arrays.asList(), ActionMaps.getActionKeys("player", "crouch"));
        assertNull(ActionMaps.getActionKeys("player", "sprint"));
        assertNull(ActionMaps.getActionKeys("vehicle", "jump"));

        ActionMaps.setActionKeys("player", "crouch", Arrays.asList(null, "c"));
        ActionMaps.setActionKeys("player", "sprint", Arrays.asList("lshift"));
        ActionMaps.setToggleModeOnKey("player", "crouch", true);
        File out = temp.newFile("out.xml");
        ActionMaps.exportActionMaps(out);

        // Reading the exported file back makes the following checks test what was written rather
        // than the in-memory state.
        ActionMaps.importActionMaps(out);
        assertEquals(Arrays.asList("", "c"), ActionMaps.getActionKeys("player", "crouch"));
        assertNull(ActionMaps.getActionKeys("player", "sprint"));
        assertTrue(ActionMaps.getToggleModeOnKey("player", "crouch"));
        String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("<ActionMaps version=\"7\">"));
        assertTrue(written.contains("<!-- kept -->"));
        assertTrue(written.contains("<actionmap name=\"player\" priority=\"3\">"));
        assertTrue(written.contains("retriggerable=\"1\""));
        assertTrue(written.contains("<other/>"));
    }
}
