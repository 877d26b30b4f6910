package engine;

/**
* The Engine controls class manages which button will react to which input event.
* @engine.package engine
*/
public class EngineControls {
    /** Null Button ID. These inputs will be ignored. */
    public static final byte nullButton = -1;
    /** Null Keyboard Event ID. */
    public static final int nullEventKb = -1;

    /** LEFT Button ID. */
    public static final byte left = 0;
    /** RIGHT Button ID. */
    public static final byte right = 1;
    /** UP Button ID. */
    public static final byte up = 2;
    /** DOWN Button ID. */
    public static final byte down = 3;
    /** ACTION Button ID. */
    public static final byte action = 4;
    /** BACK Button ID. */
    public static final byte back = 5;

    private byte gamepadCount;
    /**
     * Button IDs index both arrays directly, so valid IDs run from 0 to buttonCount - 1; other
     * values throw ArrayIndexOutOfBoundsException.
     */
    private byte buttonCount;
    private int[] buttonKb;
    private String[][] buttonGp;

    /**
    * Constructor.
    * @param gamepadCount Gamepad Count.
    * @param buttonCount Button Count.
    */
    public EngineControls(byte gamepadCount, byte buttonCount) {
        this.gamepadCount = gamepadCount;
        this.buttonCount = buttonCount;

        // Keyboard slots start at 0, not nullEventKb; gamepad slots start as null and are skipped
        // by every lookup.
        buttonKb = new int[this.buttonCount];
        buttonGp = new String[this.gamepadCount][];
        // Each port gets its own row of buttonCount slots, so gamepad bindings are per port while
        // keyboard bindings are shared.
        for (byte i = 0; i < buttonGp.length; i++) {
            buttonGp[i] = new String[this.buttonCount];
        }
    }

    /**
    * Get Gamepad Count.
    * @return Gamepad Count.
    */
    public byte getGamepadCount() { return gamepadCount; }
    /**
    * Get Button Count.
    * @return Button Count.
    */
    public byte getButtonCount() { return buttonCount; }
    /**
    * Get Keyboard Event ID of a Button ID.
    * @param button Button ID.
    * @return Keyboard Event ID.
    */
    public int getButtonKb(byte button) { return buttonKb[button]; }
    /**
    * Get Gamepad Event Data of a Button ID.
    * @param port Gamepad Port.
    * @param button Button ID.
    * @return Gamepad Event.
    */
    public String getButtonGp(int port, byte button) { return buttonGp[port][button]; }

    /**
    * Get Button ID of a specific Keyboard Event ID.
    * @param kbEvent Keyboard Event ID.
    * @return Button ID (nullButton if none).
    */
    public byte getBind(int kbEvent) {
        for (byte i = 0; i < buttonKb.length; i++) {
            // Returns the lowest button ID holding kbEvent; unset entries hold 0, so a kbEvent of
            // 0 matches the first unbound button.
            if (buttonKb[i] == kbEvent) { return i; }
        }
        return nullButton;
    }
    /**
    * Get Button ID of a specific Gamepad Event Data.
    * @param port Gamepad Port.
    * @param eventGpName Gamepad Event Name.
    * @param eventGpValue Gamepad Event Value.
    * @return Button ID (nullButton if none).
    */
    public byte getBind(int port, String eventGpName, int eventGpValue) {
        if (eventGpValue != 0) {
            for (byte i = 0; i < buttonGp[port].length; i++) {
                // A nonzero value must match the stored "name:value" text exactly, so "axis:1" and
                // "axis:-1" map to different buttons.
                if (buttonGp[port][i] != null && buttonGp[port][i].equals(eventGpName + ":" + eventGpValue)) { return i; }
            }
            return nullButton;
        }
        // A zero value matches on the name part alone, so releasing an axis or button resolves to
        // whichever button holds that name, whatever value was bound.
        for (byte i = 0; i < buttonGp[port].length; i++) {
            if (buttonGp[port][i] != null && buttonGp[port][i].split(":")[0].equals(eventGpName)) { return i; }
        }
        return nullButton;
    }
    /**
    * Get Button ID of a specific Gamepad Event Data.
    * @param port Gamepad Port.
    * @param eventGp Gamepad Event [Name:Value] (string and value separated by colon).
    * @return Button ID (nullButton if none).
    */
    public byte getBind(int port, String eventGp) {
        String[] name = eventGp.split(":");

        // Throws ArrayIndexOutOfBoundsException when eventGp has no colon and
        // NumberFormatException when the part after it is not an integer.
        if (Integer.parseInt(name[1]) != 0) {
            for (byte i = 0; i < buttonGp[port].length; i++) {
                if (buttonGp[port][i] != null && buttonGp[port][i].equals(eventGp)) { return i; }
            }
            return nullButton;
        }
        for (byte i = 0; i < buttonGp[port].length; i++) {
            if (buttonGp[port][i] != null && buttonGp[port][i].split(":")[0].equals(name[0])) { return i; }
        }
        return nullButton;
    }

    /**
    * Bind Button ID to a specific Keyboard Event ID.
    * This operation will swap inputs if another button is already bound to keyboard event.
    * @param button Button ID.
    * @param kbEvent Keyboard Event ID.
    */
    public void setBind(byte button, int kbEvent) {
        // Swap rule: the button previously holding kbEvent takes over this button's old key, so no
        // key is ever bound to two buttons through this method.
        byte bound = getBind(kbEvent);
        if (bound == nullButton) { buttonKb[button] = kbEvent; }
        else { buttonKb[bound] = buttonKb[button]; buttonKb[button] = kbEvent; }
    }
    /**
    * Bind Button ID to a specific Gamepad Event Data.
    * This operation will swap inputs if another button is already bound to gamepad event.
    * @param port Gamepad Port.
    * @param button Button ID.
    * @param eventGpName Gamepad Event Name.
    * @param eventGpValue Gamepad Event Value.
    */
    public void setBind(int port, byte button, String eventGpName, int eventGpValue) {
        // With a zero value the lookup matches by name only, so binding "x:0" swaps with any
        // button bound to "x" at any value.
        byte bound = getBind(port, eventGpName, eventGpValue);
        if (bound == nullButton) { buttonGp[port][button] = eventGpName + ":" + eventGpValue; }
        else { buttonGp[port][bound] = buttonGp[port][button]; buttonGp[port][button] = eventGpName + ":" + eventGpValue; }
    }
    /**
    * Bind Button ID to a specific Gamepad Event Data.
    * This operation will swap inputs if another button is already bound to gamepad event.
    * @param port Gamepad Port.
    * @param button Button ID.
    * @param eventGp Gamepad Event [Name:Value] (string and value separated by colon).
    */
    public void setBind(int port, byte button, String eventGp) {
        // Only the first two colon-separated parts are used; extra parts are ignored.
        String[] data = eventGp.split(":");
        setBind(port, button, data[0], Integer.parseInt(data[1]));
    }
}
