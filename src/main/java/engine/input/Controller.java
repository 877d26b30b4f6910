package engine.input;

/**
 * One detected controller: LWJGL's controller plus the jinput device behind it, which tells
 * whether it is still connected. Made only by Controllers.create().
 */
public class Controller {
    private final org.lwjgl.input.Controller controller;
    private final net.java.games.input.Controller device;

    /**
     * The constructor is package-private, so only Controllers pairs an LWJGL controller with its
     * jinput device.
     */
    Controller(org.lwjgl.input.Controller controller, net.java.games.input.Controller device) {
        this.controller = controller;
        this.device = device;
    }

    public String getName() {
        return controller.getName();
    }

    /** Index in Controllers, the one getEventSource() reports. */
    public int getIndex() {
        // This matches the position in Controllers because create() adds controllers in LWJGL's
        // order.
        return controller.getIndex();
    }

    public int getAxisCount() {
        return controller.getAxisCount();
    }

    /** Value from -1 to 1. */
    public float getAxisValue(int index) {
        return controller.getAxisValue(index);
    }

    /** -1, 0 or 1. */
    public float getPovX() {
        return controller.getPovX();
    }

    /** -1, 0 or 1. */
    public float getPovY() {
        return controller.getPovY();
    }

    /** Reads the device; its changes then come out of Controllers.next(). */
    public void poll() {
        controller.poll();
    }

    /** False once the device is gone; its pending events stay for the next poll(). */
    public boolean isConnected() {
        // This polls the jinput device. It is LWJGL's poll() that queues events.
        return device.poll();
    }
}
