package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import garrorio.MappingPanel.PanelType;
import garrorio.model.ActionModel;

import org.junit.Test;

/**
 * Editing bindings in the action tables and key panels: saving, mirrors, toggle mode, missing
 * actions, conflicts, the autoexec rows and key detection.
 */
public class BindingsTest extends ViewFixture {

    private File actionmaps;

    private void openPilot() throws Exception {
        actionmaps = new File(profile("Pilot", true), "actionmaps.xml");
        openView();
    }

    /**
     * Picks the entry with the key name in the named box of the key panel, or clicks the named
     * button, as a user does.
     */
    private void use(final KeyPanel keyPanel, final String component, final String keyName) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                Object target = find(keyPanel, component);
                if (target instanceof JComboBox) {
                    JComboBox box = (JComboBox) target;
                    for (int i = 0; i < box.getItemCount(); i++) {
                        if (keyName.equals(((KeyPanel.ControlSelection) box.getItemAt(i)).getKeyName())) {
                            box.setSelectedIndex(i);
                        }
                    }
                } else {
                    ((AbstractButton) target).doClick();
                }
                return null;
            }
        });
    }

    /**
     * Choosing a key saves it at once (backing up the file on the first save), gives the mirrored
     * actions the same keys, and clearing the binding empties it in the file.
     */
    @Test
    public void chosenKeyIsSavedWithMirrorsAndCleared() throws Exception {
        openPilot();
        click(PanelType.PLAYER, "Jump");
        use(keyPanel(PanelType.PLAYER, 1), "keyboardBox", "x");
        assertEquals(Arrays.asList("x", ""), keysInFile(actionmaps, "player", "jump"));
        assertEquals(Arrays.asList("x", ""), keysInFile(actionmaps, "player", "jump_jets"));
        assertEquals("Set 'X' for action 'Jump'", statusText());
        assertEquals("x", binding(PanelType.PLAYER, "Jump", 1));
        assertEquals(1, new File(actionmaps.getParentFile(), "backup").listFiles().length);

        use(keyPanel(PanelType.PLAYER, 1), "noBindRadioBtn", null);
        assertEquals(Arrays.asList("", ""), keysInFile(actionmaps, "player", "jump"));
        assertEquals("Cleared key for action 'Jump'", statusText());
        assertEquals(1, new File(actionmaps.getParentFile(), "backup").listFiles().length);

        click(PanelType.VEHICLE, "Fire group 1");
        use(keyPanel(PanelType.VEHICLE, 2), "keyboardRadioBtn", null);
        use(keyPanel(PanelType.VEHICLE, 2), "keyboardBox", "f5");
        assertEquals(Arrays.asList("1", "f5"), keysInFile(actionmaps, "vehicle", "Fire_Group1"));
        assertEquals(Arrays.asList("1", "f5"), keysInFile(actionmaps, "vehicle", "Stop_Fire_Group1"));
    }

    /**
     * Analog-only rows offer only analog controls and the others only digital ones; the invert
     * and raw options are written as prefixes, shown again on reopening, and named in the
     * binding cell's tooltip.
     */
    @Test
    public void analogRowsTakeAxesWithInvertAndRaw() throws Exception {
        openPilot();
        KeyPanel keyPanel = keyPanel(PanelType.MECH, 1);
        click(PanelType.MECH, "Turn left");
        JComboBox mouseBox = find(keyPanel, "mouseBox");
        assertFalse(contains(mouseBox, "maxis_x"));
        assertTrue(contains(mouseBox, "mouse1"));

        click(PanelType.MECH, "Torso twist left/right");
        assertTrue(contains(mouseBox, "maxis_x"));
        assertFalse(contains(mouseBox, "mouse1"));
        assertEquals("Analog control only", ((JComboBox) find(keyPanel, "keyboardBox")).getItemAt(0).toString());

        use(keyPanel, "joyRadioBtn", null);
        use(keyPanel, "joyBox", "joy_axis_x");
        use(keyPanel, "joyInverseCheckBox", null);
        use(keyPanel, "joyRawCheckBox", null);
        assertEquals(Arrays.asList("invrawjoy_axis_x", ""), keysInFile(actionmaps, "mech", "v_rotateyaw"));

        onEdt(new Callable<Object>() {
            public Object call() {
                view.doOpen(new garrorio.model.ActionmapsFileModel.ActionmapsFile(actionmaps));
                return null;
            }
        });
        click(PanelType.MECH, "Torso twist left/right");
        assertTrue(((AbstractButton) find(keyPanel, "joyRadioBtn")).isSelected());
        assertTrue(((AbstractButton) find(keyPanel, "joyInverseCheckBox")).isSelected());
        assertTrue(((AbstractButton) find(keyPanel, "joyRawCheckBox")).isSelected());
        ActionPanel.KeyBindCellData cell = (ActionPanel.KeyBindCellData) cell(PanelType.MECH, "Torso twist left/right", 1);
        assertEquals("Joystick X axis (inverted, raw)", cell.getTooltip());
    }

    private static boolean contains(JComboBox box, String keyName) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (keyName.equals(((KeyPanel.ControlSelection) box.getItemAt(i)).getKeyName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void toggleModeRoundTripsThroughFile() throws Exception {
        openPilot();
        KeyPanel keyPanel = keyPanel(PanelType.MECH, 1);
        click(PanelType.MECH, "Free reticle");
        AbstractButton toggle = find(keyPanel, "toggleModeCheckBox");
        assertTrue(toggle.isVisible());
        assertTrue(toggle.isSelected());

        use(keyPanel, "toggleModeCheckBox", null);
        assertTrue(new String(Files.readAllBytes(actionmaps.toPath()), StandardCharsets.UTF_8)
                .contains("<action name=\"toggle_free_reticle\" onPress=\"1\" onRelease=\"1\">"));

        closeView();
        openView();
        click(PanelType.MECH, "Free reticle");
        assertFalse(((AbstractButton) find(keyPanel(PanelType.MECH, 1), "toggleModeCheckBox")).isSelected());
    }

    /**
     * A required action absent from the file is reported on opening and can't be edited; an
     * optional (X) one is passed over.
     */
    @Test
    public void missingActionsAreReportedUnlessOptional() throws Exception {
        File dir = profile("Pilot", true);
        actionmaps = new File(dir, "actionmaps.xml");
        removeAction("XI_Fire_Group1");
        openView();
        assertFalse(action(PanelType.VEHICLE, "(X) Fire group 1").isMissing());
        closeView();

        removeAction("jump");
        openView("Missing actions detected!");
        assertTrue(action(PanelType.PLAYER, "Jump").isMissing());
        click(PanelType.PLAYER, "Jump");
        KeyPanel keyPanel = keyPanel(PanelType.PLAYER, 1);
        assertFalse(find(keyPanel, "keyboardRadioBtn").isEnabled());
        assertEquals("Action missing, please create a new actionmaps",
                ((JLabel) find(keyPanel, "conflictLabel")).getText());
    }

    private void removeAction(String name) throws Exception {
        String text = new String(Files.readAllBytes(actionmaps.toPath()), StandardCharsets.UTF_8);
        Files.write(actionmaps.toPath(), text.replaceFirst("(?s)<action name=\"" + name + "\".*?</action>", "")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Two in-scope actions on one key are marked, with their tabs; actions out of each other's
     * scope, an ignore group, and a key bound once plainly and once inverted follow the rules.
     */
    @Test
    public void conflictsFollowScopes() throws Exception {
        openPilot();
        click(PanelType.PLAYER, "Move forward");
        use(keyPanel(PanelType.PLAYER, 1), "keyboardBox", "n");
        assertTrue(action(PanelType.PLAYER, "Move forward").hasConflict());
        assertTrue(action(PanelType.PLAYER, "Toggle night vision").hasConflict());
        JTabbedPane tabs = find(view.getFrame().getRootPane(), "mainTabbedPane");
        assertNotNull(tabs.getIconAt(0));
        assertEquals("Conflicts with 'Toggle night vision' in PLAYER.",
                ((JLabel) find(keyPanel(PanelType.PLAYER, 1), "conflictLabel")).getText());

        // Mech and tank share their movement keys without a conflict.
        assertEquals(binding(PanelType.MECH, "Turn left", 1), binding(PanelType.TANK, "Turn left", 1));
        assertFalse(action(PanelType.MECH, "Turn left").hasConflict());

        onEdt(new Callable<Object>() {
            public Object call() {
                ActionMaps.setActionKeys("mech", "center_free_reticle", Arrays.asList("lalt"));
                ActionMaps.setActionKeys("tank", "v_rotatepitch", Arrays.asList("invmaxis_x"));
                ActionModel.performConflictCheck();
                return null;
            }
        });
        assertFalse(action(PanelType.MECH, "Center reticle").hasConflict());
        assertTrue(action(PanelType.TANK, "Turret aim up/down").hasConflict());
        assertNotNull(tabs.getIconAt(3));
        assertEquals(null, tabs.getIconAt(2));
    }

    /**
     * The invert rows show the autoexec value, and choosing Yes in their popup writes it into
     * actionmapper.cfg.
     */
    @Test
    public void invertRowWritesAutoexec() throws Exception {
        openPilot();
        assertEquals("No", binding(PanelType.VTOL, "Invert Pitch", 1));
        click(PanelType.VTOL, "Invert Pitch");
        onEdt(new Callable<Object>() {
            public Object call() {
                // The popup of the clicked row is the one showing.
                for (Window window : Window.getWindows()) {
                    AbstractButton yes = find(window, "yesRadioButton");
                    if (yes != null && yes.isShowing()) {
                        yes.doClick();
                    }
                }
                return null;
            }
        });
        File autoexec = new File(documents.getPath() + "\\My Games\\Crysis Wars\\MWLL\\Client", "actionmapper.cfg");
        assertTrue(new String(Files.readAllBytes(autoexec.toPath()), StandardCharsets.UTF_8)
                .contains("v_invertVTOLPitchControl=1\n"));
        assertEquals("Yes", binding(PanelType.VTOL, "Invert Pitch", 1));
        assertEquals("No", binding(PanelType.AEROSPACE, "Invert Pitch", 1));
    }

    /**
     * Detect key binds the pressed key and saves it; Escape cancels, and a key without a game
     * name is refused.
     */
    @Test
    public void detectKeyBindsPressedKey() throws Exception {
        openPilot();
        click(PanelType.PLAYER, "Sprint");
        detect("Keyboard Z");
        assertEquals(Arrays.asList("z", ""), keysInFile(actionmaps, "player", "sprint"));

        detect("Keyboard Escape");
        detect("Keyboard Kana");
        close(waitForDialog("Key/Button not supported"));
        assertEquals(Arrays.asList("z", ""), keysInFile(actionmaps, "player", "sprint"));
    }

    /**
     * With no action selected, as when a right click shows a row's keys without selecting it,
     * Detect key still opens its dialog, and the key pressed is written to no action.
     */
    @Test
    public void detectKeyWithoutSelectedAction() throws Exception {
        openPilot();
        click(PanelType.PLAYER, "Sprint", java.awt.event.MouseEvent.BUTTON3);
        assertEquals(-1, actionPanel(PanelType.PLAYER).getActionTable().getSelectedRow());
        detect("Keyboard Z");
        assertEquals(Arrays.asList("lshift"), keysInFile(actionmaps, "player", "sprint"));
    }

    /**
     * The detect dialog closes while it waits for a press, and its scan stops: a press made
     * afterwards is taken by nobody.
     */
    @Test(timeout = 30000)
    public void detectDialogClosesBeforeAPress() throws Exception {
        openPilot();
        click(PanelType.PLAYER, "Sprint");
        final CountDownLatch done = startDetect();
        close(waitForDialog("Detect key"));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(200);
        Path pressFile = press("Keyboard Z");
        Thread.sleep(500);
        assertEquals("Keyboard Z", new String(Files.readAllBytes(pressFile), StandardCharsets.UTF_8));
        Files.delete(pressFile);
        assertEquals(Arrays.asList("lshift"), keysInFile(actionmaps, "player", "sprint"));
    }

    /**
     * Clicks Detect key of the Player tab's first binding.
     *
     * @return counted down once the click's work, dialog included, is over
     */
    private CountDownLatch startDetect() {
        final KeyPanel keyPanel = keyPanel(PanelType.PLAYER, 1);
        final CountDownLatch done = new CountDownLatch(1);
        later(new Runnable() {
            public void run() {
                keyPanel.pollKey();
                done.countDown();
            }
        });
        return done;
    }

    private void detect(String press) throws Exception {
        CountDownLatch done = startDetect();
        waitForDialog("Detect key");
        press(press);
        if (!press.endsWith("Kana")) {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }
}
