package garrorio.keypoller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import garrorio.ViewFixture;
import garrorio.enums.IControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.X360GameControlSelection;

import org.junit.Test;

/**
 * Tests key detection through JInput with the device stand-in jinputstub.PressFileEnvironment,
 * which the build selects by system properties and which reads presses from the press file.
 */
public class JInputScannerTest {

    /**
     * Starts a scan and, while it waits, presses the control named by the line.
     */
    private static IControlSelection scanWhilePressing(final String line) throws Exception {
        final Path pressFile = Paths.get(System.getProperty("jinputstub.pressFile"));
        Files.createDirectories(pressFile.getParent());
        Files.deleteIfExists(pressFile);
        Thread presser = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    ViewFixture.press(line);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        presser.start();
        return new JInputScanner().getControlSelection(null);
    }

    @Test(timeout = 10000)
    public void pressedKeyIsDetected() throws Exception {
        assertEquals("space", scanWhilePressing("Keyboard Space").getKeyName());
    }

    /**
     * A key the game has no name for is detected as the unknown key.
     */
    @Test(timeout = 10000)
    public void keyWithoutGameNameHasNoKeyName() throws Exception {
        IControlSelection control = scanWhilePressing("Keyboard Kana");
        assertEquals(KeyControlSelection.KEY_UNKNOWN, control);
        assertNull(control.getKeyName());
    }

    /**
     * A pad whose name contains "Xbox 360" gets the pad's names, not the joystick's.
     */
    @Test(timeout = 10000)
    public void xbox360PadButtonGetsPadName() throws Exception {
        assertEquals(X360GameControlSelection.XI_A, scanWhilePressing("Gamepad 0"));
    }
}
