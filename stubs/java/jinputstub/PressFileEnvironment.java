/*
 * Stand-in for JInput's native platform plugins (DirectInput, Linux, OS X): a controller
 * environment with a keyboard, a mouse, an Xbox 360 gamepad and a joystick whose presses come
 * from a text file instead of hardware. JInput loads it by name with
 * -Djinput.useDefaultPlugin=false -Djinput.plugins=jinputstub.PressFileEnvironment.
 *
 * The file named by the system property jinputstub.pressFile holds one line
 * "<first word of the controller name> <component name>", case-insensitive, e.g. "Keyboard A",
 * "Keyboard Space", "Mouse Left", "Gamepad 0" or "Stick 3". The next poll of any controller
 * reads and empties the file, and the named component then reports 1.0 for one poll of its own
 * controller and 0 after that.
 */
package jinputstub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/**
 * The stand-in environment that JInput's DefaultControllerEnvironment loads as a plugin.
 */
public class PressFileEnvironment extends ControllerEnvironment {

    /** Time each controller poll takes, like a real device's poll rate. */
    private static final long POLL_MILLIS = 2;

    private final Controller[] controllers;

    public PressFileEnvironment() {
        List<Component> keys = new ArrayList<Component>();
        for (Field field : Component.Identifier.Key.class.getFields()) {
            Component.Identifier id = identifier(Component.Identifier.Key.class, field.getName());
            if (id != Component.Identifier.Key.VOID && id != Component.Identifier.Key.UNKNOWN) {
                String name = (id == Component.Identifier.Key.SPACE) ? "Space" : id.getName();
                keys.add(new PressComponent(name, id, false, false));
            }
        }

        Component[] mouse = {
            button(Component.Identifier.Button.LEFT), button(Component.Identifier.Button.RIGHT),
            button(Component.Identifier.Button.MIDDLE), button(Component.Identifier.Button.SIDE),
            button(Component.Identifier.Button.EXTRA),
            new PressComponent("x", Component.Identifier.Axis.X, true, true),
            new PressComponent("y", Component.Identifier.Axis.Y, true, true),
            new PressComponent("z", Component.Identifier.Axis.Z, true, true)
        };

        List<Component> gamepad = buttons(10);
        gamepad.add(axis(Component.Identifier.Axis.X));
        gamepad.add(axis(Component.Identifier.Axis.Y));
        gamepad.add(axis(Component.Identifier.Axis.RX));
        gamepad.add(axis(Component.Identifier.Axis.RY));
        gamepad.add(axis(Component.Identifier.Axis.Z));
        gamepad.add(button(Component.Identifier.Axis.POV));

        List<Component> stick = buttons(16);
        stick.add(axis(Component.Identifier.Axis.X));
        stick.add(axis(Component.Identifier.Axis.Y));
        stick.add(axis(Component.Identifier.Axis.Z));
        stick.add(axis(Component.Identifier.Axis.RZ));
        stick.add(axis(Component.Identifier.Axis.SLIDER));
        stick.add(button(Component.Identifier.Axis.POV));

        controllers = new Controller[] {
            new PressController(this, "Keyboard", Controller.Type.KEYBOARD, keys.toArray(new Component[0])),
            new PressController(this, "Mouse", Controller.Type.MOUSE, mouse),
            new PressController(this, "Gamepad (Controller (Xbox 360 For Windows))",
                    Controller.Type.GAMEPAD, gamepad.toArray(new Component[0])),
            new PressController(this, "Stick (USB Joystick)", Controller.Type.STICK,
                    stick.toArray(new Component[0]))
        };
    }

    /** The identifier held in the named constant of one of JInput's identifier classes. */
    private static Component.Identifier identifier(Class<?> type, String constantName) {
        try {
            return (Component.Identifier) type.getField(constantName).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A digital component named by its identifier; the pov hat counts as digital. */
    private static PressComponent button(Component.Identifier id) {
        return new PressComponent(id.getName(), id, false, false);
    }

    private static PressComponent axis(Component.Identifier.Axis id) {
        return new PressComponent(id.getName(), id, true, false);
    }

    /** JInput's numbered buttons "0" up to count - 1. */
    private static List<Component> buttons(int count) {
        List<Component> list = new ArrayList<Component>();
        for (int i = 0; i < count; i++) {
            list.add(button(identifier(Component.Identifier.Button.class, "_" + i)));
        }
        return list;
    }

    @Override
    public Controller[] getControllers() {
        return controllers;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * One poll of a controller: waits out the poll interval, takes a press from the file, and
     * lets the controller's components report the presses that were waiting for it.
     */
    void poll(Controller controller) throws IOException {
        try {
            Thread.sleep(POLL_MILLIS);
        } catch (InterruptedException e) {
            // A device poll is not cut short; the caller's loop decides when to stop.
        }
        readPressFile();
        for (Component component : controller.getComponents()) {
            ((PressComponent) component).takePress();
        }
    }

    /**
     * Reads and empties the press file and marks the component it names as pressed.
     */
    private synchronized void readPressFile() throws IOException {
        File file = new File(System.getProperty("jinputstub.pressFile"));
        if (!file.exists()) {
            return;
        }
        String line = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        if (line.isEmpty()) {
            return;
        }
        Files.write(file.toPath(), new byte[0]);

        for (Controller controller : controllers) {
            String prefix = controller.getName().split(" ")[0] + " ";
            if (!line.toLowerCase().startsWith(prefix.toLowerCase())) {
                continue;
            }
            String componentName = line.substring(prefix.length()).trim();
            for (Component component : controller.getComponents()) {
                if (component.getName().equalsIgnoreCase(componentName)) {
                    ((PressComponent) component).press();
                    return;
                }
            }
        }
        System.err.println("jinputstub: no such control: " + line);
    }

    /**
     * Hands a pressed relative axis to JInput as an event, the only way such an axis changes.
     */
    static boolean nextEvent(Controller controller, Event event) {
        for (Component component : controller.getComponents()) {
            if (((PressComponent) component).takeEvent()) {
                event.set(component, 1.0f, System.nanoTime());
                return true;
            }
        }
        return false;
    }

    /** A keyboard, mouse, gamepad or joystick, by its type. */
    private static class PressController extends AbstractController {

        private final PressFileEnvironment environment;
        private final Controller.Type type;

        PressController(PressFileEnvironment environment, String name, Controller.Type type,
                Component[] components) {
            super(name, components, new Controller[0], new Rumbler[0]);
            this.environment = environment;
            this.type = type;
        }

        @Override
        public Controller.Type getType() {
            return type;
        }

        @Override
        protected void pollDevice() throws IOException {
            environment.poll(this);
        }

        @Override
        protected boolean getNextDeviceEvent(Event event) {
            return nextEvent(this, event);
        }
    }
}
