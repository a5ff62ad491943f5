package garrorio;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import garrorio.ActionPanel.ActionSelection;
import garrorio.model.ActionmapsFileModel;
import garrorio.model.AutoexecModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests that run the main window: a documents folder of their own with profiles in
 * it, the view built on the Swing thread as the application builds it, and the ways a user
 * reaches its parts.
 */
public abstract class ViewFixture {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File documents;
    protected GarroRioView view;

    @Before
    public void makeDocuments() throws Exception {
        documents = temp.newFolder("documents");
        System.setProperty("user.home", documents.getPath());
        // The autoexec folder is named with backslashes, which make one directory name here.
        new File(documents.getPath() + "\\My Games\\Crysis Wars\\MWLL\\Client").mkdirs();
        GarroRioApp.args = null;
        ActionmapsFileModel.init_MWLL_PROFILES_LOCATION();
        AutoexecModel.init_CRYSIS_AUTOEXEC_LOCATION();
    }

    @After
    public void closeView() throws Exception {
        if (view != null) {
            onEdt(new Callable<Object>() {
                public Object call() {
                    view.getFrame().dispose();
                    return null;
                }
            });
        }
    }

    /**
     * Makes a profile folder; with actionmaps, it holds the default actionmaps both as the
     * current and as the original file, so opening it shows no first-use message.
     */
    protected File profile(String name, boolean withActionmaps) throws Exception {
        File dir = new File(documents, "My Games/Crysis Wars/Profiles/" + name);
        dir.mkdirs();
        if (withActionmaps) {
            copyDefaultTo(new File(dir, "actionmaps.xml"));
            copyDefaultTo(new File(dir, "actionmaps_original.xml"));
        }
        return dir;
    }

    protected static void copyDefaultTo(File file) throws Exception {
        InputStream in = GarroRioView.class.getResourceAsStream("resources/actionmaps_default.xml");
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

    /**
     * Builds the view on the Swing thread and shows its frame. Each title names a message the
     * constructor is expected to show, which is closed as a user would.
     */
    protected GarroRioView openView(String... expectedMessages) throws Exception {
        FutureTask<GarroRioView> task = new FutureTask<GarroRioView>(new Callable<GarroRioView>() {
            public GarroRioView call() {
                GarroRioView newView = new GarroRioView(GarroRioApp.getApplication());
                newView.getFrame().setVisible(true);
                return newView;
            }
        });
        EventQueue.invokeLater(task);
        for (String title : expectedMessages) {
            close(waitForDialog(title));
        }
        view = task.get(20, TimeUnit.SECONDS);
        return view;
    }

    /**
     * Presses a control through the device stand-in, e.g. "Keyboard Space". The line is written
     * beside the press file and moved in, so a poll never reads half a line.
     *
     * @return the press file
     */
    public static Path press(String line) throws Exception {
        Path pressFile = Paths.get(System.getProperty("jinputstub.pressFile"));
        Path next = Files.write(Paths.get(pressFile + ".next"), line.getBytes(StandardCharsets.UTF_8));
        return Files.move(next, pressFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    protected static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Runs a step that shows a modal dialog, without waiting for it.
     */
    protected static void later(Runnable step) {
        EventQueue.invokeLater(step);
    }

    protected static JDialog waitForDialog(String title) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog '" + title + "' was shown");
    }

    protected static void close(final JDialog dialog) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                dialog.dispose();
                return null;
            }
        });
    }

    /**
     * Waits until the check holds, or fails after the time given.
     */
    protected static void waitUntil(Callable<Boolean> check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!onEdt(check)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met in " + millis + " ms");
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Component> T find(Container root, String name) {
        for (Component child : root.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Component> T find(Container root, Class<T> type) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected String statusText() {
        return ((javax.swing.JLabel) find(view.getFrame().getRootPane(), "statusMessageLabel")).getText();
    }

    protected ActionPanel actionPanel(MappingPanel.PanelType type) {
        for (ActionPanel panel : view.getActionPanelList()) {
            if (panel.getPanelType() == type) {
                return panel;
            }
        }
        throw new AssertionError(type.toString());
    }

    /**
     * The key panel of binding 1 or 2 beside the action table of the given type.
     */
    protected KeyPanel keyPanel(MappingPanel.PanelType type, int binding) {
        return find(actionPanel(type).getParent(), "keyPanel" + binding);
    }

    protected ActionSelection action(MappingPanel.PanelType type, String displayName) {
        JTable table = actionPanel(type).getActionTable();
        return (ActionSelection) table.getValueAt(row(table, displayName), 0);
    }

    /**
     * @return the text of the action's binding cell, column 1 or 2
     */
    protected String binding(MappingPanel.PanelType type, String displayName, int column) {
        return cell(type, displayName, column).toString();
    }

    protected Object cell(MappingPanel.PanelType type, String displayName, int column) {
        JTable table = actionPanel(type).getActionTable();
        return table.getValueAt(row(table, displayName), column);
    }

    private static int row(JTable table, String displayName) {
        for (int i = 0; i < table.getRowCount(); i++) {
            if (displayName.equals(table.getValueAt(i, 0).toString())) {
                return i;
            }
        }
        throw new AssertionError(displayName);
    }

    /**
     * Clicks the action's row in its table, on its tab, as a user selects an action.
     */
    protected void click(MappingPanel.PanelType type, String displayName) throws Exception {
        click(type, displayName, MouseEvent.BUTTON1);
    }

    /**
     * Clicks the action's row in its table, on its tab, with the given mouse button.
     */
    protected void click(final MappingPanel.PanelType type, final String displayName, final int button) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                JTable table = actionPanel(type).getActionTable();
                ((javax.swing.JTabbedPane) find(view.getFrame().getRootPane(), "mainTabbedPane"))
                        .setSelectedComponent(actionPanel(type).getParent());
                Rectangle cell = table.getCellRect(row(table, displayName), 0, true);
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                    table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(),
                            InputEvent.getMaskForButton(button), cell.x + 5, cell.y + 5, 1, false, button));
                }
                return null;
            }
        });
    }

    /**
     * @return the key names of an action as the file on disk holds them, or an empty list when
     *         the action is absent
     */
    protected static List<String> keysInFile(File file, String actionMap, String action) throws Exception {
        org.w3c.dom.NodeList keys = (org.w3c.dom.NodeList) XPathFactory.newInstance().newXPath().evaluate(
                "/ActionMaps/actionmap[@name='" + actionMap + "']/action[@name='" + action + "']/key/@name",
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file), XPathConstants.NODESET);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < keys.getLength(); i++) {
            names.add(keys.item(i).getNodeValue());
        }
        return names;
    }
}
