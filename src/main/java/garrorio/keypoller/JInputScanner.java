package garrorio.keypoller;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import garrorio.enums.GameControlSelection;
import garrorio.enums.IControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.MouseControlSelection;
import garrorio.enums.UnknownControlSelection;
import garrorio.enums.X360GameControlSelection;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/*
 * Polls all available input controllers until a digital component is pressed.
 */
public class JInputScanner {

    /**
     * Runs one blocking scan from the command line and prints the result, after the controller
     * list that the scan prints.
     */
    public static void main(String[] args) {
        JInputScanner scanner = new JInputScanner();
        InputComponent inputComponent = scanner.scanInput();
        System.out.println("----");
        System.out.println(inputComponent);
    }

    private InputComponent scanInput() {
        return scanInput(null);
    }

    /**
     * Last seen poll value per component. A new map replaces it on every scan, so values never
     * carry over between scans.
     */
    Map<Component, Float> map;
    /**
     * Blocks until a digital control is pressed. Returns null if the parent is closed first, if any
     * part of the result is missing or the controller type is UNKNOWN. Returns CONTROL_UNKNOWN for
     * controller types not listed below.
     */
    public IControlSelection getControlSelection(JComponent parent) {
        InputComponent inputComponent = scanInput(parent);
        if (inputComponent == null) {
            return null;
        }
        Component component = inputComponent.getComponent();
        if (component == null) {
            return null;
        }
        Component.Identifier identifier = component.getIdentifier();
        if (identifier == null) {
            return null;
        }
        Controller parentController = inputComponent.getParentController();
        if (parentController == null) {
            return null;
        }
        Controller.Type type = parentController.getType();
        if (type == null || type.equals(Controller.Type.UNKNOWN)) {
            return null;
        }
        
        if (type.equals(Controller.Type.KEYBOARD)) {
            return KeyControlSelection.KEY_UNKNOWN.getControlSelection(identifier.getName(), parent);
        } else if (type.equals(Controller.Type.MOUSE) ||
                type.equals(Controller.Type.TRACKBALL)) {
            return MouseControlSelection.MOUSE_UNKNOWN.getControlSelection(identifier.getName());
        } else if (type.equals(Controller.Type.GAMEPAD)) {
            // Controllers whose name contains "Xbox 360" use their own button naming. Other
            // gamepads use the generic mapping.
            if (parentController.getName().contains("Xbox 360")) {
                return X360GameControlSelection.GAME_UNKNOWN.getControlSelection(identifier.getName());
            } else {
                return GameControlSelection.GAME_UNKNOWN.getControlSelection(identifier.getName());
            }
        } else if (type.equals(Controller.Type.STICK) ||
                type.equals(Controller.Type.FINGERSTICK) ||
                type.equals(Controller.Type.WHEEL) ||
                type.equals(Controller.Type.RUDDER)) {
            return GameControlSelection.GAME_UNKNOWN.getControlSelection(identifier.getName());
        }
        
        return UnknownControlSelection.CONTROL_UNKNOWN;
    }

    private InputComponent scanInput(JComponent parent) {
        Controller[] controllers = initControllers();

        // Baseline of current values, so a component already held or resting off zero is not
        // reported. Only a change after this point counts.
        map = new HashMap<Component, Float>();

        // initialize current states
        for (Controller controller : controllers) {
            // Remember last state of each component
            Component[] components = controller.getComponents();
            for (Component component : components) {
                map.put(component, component.getPollData());
            }
        }

        // The calling thread is held until a digital press, or until the parent, if given, is
        // closed, which gives null.
        while (parent == null || parent.isDisplayable()) {
            for (Controller controller : controllers) {
                controller.poll();

                // For each component
                Component[] components = controller.getComponents();
                for (Component component : components) {
                    // Get last poll value from map
                    Float prevValue = map.get(component);
                    // A component with no recorded value is treated as resting at zero.
                    if (prevValue == null) {
                        prevValue = 0.0f;
                    }

                    // get new poll value
                    float currValue = component.getPollData();

                    // If value has changed
                    if (currValue == prevValue) {
                        continue;
                    }

                    // A release back to zero and any analog movement are only stored and never
                    // returned. Axis motion therefore cannot end the scan.
                    if (currValue != 0) {
                        if (!component.isAnalog()) {
                            return new InputComponent(controller, component);
                        }

                    }
                    // Save value
                    map.put(component, currValue);
                }
            }
        }
        return null;
    }

    private Controller[] initControllers() {
        // Get the available controllers
        ControllerEnvironment ce = ControllerEnvironment.getDefaultEnvironment();
        Controller[] controllers = ce.getControllers();

        // Prints each controller as index, type and name to standard output.
        for (int i = 0; i < controllers.length; i++) {
            System.out.println(i + "[" + controllers[i].getType() + "]::" + controllers[i].getName());
        }
        return controllers;
    }
}
