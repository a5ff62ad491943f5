/*
 * Tests drive the main window from end to end through ViewFixture. Each test makes profile folders
 * in a temporary documents folder, builds the view on the Swing thread with openView, then acts
 * through the fixture's helpers and checks both the components and the files on disk. A step that
 * opens a modal dialog is queued with later. The test then waits for the dialog by its title and
 * answers it inside onEdt, so the test thread never blocks on the modal. Static state is shared
 * between tests: GarroRioApp.args is reset by the fixture's setup, and the game-running flag in
 * ActionModel by the running-game test's finally block.
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import garrorio.model.ActionModel;

import org.junit.Test;

/**
 * The main window's jobs: opening profiles, the File and Help menus, the joystick tab and the
 * game-running lock.
 */
public class GarroRioViewTest extends ViewFixture {

    /**
     * Opens a profile that already has both actionmaps files, then checks the tabs, the size of
     * each action table, the first binding of Jump and the frame title.
     */
    @Test
    public void opensProfileWithEveryTabFilled() throws Exception {
        profile("Pilot", true);
        openView();

        // find walks the component tree depth first by name and returns null when nothing matches,
        // so a renamed component fails here with a NullPointerException.
        JTabbedPane tabs = find(view.getFrame().getRootPane(), "mainTabbedPane");
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTitleAt(i);
            // The default actionmaps holds no two in-scope actions on one key.
            assertNull(titles[i], tabs.getIconAt(i));
        }
        // There are seven tabs in this order, so index 6 is the joystick tab, which the
        // running-game test reaches by that index.
        assertEquals(Arrays.asList("Player", "Vehicle", "Mech", "Tank", "VTOL", "Aerospace", "Joystick Settings"),
                Arrays.asList(titles));
        for (ActionPanel panel : view.getActionPanelList()) {
            assertTrue(panel.getActionTable().getRowCount() > 10);
        }
        // binding finds the row whose first column reads "Jump" and returns the text of column 1,
        // which is "space" in the default file.
        assertEquals("space", binding(MappingPanel.PanelType.PLAYER, "Jump", 1));
        assertEquals("MWLL Actionmapper - Pilot", view.getFrame().getTitle());
    }

    /**
     * The first start on a profile without actionmaps creates them from the default; the next
     * start backs the file up once as the original.
     */
    @Test
    public void firstUseCreatesDefaultThenBacksUpOriginal() throws Exception {
        // Without actionmaps, the profile is only an empty folder.
        File dir = profile("Pilot", false);
        // openView closes each titled message as it appears and only then waits for the
        // constructor. A message that never shows fails after 15 seconds in waitForDialog.
        openView("First time default created");
        assertEquals(Arrays.asList("space"), keysInFile(new File(dir, "actionmaps.xml"), "player", "jump"));
        assertEquals("space", binding(MappingPanel.PanelType.PLAYER, "Jump", 1));
        // The first start writes only the current file; the original backup is made on the second
        // start.
        assertFalse(new File(dir, "actionmaps_original.xml").exists());
        closeView();

        openView("First time original backup created");
        assertTrue(new File(dir, "actionmaps_original.xml").exists());
        closeView();

        // Once the original exists, no message is shown.
        openView();
    }

    /**
     * -profile="Name" opens that profile without asking; closing the window stores it, and the
     * next start opens it again.
     */
    @Test
    public void namedProfileOpensAndIsRememberedOnClose() throws Exception {
        profile("Alpha", true);
        profile("Bravo", true);
        // The quotes are part of the argument, and the next assertion checks they do not end up in
        // the chosen folder name.
        GarroRioApp.args = new String[] { "-profile=\"Bravo\"" };
        openView();
        assertEquals("Bravo", view.getProfileDir().getName());

        // Dispatching WINDOW_CLOSING inside onEdt means the close handler has run when onEdt
        // returns, so the properties file can be read at once.
        onEdt(new Callable<Object>() {
            public Object call() {
                view.getFrame().dispatchEvent(new WindowEvent(view.getFrame(), WindowEvent.WINDOW_CLOSING));
                return null;
            }
        });
        // Properties.load on a stream expects ISO-8859-1, so the reader uses the same charset.
        Properties stored = new Properties();
        stored.load(Files.newBufferedReader(new File(documents,
                "My Games/Crysis Wars/Profiles/actionmapper.properties").toPath(), StandardCharsets.ISO_8859_1));
        assertEquals("Bravo", stored.getProperty("lastProfile"));
        closeView();

        // With no arguments, the next start has no -profile and must fall back to the stored
        // lastProfile.
        GarroRioApp.args = null;
        openView();
        assertEquals("Bravo", view.getProfileDir().getName());
    }

    @Test
    public void switchProfileOffersProfilesAndOpensChosenOne() throws Exception {
        profile("Alpha", true);
        profile("Bravo", true);
        GarroRioApp.args = new String[] { "-profile=Alpha" };
        openView();

        // doSelectProfile shows a modal input dialog, so it is queued; running it through onEdt
        // would block the test until the dialog closed.
        later(new Runnable() {
            public void run() {
                view.doSelectProfile();
            }
        });
        JDialog prompt = waitForDialog("Select a profile");
        final JOptionPane pane = find(prompt.getContentPane(), JOptionPane.class);
        // The selection values are compared as sets, since their order is not part of the check.
        assertEquals(new HashSet<Object>(Arrays.asList("Alpha", "Bravo")),
                new HashSet<Object>(Arrays.asList(pane.getSelectionValues())));
        assertEquals("Alpha", pane.getInitialSelectionValue());
        onEdt(new Callable<Object>() {
            public Object call() {
                // The input value is set before setValue because setting the value closes the
                // pane, and the caller then reads the input value.
                pane.setInputValue("Bravo");
                pane.setValue(JOptionPane.OK_OPTION);
                return null;
            }
        });
        // The profile switch finishes after the dialog closes, so the test polls the frame title
        // for up to 5 seconds.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "MWLL Actionmapper - Bravo".equals(view.getFrame().getTitle());
            }
        }, 5000);
    }

    @Test
    public void aboutBoxShowsApplicationInformation() throws Exception {
        profile("Pilot", true);
        openView();
        later(new Runnable() {
            public void run() {
                view.showAboutBox();
            }
        });
        final JDialog about = waitForDialog("About: GarroRio 1.0");
        assertEquals("1.0", ((JLabel) find(about.getContentPane(), "appVersionLabel")).getText());
        onEdt(new Callable<Object>() {
            public Object call() {
                ((AbstractButton) find(about.getContentPane(), "closeButton")).doClick();
                return null;
            }
        });
        assertFalse(about.isShowing());
    }

    @Test
    public void importRefusesOtherFilesAndTakesActionmaps() throws Exception {
        File dir = profile("Pilot", true);
        openView();

        File notActionmaps = temp.newFile("notes.xml");
        // The file is well-formed XML but has no ActionMaps root, so the import must refuse it.
        Files.write(notActionmaps.toPath(), "<notes><note/></notes>".getBytes(StandardCharsets.UTF_8));
        choose("Import Actionmaps", notActionmaps, new Runnable() {
            public void run() {
                view.doImport();
            }
        });
        close(waitForDialog("Error Importing Actionmaps!"));
        // After the refused import, the profile's Jump key is still the default "space".
        assertEquals(Arrays.asList("space"), keysInFile(new File(dir, "actionmaps.xml"), "player", "jump"));

        File other = temp.newFile("other.xml");
        copyDefaultTo(other);
        // String.replace changes every space key in the copy to "k", not only Jump's; only Jump is
        // checked.
        Files.write(other.toPath(), new String(Files.readAllBytes(other.toPath()), StandardCharsets.UTF_8)
                .replace("<key name=\"space\"/>", "<key name=\"k\"/>").getBytes(StandardCharsets.UTF_8));
        choose("Import Actionmaps", other, new Runnable() {
            public void run() {
                view.doImport();
            }
        });
        // The import runs after the chooser closes, so the status label is polled until it reports
        // success.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return statusText().startsWith("Imported from");
            }
        }, 5000);
        // The new key must reach both the profile file and the table.
        assertEquals(Arrays.asList("k"), keysInFile(new File(dir, "actionmaps.xml"), "player", "jump"));
        assertEquals("k", binding(MappingPanel.PanelType.PLAYER, "Jump", 1));
    }

    @Test
    public void exportWritesCopyWhereChosen() throws Exception {
        File dir = profile("Pilot", true);
        openView();
        // The chosen file does not exist yet; the export creates it.
        File copy = new File(temp.getRoot(), "copy.xml");
        choose("Export Actionmaps", copy, new Runnable() {
            public void run() {
                view.doExport();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return statusText().startsWith("Exported to");
            }
        }, 5000);
        // The copy must match the profile's actionmaps byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "actionmaps.xml").toPath()),
                Files.readAllBytes(copy.toPath())));
    }

    /**
     * File, New: the default template replaces the actionmaps (backing the old ones up), the
     * original template restores the first-use backup, and cancel changes nothing.
     */
    @Test
    public void newActionmapsFromTemplates() throws Exception {
        File dir = profile("Pilot", true);
        File actionmaps = new File(dir, "actionmaps.xml");
        // Distinct keys make each result traceable: current "k", original "o", default template
        // "space".
        replaceJumpKey(actionmaps, "k");
        replaceJumpKey(new File(dir, "actionmaps_original.xml"), "o");
        openView();

        newFromTemplate("defaultRadioButton");
        assertEquals(Arrays.asList("space"), keysInFile(actionmaps, "player", "jump"));
        // Only the default-template step has run so far, so exactly one backup is expected,
        // holding the replaced "k" file.
        File[] backups = new File(dir, "backup").listFiles();
        assertEquals(1, backups.length);
        assertEquals(Arrays.asList("k"), keysInFile(backups[0], "player", "jump"));

        newFromTemplate("originalRadioButton");
        assertEquals(Arrays.asList("o"), keysInFile(actionmaps, "player", "jump"));

        // Cancel only closes the dialog, so the file keeps the "o" restored by the previous step.
        newFromTemplate("cancelButton");
        assertEquals("Canceled creating new actionmaps from template.", statusText());
        assertEquals(Arrays.asList("o"), keysInFile(actionmaps, "player", "jump"));
    }

    /**
     * Rewrites the first key of the first jump action when it is "space". For example, name="jump"
     * onPress="1"> followed by <key name="space"/> becomes <key name="k"/>, because group 1 keeps
     * everything up to the opening quote of the key name.
     */
    private static void replaceJumpKey(File file, String key) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replaceFirst("(name=\"jump\"[^>]*>\\s*<key name=\")space", "$1" + key)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs File, New and picks the named template in the dialog; for cancelButton, it presses
     * cancel only and skips OK.
     */
    private void newFromTemplate(final String buttonName) throws Exception {
        later(new Runnable() {
            public void run() {
                view.doNew();
            }
        });
        final JDialog dialog = waitForDialog("New Actionmaps");
        onEdt(new Callable<Object>() {
            public Object call() {
                ((AbstractButton) find(dialog.getContentPane(), buttonName)).doClick();
                if (!buttonName.equals("cancelButton")) {
                    ((AbstractButton) find(dialog.getContentPane(), "okButton")).doClick();
                }
                return null;
            }
        });
        // doNew has finished once the Swing thread runs this.
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /**
     * The joystick tab shows the profile's joystick.cfg, created from the default when missing,
     * and a changed value is in the file at once and after reopening.
     */
    @Test
    public void joystickSettingsShowAndSaveProfileFile() throws Exception {
        File dir = profile("Pilot", true);
        openView();
        File joystickCfg = new File(dir, "joystick.cfg");
        // joystick.cfg is created from the default while the view opens, since profile() does not
        // write one.
        assertTrue(joystickCfg.exists());
        final JTable settings = find(view.getFrame().getRootPane(), "settingsTable");
        assertEquals("joy_deadzone", settings.getValueAt(0, 0));
        assertEquals("0.1", settings.getValueAt(0, 1));

        onEdt(new Callable<Object>() {
            public Object call() {
                // The value goes through the table model, and the file is read right after onEdt
                // returns, so it must be written during this call.
                settings.setValueAt("0.25", 0, 1);
                return null;
            }
        });
        // The file holds name = value lines with a space on each side of the equals sign.
        assertTrue(new String(Files.readAllBytes(joystickCfg.toPath()), StandardCharsets.UTF_8)
                .contains("joy_deadzone = 0.25"));
        closeView();

        openView();
        JTable reopened = find(view.getFrame().getRootPane(), "settingsTable");
        assertEquals("0.25", reopened.getValueAt(0, 1));
    }

    /**
     * A running game shows the notice, greys out the joystick tab and keeps the key panels
     * disabled.
     */
    @Test
    public void runningGameLocksJoystickTabAndKeyPanels() throws Exception {
        // Copies /bin/sleep under the game's executable name, giving a process called Crysis.exe
        // that lives for 60 seconds; this needs /bin/sleep to exist.
        File game = new File(temp.getRoot(), "Crysis.exe");
        Files.copy(new File("/bin/sleep").toPath(), game.toPath());
        game.setExecutable(true);
        Process running = new ProcessBuilder(game.getPath(), "60").start();
        try {
            profile("Pilot", true);
            openView();
            // The notice can take a while to appear, so the test waits up to 16 seconds for it.
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return find(view.getFrame().getRootPane(), "changeNoticeLabel").isVisible();
                }
            }, 16000);
            JTabbedPane tabs = find(view.getFrame().getRootPane(), "mainTabbedPane");
            assertFalse(tabs.getComponentAt(6).isEnabled());

            // Selecting an action fills the key panels, but while the game runs their keyboard
            // option stays disabled.
            click(MappingPanel.PanelType.PLAYER, "Jump");
            assertFalse(find(keyPanel(MappingPanel.PanelType.PLAYER, 1), "keyboardRadioBtn").isEnabled());
        } finally {
            // destroy followed by waitFor makes sure the process has ended before the flag is
            // cleared.
            running.destroy();
            running.waitFor();
            // Lets a check that saw the game just before it ended finish first.
            Thread.sleep(1000);
            // The running flag is static, so it is cleared here so that later tests in the same
            // JVM do not start with a game seen as running.
            ActionModel.setCrysisRunning(false);
        }
    }

    /**
     * Answers the file chooser that the step opens with the given file.
     */
    private void choose(String title, final File file, Runnable step) throws Exception {
        // The chooser is modal, so the step is queued; approveSelection inside onEdt closes it and
        // lets the step go on with the given file.
        later(step);
        JDialog dialog = waitForDialog(title);
        final JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                return null;
            }
        });
    }
}
