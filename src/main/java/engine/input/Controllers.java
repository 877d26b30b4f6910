package engine.input;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.java.games.input.ControllerEnvironment;

/**
 * The detected controllers and their event queue, over LWJGL's Controllers.
 */
public class Controllers {
    private static final List<Controller> controllers = new ArrayList<Controller>();

    /**
     * Detects the controllers anew. LWJGL and jinput scan only once per run, so their lists are
     * reset first. Returns true if a later call can see device changes, false if that reset or
     * the detection failed; it never throws, and a failed detection leaves no controllers.
     */
    public static boolean create() {
        // Reset runs first. Even if it fails, this one detection is still tried.
        boolean redetectable = reset();
        controllers.clear();
        try {
            org.lwjgl.input.Controllers.create();
            // LWJGL lists the devices that are not keyboards or mice, each split into its
            // sub-controllers, in the order jinput gives them; the devices are matched the same way.
            List<net.java.games.input.Controller> devices = new ArrayList<net.java.games.input.Controller>();
            for (net.java.games.input.Controller device : ControllerEnvironment.getDefaultEnvironment().getControllers()) {
                net.java.games.input.Controller.Type type = device.getType();
                if (!type.equals(net.java.games.input.Controller.Type.KEYBOARD) && !type.equals(net.java.games.input.Controller.Type.MOUSE)) addDevices(device, devices);
            }
            for (int i = 0; i < org.lwjgl.input.Controllers.getControllerCount(); i++) {
                // This pairing assumes both lists have the same length and order. A shorter jinput
                // list throws, which ends in no controllers and false.
                controllers.add(new Controller(org.lwjgl.input.Controllers.getController(i), devices.get(i)));
            }
        } catch (Exception e) {
            controllers.clear();
            return false;
        }
        return redetectable;
    }

    private static void addDevices(net.java.games.input.Controller device, List<net.java.games.input.Controller> devices) {
        net.java.games.input.Controller[] parts = device.getControllers();
        // Only leaf devices are kept. A composite device is replaced by its parts, recursively.
        if (parts.length == 0) devices.add(device);
        for (net.java.games.input.Controller part : parts) addDevices(part, devices);
    }

    /** Empties LWJGL's list and gives jinput a fresh environment, so create() scans again. */
    private static boolean reset() {
        try {
            // These private fields are found by name. A missing one throws before anything
            // changes, and reset answers false.
            Field created = org.lwjgl.input.Controllers.class.getDeclaredField("created");
            Field list = org.lwjgl.input.Controllers.class.getDeclaredField("controllers");
            Field count = org.lwjgl.input.Controllers.class.getDeclaredField("controllerCount");
            Field environment = ControllerEnvironment.class.getDeclaredField("defaultEnvironment");
            Constructor<?> fresh = Class.forName("net.java.games.input.DefaultControllerEnvironment").getDeclaredConstructor();
            created.setAccessible(true);
            list.setAccessible(true);
            count.setAccessible(true);
            environment.setAccessible(true);
            fresh.setAccessible(true);
            // The new environment is built before anything is cleared, so a failure here also
            // leaves the old state intact.
            ControllerEnvironment newEnvironment = (ControllerEnvironment) fresh.newInstance();
            // Queued events point at the old controller indexes, so they are dropped.
            org.lwjgl.input.Controllers.clearEvents();
            ((List<?>) list.get(null)).clear();
            count.setInt(null, 0);
            // With created set to false, LWJGL's create() scans again instead of returning at
            // once.
            created.setBoolean(null, false);
            // jinput's default environment keeps its controller list, so only a fresh one sees
            // devices plugged in or removed.
            environment.set(null, newEnvironment);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getControllerCount() {
        return controllers.size();
    }

    public static Controller getController(int index) {
        // An index outside the count throws.
        return controllers.get(index);
    }

    /** Moves to the next event of the polled controllers; false when none is left. */
    public static boolean next() {
        return org.lwjgl.input.Controllers.next();
    }

    public static Controller getEventSource() {
        // The LWJGL source index matches ours because both lists are filled in the same order.
        return controllers.get(org.lwjgl.input.Controllers.getEventSource().getIndex());
    }

    /** Index of the axis, button or POV the event is about. */
    public static int getEventControlIndex() {
        return org.lwjgl.input.Controllers.getEventControlIndex();
    }

    public static boolean isEventAxis() {
        return org.lwjgl.input.Controllers.isEventAxis();
    }

    public static boolean isEventButton() {
        return org.lwjgl.input.Controllers.isEventButton();
    }

    public static boolean isEventPovX() {
        return org.lwjgl.input.Controllers.isEventPovX();
    }

    public static boolean isEventPovY() {
        return org.lwjgl.input.Controllers.isEventPovY();
    }

    public static boolean getEventButtonState() {
        return org.lwjgl.input.Controllers.getEventButtonState();
    }
}
