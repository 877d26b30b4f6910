package engine.input.device;

/**
 * One gamepad port: the controller assigned to it and what it last sent. Events are strings of
 * the form code:value, the code being a type letter (a axis, b button, x/y POV) and an index, for
 * example "a1:-1" or "b3:1".
 */
public class Gamepad {
    /**
     * A byte index allows controllers up to 127.
     */
    private byte index;
    private String name;
    private String event;
    private String repeatEvent;
    private byte[] axes;
    private byte povX;
    private byte povY;

    /** Starts with no controller (index -1) and no axes. */
    public Gamepad() {
        index = -1;
        axes = new byte[0];
    }

    /** Type letter of an event: "a", "b", "x" or "y". */
    public static String toButtonType(String event) {
        // An empty string throws here.
        return event.substring(0, 1);
    }

    /** Index of the axis, button or POV of an event. */
    public static int toButtonIndex(String event) {
        // The index lies between the type letter and the colon, so "b12:1" gives 12. An event
        // without a colon throws.
        return Integer.parseInt(event.substring(1, event.indexOf(':')));
    }

    /** Value of an event: -1, 0 or 1. */
    public static int toButtonValue(String event) {
        // The value runs from after the colon to the end, so "a1:-1" gives -1. Without a colon the
        // whole string is parsed and fails.
        return Integer.parseInt(event.substring(event.indexOf(':') + 1));
    }

    /** Index in the detected controllers, -1 for none. */
    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    /** Controller name, null for none. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Event being handled, null outside it. */
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /** Event being repeated, null for none. */
    public String getRepeatEvent() {
        return repeatEvent;
    }

    public void setRepeatEvent(String repeatEvent) {
        this.repeatEvent = repeatEvent;
    }

    /** Makes room for the axes of the assigned controller, all at 0. */
    public void setAxeCount(int count) {
        // This replaces the array, so earlier values are lost.
        axes = new byte[count];
    }

    /** Sets all axes back to 0. */
    public void resetAxes() {
        java.util.Arrays.fill(axes, (byte) 0);
    }

    /** Last rounded value of an axis: -1, 0 or 1. */
    public byte getAxe(int index) {
        // An index at or beyond the count set by setAxeCount throws.
        return axes[index];
    }

    public void setAxe(int index, byte value) {
        axes[index] = value;
    }

    /** Last non-zero direction of the POV's x. */
    public byte getPovX() {
        return povX;
    }

    public void setPovX(byte povX) {
        this.povX = povX;
    }

    /** Last non-zero direction of the POV's y. */
    public byte getPovY() {
        return povY;
    }

    public void setPovY(byte povY) {
        this.povY = povY;
    }
}
