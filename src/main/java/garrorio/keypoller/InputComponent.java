package garrorio.keypoller;

import net.java.games.input.Component;
import net.java.games.input.Controller;

/**
 * A component that a scan saw pressed, with the controller it belongs to.
 */
public class InputComponent {

    private final Controller parentController;
    private final Component component;

    public InputComponent(Controller parentController, Component component) {
        this.parentController = parentController;
        this.component = component;
    }

    public Controller getParentController() {
        return parentController;
    }

    public Component getComponent() {
        return component;
    }

    /**
     * Names the controller with its type, then the component with its identifier.
     */
    @Override
    public String toString() {
        return "[" + parentController.getType() + "]::" + parentController.getName() + " -> "
                + component.getName() + " (identifier '" + component.getIdentifier() + "')";
    }
}
