/*
 * Stand-in for a component of a native JInput controller (part of the PressFileEnvironment
 * stand-in): reports 1.0 for the one poll after the press file named it, else 0.
 */
package jinputstub;

import net.java.games.input.AbstractComponent;
import net.java.games.input.Component;

/**
 * A button, key or axis of a stand-in controller.
 */
class PressComponent extends AbstractComponent {

    private final boolean analog;
    private final boolean relative;
    /** Named by the press file, waiting for its controller's next poll. */
    private boolean pressed;
    /** Down for the current poll of its controller. */
    private boolean down;
    /** A relative axis that is down and has not yet been sent as an event. */
    private boolean eventWaiting;

    PressComponent(String name, Component.Identifier id, boolean analog, boolean relative) {
        super(name, id);
        this.analog = analog;
        this.relative = relative;
    }

    @Override
    public boolean isAnalog() {
        return analog;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }

    void press() {
        pressed = true;
    }

    /** Called on each poll of the controller: a waiting press is down for this poll only. */
    void takePress() {
        down = pressed;
        eventWaiting = pressed && relative;
        pressed = false;
    }

    boolean takeEvent() {
        boolean waiting = eventWaiting;
        eventWaiting = false;
        return waiting;
    }

    @Override
    protected float poll() {
        return down ? 1.0f : 0.0f;
    }
}
