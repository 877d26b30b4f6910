/*
 * Translates LWJGL mouse and keyboard events and controller events into calls on the Cartridge
 * once per engine cycle, mapping raw codes to logical buttons through Cartridge.getBind. Each port
 * owns a Gamepad bound by index to an entry of the detected controllers list, and port 0 also
 * carries the mouse and keyboard. A caller keeps a repeat going by passing the same Repeater to
 * repeat(): the snapshotted event re-fires after repeatDelay cycles, then at the caller's
 * interval. The repeat stops on a different press, a release of the repeated input, a scroll, or
 * disable(). cycle() clears the per-cycle event fields before dispatch, and on() must run first so
 * controllers are detected.
 */
package engine.input;

import engine.Cartridge;
import engine.Engine;
import engine.Powerable;
import engine.input.device.Gamepad;
import engine.kernel.Cyclable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class Input implements Powerable, Cyclable {
    private Cartridge game;
    /**
     * Port count, fixed at construction; it sizes every per-port array, and the keyboard and mouse
     * getters read index 0, so they need at least one port.
     */
    private byte gamepadCount;
    
    private boolean enabled;
    /**
     * Marks "no event" in the mouse and keyboard fields; it also fits in the byte-typed mouse
     * fields.
     */
    public static final int nullEvent = -1;

    public static final byte sourceNone = 0;
    public static final byte sourceKeyboard = 1;
    public static final byte sourceGamepad = 2;
    /**
     * setLastSource shifts this into previousSource, so hasLastSourceChanged compares only the two
     * latest calls.
     */
    private byte lastSource;
    private byte previousSource;
    
    /**
     * Holds a button only while its callback runs and is reset to nullEvent right after, so
     * callers see it only from inside a callback.
     */
    private byte mEvent;
    private int mwEvent;
    private int kbEvent;

    public static final byte mouseMain = 0;
    public static final byte mouseOff = 1;
    private boolean mouseVisible;    
    
    private int mouseX;
    private int mouseY;
    private int lastMouseX;
    private int lastMouseY;
    private boolean mouseMoved;
    
    private Gamepad[] gamepads;
    /**
     * A port's Gamepad index is a position in this list, so detectControllers reassigns ports
     * whenever it rebuilds the list.
     */
    private ArrayList<Controller> controllers;
    private boolean redetectable;
    private boolean hasGamepad;
    /**
     * Reused buffer for event strings of the form letter, control index, ':' and value, for
     * example "a3:1" or "b2:0".
     */
    private StringBuilder gb;
    
    /**
     * Cycles to wait before the first re-fire, counted again whenever the repeated event changes;
     * later re-fires use the caller's interval.
     */
    private static final int repeatDelay = 30;
    private Repeater[] repeaters;
    /**
     * True from the end of a cycle while a port repeats, which makes the getters return the
     * snapshot instead of the live fields; cleared at the start of each cycle.
     */
    private boolean[] repeatLooping;
    private long[] repeatCycles;
    /**
     * Snapshot fields for port 0 only, since only that port carries the mouse and keyboard.
     */
    private byte repeatEventM;
    private int repeatMouseX;
    private int repeatMouseY;
    private int repeatEventKb;
    private char repeatCharacter;
    
    /*
     *            Init
     */
    
    public Input(Cartridge game) {
        // Use the DirectInput plugin only
        AccessController.doPrivileged(
            new PrivilegedAction<Object>() {
                public Object run() {
                    // doPrivileged lets these property writes use this code's own permissions
                    // rather than its callers'.
                    System.setProperty("jinput.useDefaultPlugin", "false");
                    System.setProperty("net.java.games.input.plugins", "net.java.games.input.DirectInputEnvironmentPlugin");
                    return null;
                }
            }
        );
        
        this.game = game;
        this.gamepadCount = game.getControls().getGamepadCount();
        // Controls
        enabled = true;
        // Native key repeat is off so only real transitions arrive, and repetition comes only from
        // repeat().
        Keyboard.enableRepeatEvents(false);
        lastSource = sourceNone;
        previousSource = sourceNone;
        // Cursor
        mouseVisible = true;
        // Gamepad
        gamepads = new Gamepad[gamepadCount];
        // Every port gets a Gamepad up front, so gamepads[port] is non-null for any valid port.
        for (byte port = 0; port < gamepadCount; port++) gamepads[port] = new Gamepad();
        gb = new StringBuilder(8);
        // Repeat
        repeaters = new Repeater[gamepadCount];
        repeatLooping = new boolean[gamepadCount];
        repeatCycles = new long[gamepadCount];
        // Puts every port in the idle repeat state, including port 0's snapshot fields at
        // nullEvent.
        for (byte port = 0; port < gamepadCount; port++) stopRepeat(port);
        // Memory
        controllers = new ArrayList<Controller>();
        redetectable = false;
        mouseX = 0;
        mouseY = 0;
        lastMouseX = 0;
        lastMouseY = 0;
        mouseMoved = false;
    }
    
    /*
     *            Is
     */
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /*
     *            Gets
     */
    
    public int getKeyboardEvent() {
        // While port 0 repeats between cycles this returns the captured key, not the live field.
        if (!repeatLooping[0]) return kbEvent;
        return repeatEventKb;
    }
    
    public String getGamepadEvent(byte port) {
        if (port < 0 || port >= gamepadCount) return null;
        if (!repeatLooping[port]) return gamepads[port].getEvent();
        return gamepads[port].getRepeatEvent();
    }
    public char getEventCharacter() {
        // Keyboard.getEventCharacter reads LWJGL's current event, so the live value is meaningful
        // only while a key event is being dispatched.
        if (!repeatLooping[0]) return Keyboard.getEventCharacter();
        return repeatCharacter;
    }

    public byte getMouseEvent() {
        if (!repeatLooping[0]) return mEvent;
        return repeatEventM;
    }
    public int getMouseWheelEvent() {
        return mwEvent;
    }
    
    public int getMouseX() {
        return mouseX;
    }
    public int getMouseY() {
        return mouseY;
    }
    
    public boolean isMouseGrabbed() {
        if (!Mouse.isCreated()) return false;
        return Mouse.isGrabbed();
    }
    public boolean isMouseVisible() {
        return mouseVisible;
    }
    
    public boolean hasMouseMoved() {
        return mouseMoved;
    }
    
    public byte getLastSource() {
        return lastSource;
    }
    public boolean hasLastSourceChanged() {
        if (lastSource != previousSource)return true;
        return false;
    }
    
    public int getGamepadIndex(byte port) {
        // Returns -1 both for a port out of range and for a port with no controller assigned.
        if (port < 0 || port >= gamepadCount) return -1;
        return gamepads[port].getIndex();
    }
    public String getGamepadName(byte port) {
        if (port < 0 || port >= gamepadCount) return null;
        return gamepads[port].getName();
    }
    public List<Controller> getControllers() {
        return controllers;
    }
    public boolean isRedetectable() {
        return redetectable;
    }
    
    public static String getStringKb(int input) {
        return Keyboard.getKeyName(input);
    }
    
    /**
     * Examples: "a2:1" gives "AXIS2+", "y0:-1" gives "POVY0-", "b5:1" gives "BUTTON5"; any value
     * other than "1" gives "-", an unknown letter gives "", and axis or pov input without ':'
     * throws.
     */
    public static String getStringGp(String input) {
        String[] data = input.split(":");
        switch (data[0].substring(0, 1)) {
            case "a":
                return "AXIS" + data[0].substring(1) + (data[1].equals("1") ? "+" : "-");
            case "b":
                return "BUTTON" + data[0].substring(1);
            case "x":
                return "POVX" + data[0].substring(1) + (data[1].equals("1") ? "+" : "-");
            case "y":
                return "POVY" + data[0].substring(1) + (data[1].equals("1") ? "+" : "-");
        }
        return "";
    }
    
    public boolean isRepeating(byte port) {
        if (repeaters[port] != null) return true;
        return false;
    }

    /*
     *            Sets
     */
    
    public void enable() {
        enabled = true;
    }
    public void disable() {
        // Stops every repeat so nothing re-fires while disabled; cycle still drains the event
        // queues but dispatches nothing.
        enabled = false;
        for (byte port = 0; port < gamepadCount; port++) stopRepeat(port);
    }
    
    public void setGamepadIndex(byte port, int gamepadIndex) {
        // Accepts -1 to unassign or a valid list position; any other value returns without a
        // change.
        if (gamepadIndex < -1 || gamepadIndex >= controllers.size()) return;
        
        if (gamepadIndex != -1) {
            // Disassociate
            for (byte i = 0; i < gamepadCount; i++) {
                if (i != port && getGamepadIndex(i) == gamepadIndex) setGamepadIndex(i, -1);
            }
        }
        gamepads[port].setIndex((byte) gamepadIndex);
        // Clears stored axis values so readings left from the previous controller cannot produce
        // false transitions.
        gamepads[port].resetAxes();
        if (gamepads[port].getIndex() != -1) {
            gamepads[port].setAxeCount(controllers.get(gamepadIndex).getAxisCount());
            gamepads[port].setName(controllers.get(gamepadIndex).getName());
        } else {
            gamepads[port].setAxeCount(0);
            gamepads[port].setName(null);
        }
    }

    public void setMouseGrabbed(boolean grabbed) {
        if (Mouse.isCreated()) Mouse.setGrabbed(grabbed);
    }
    public void setMouseVisible(boolean visible) {
        // Hides the pointer by installing a fully transparent native cursor of the minimum size;
        // mouseVisible changes only if the cursor call succeeds, so a failure leaves it reporting
        // visible.
        if (!visible) {
            if (!isMouseVisible()) return;
            int size = Cursor.getMinCursorSize();
            // Holds one int pixel per cell, size*size in all, each written as 0 by the loops
            // below.
            IntBuffer buffer = ByteBuffer.allocateDirect(size * size * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) buffer.put(0);
            }
            // Resets the position to 0 so the Cursor reads the pixels from the start.
            buffer.flip();
            try {
                // Fully transparent cursor
                Mouse.setNativeCursor(new Cursor(size, size, 0, size - 1, 1, buffer, null));
                mouseVisible = false;
            } catch (LWJGLException e) {
                // Fail with no Cursor support
            }
        } else {
            if (isMouseVisible()) return;
            try {
                Mouse.setNativeCursor(null);
                mouseVisible = true;
            } catch (LWJGLException e) {
                // Fail with no Cursor support 
            }
        }
    }
    
    public void setLastSource(byte source) {
        previousSource = lastSource;
        lastSource = source;
    }

    /**
     * Returns false when another Repeater holds the port, after stopping that repeat, so the
     * caller's next call starts its own. The first call snapshots the current events and schedules
     * the first fire; for example, at cycle 100 it fires at 130.
     */
    public boolean repeat(byte port, int interval, Repeater repeater) {
        if (repeaters[port] == null) {
            repeaters[port] = repeater;
            if (port == 0) {
                repeatEventM = getMouseEvent();
                repeatMouseX = getMouseX();
                repeatMouseY = getMouseY();
                repeatEventKb = getKeyboardEvent();                
                if (repeatEventKb != nullEvent) repeatCharacter = getEventCharacter();
            }
            gamepads[port].setRepeatEvent(gamepads[port].getEvent());
            repeatCycles[port] = Engine.getCycle() + repeatDelay;
        } else {
            if (repeater != repeaters[port]) {
                stopRepeat(port);
                return false;
            }
            // A call made from the re-fired press inside cycle sees repeatLooping already true, so
            // the getters return the snapshot, the test fails and the next fire comes interval
            // cycles later; at cycle 130 with interval 5 that is 135.
            if ((port == 0 && getMouseEvent() != repeatEventM) || (port == 0 && getKeyboardEvent() != repeatEventKb) || (getGamepadEvent(port) != gamepads[port].getRepeatEvent())) {
                if (port == 0) {
                    repeatEventM = getMouseEvent();
                    repeatMouseX = getMouseX();
                    repeatMouseY = getMouseY();
                    repeatEventKb = getKeyboardEvent();                
                    if (repeatEventKb != nullEvent) repeatCharacter = getEventCharacter();
                }
                gamepads[port].setRepeatEvent(gamepads[port].getEvent());
                repeatCycles[port] = Engine.getCycle() + repeatDelay;
            } else {
                repeatCycles[port] = Engine.getCycle() + interval;
            }
        }
        return true;
    }
    
    /**
     * Remembers each port's binding as index and name joined together, for example "1Pad", and
     * restores it only if the rebuilt list has a controller with that name at that same position.
     * An unassigned port stores "-1null", which never matches because positions start at 0.
     */
    public void detectControllers() throws Exception {
        hasGamepad = false;
        String[] temp = new String[gamepads.length];
        for (byte i = 0; i < gamepads.length; i++) {
            temp[i] = gamepads[i].getIndex() + gamepads[i].getName();
            gamepads[i].setIndex((byte) -1);
            gamepads[i].setName(null);
        }
        controllers.clear();
        // Stores the result of Controllers.create(), which isRedetectable reports.
        redetectable = Controllers.create();
        for (int i = 0; i < Controllers.getControllerCount(); i++) controllers.add(Controllers.getController(i));
        // With no controllers, cycle skips polling and only drains the controller queue.
        hasGamepad = !controllers.isEmpty();
        for (byte i = 0; i < gamepads.length; i++) {
            if (temp[i] != null) {
                for (int c = 0; c < controllers.size(); c++) {
                    if (temp[i].equals(c + controllers.get(c).getName())) setGamepadIndex(i, c);
                }
            }
        }
    }
    
    /*
     *            power
     */
    
    @Override
    public void on() throws Exception {
        // Controllers are detected again on every power-on; if Mouse.create fails the mouse stays
        // absent, and the grab methods test Mouse.isCreated before use.
        detectControllers();
        if (Mouse.isCreated()) return;
        try {
            Mouse.create();
        } catch (Exception e) {
            // Fail with no Mouse support
        }
    }
    public void off() {
        if (Mouse.isCreated()) Mouse.destroy();
    }

    public void included() {
        
    }
    public void excluded() {
     
    }
    
    /*
     *            cycle
     */
    
    @Override
    public void cycle() {
        // Logical buttons from the bindings for the event being handled; -1 means no button.
        byte button = -1;
        byte resetAxis = -1;
        
        // Cleared so callbacks during this dispatch read live events; the end of the method sets
        // it again for ports that still repeat.
        for (byte port = 0; port < gamepadCount; port++) repeatLooping[port] = false;
        
        mEvent = nullEvent;
        mwEvent = 0;
        kbEvent = nullEvent;
        for (Gamepad gamepad : gamepads) gamepad.setEvent(null);
        // Mouse
        mouseX = (int) (Mouse.getX() / (Display.getWidth() / 432f));
        // LWJGL's y axis starts at the bottom, so it is flipped onto 240 logical rows: with a
        // 480-pixel display, getY 0 gives 239 and getY 479 gives 0.
        mouseY = 239 - (int) (Mouse.getY() / (Display.getHeight() / 240f));
        mouseMoved = lastMouseX != getMouseX() || lastMouseY != getMouseY();                
        lastMouseX = getMouseX();
        lastMouseY = getMouseY();
        if (mouseMoved && enabled) game.mouseMove(getMouseX(), getMouseY());
        
        // Events are read even when the window is inactive or input is disabled, so they are
        // dropped rather than delivered later.
        while (Mouse.next()) {
            if (Display.isActive() && enabled) {
                mEvent = (byte) Mouse.getEventButton();
                // Only buttons 0 and 1 reach the game; other values, including events with no
                // button, are ignored.
                if (mEvent == mouseMain || mEvent == mouseOff) {
                    if (Mouse.getEventButtonState()) {
                        game.mousePress(getMouseX(), getMouseY(), mEvent);
                        // Pressing a different button cancels the repeat, and releasing the
                        // repeated button cancels it too.
                        if (repeaters[0] != null && mEvent != repeatEventM) stopRepeat((byte) 0);
                    } else {
                        game.mouseRelease(getMouseX(), getMouseY(), mEvent);
                        if (repeaters[0] != null && mEvent == repeatEventM) stopRepeat((byte) 0);
                    }
                }
                mEvent = (byte) nullEvent;

                mwEvent = Mouse.getEventDWheel();  
                if (mwEvent != 0) {
                    game.mouseScroll(getMouseX(), getMouseY(), mwEvent);
                    // Any wheel movement cancels port 0's repeat.
                    stopRepeat((byte) 0);
                }
                mwEvent = 0;
            }
        }        
        // Keyboard
        while (Keyboard.next()) {
            if (Display.isActive() && enabled) {
                kbEvent = Keyboard.getEventKey();
                // Key presses and releases are both sent to port 0 as the bound logical button.
                button = Cartridge.getBind(kbEvent);
                if (Keyboard.getEventKeyState()) {
                    // Only presses, not releases, mark the keyboard as the last source.
                    setLastSource(sourceKeyboard); 
                    game.inputPress((byte) 0, button);
                    if (repeaters[0] != null && kbEvent != repeatEventKb) stopRepeat((byte) 0);
                } else {
                    game.inputRelease((byte) 0, button);
                    if (repeaters[0] != null && kbEvent == repeatEventKb) stopRepeat((byte) 0);
                }
                kbEvent = (byte) nullEvent;
            }
        }
        if (hasGamepad) {
            // Poll assigned gamepads
            for (byte port = 0; port < gamepadCount; port++) {
                if (gamepads[port].getIndex() != -1) controllers.get(gamepads[port].getIndex()).poll();
            }
            while (Controllers.next()) {
                if (Display.isActive() && enabled) {
                    Controller controller = null;
                    Gamepad gamepad = null;
                    byte port = (byte) -1;
                    for (byte i = 0; i < gamepadCount; i++) {
                        // Matches the event's source controller to the port it is bound to; events
                        // from unbound controllers leave port at -1 and are dropped.
                        if (gamepads[i].getIndex() != -1 && controllers.get(gamepads[i].getIndex()).getIndex() == Controllers.getEventSource().getIndex()) {
                            port = i;
                            controller = controllers.get(gamepads[port].getIndex());
                            gamepad = gamepads[port];
                            break;
                        }
                    }
                    if (port != -1) {
                        int index = Controllers.getEventControlIndex();
                        byte value;
                        gb.setLength(0);
                        
                        if (Controllers.isEventAxis()) {
                            gb.append("a");
                            gb.append(index);
                            // Rounding turns an axis reading into a step, for example 0.6 becomes
                            // 1 and 0.4 becomes 0.
                            value = (byte) Math.round(controller.getAxisValue(index));
                            // Only a change in the rounded value is an event; going from 0.6 to
                            // 0.7 rounds to 1 both times and is skipped.
                            if (gamepad.getAxe(index) != value) {
                                byte previousAxeValue = gamepad.getAxe(index);
                                gamepad.setAxe(index, value);
                                if (value != 0) {
                                    // A jump straight from -1 to 1 first releases the old
                                    // direction's binding through resetAxis, then presses the new
                                    // one.
                                    if (previousAxeValue != 0) {
                                        resetAxis = Cartridge.getBind(port, gb.toString(), previousAxeValue);
                                    }
                                    button = Cartridge.getBind(port, gb.toString(), value);
                                } else {
                                    // A return to 0 releases the binding of the direction held
                                    // before; for example, axis 3 going from -1 to 0 releases the
                                    // binding for "a3" with -1.
                                    button = Cartridge.getBind(port, gb.toString(), previousAxeValue);
                                }
                            } else {
                                continue;
                            }
                        } else if (Controllers.isEventButton()) {
                            gb.append("b");
                            gb.append(index);
                            value = (byte) (Controllers.getEventButtonState() ? 1 : 0);
                            button = Cartridge.getBind(port, gb.toString(), value);
                        } else if (Controllers.isEventPovX()) {
                            gb.append("x");
                            gb.append(index);
                            value = (byte) controller.getPovX();                            
                            // The last nonzero direction is stored so that returning to centre (0)
                            // releases the direction that was pressed.
                            if (value != 0) {
                                button = Cartridge.getBind(port, gb.toString(), value);
                                gamepad.setPovX(value);
                            } else {
                                button = Cartridge.getBind(port, gb.toString(), gamepad.getPovX());
                            }
                        } else if (Controllers.isEventPovY()) {
                            gb.append("y");
                            gb.append(index);
                            value = (byte) controller.getPovY();
                            if (value != 0) {
                                button = Cartridge.getBind(port, gb.toString(), value);
                                gamepad.setPovY(value);
                            } else {
                                button = Cartridge.getBind(port, gb.toString(), gamepad.getPovY());
                            }
                        } else {
                            continue;
                        }
                        // The string exists only during the callbacks and is cleared right after
                        // them, so getGamepadEvent returns null outside dispatch.
                        gb.append(":");
                        gb.append(value);
                        gamepad.setEvent(gb.toString());
                        if (value != 0) {
                            // Only port 0 updates the last source.
                            if (port == 0) setLastSource(sourceGamepad);                            
                            if (resetAxis != -1) game.inputRelease(port, resetAxis);
                            game.inputPress(port, button);
                            if (repeaters[port] != null && !gamepad.getEvent().equals(gamepad.getRepeatEvent())) stopRepeat(port);
                        } else {
                            game.inputRelease(port, button);
                            // A release cancels the repeat when it comes from the same control as
                            // the repeated event, compared on the part before ':', whatever the
                            // value.
                            if (repeaters[port] != null && gamepad.getRepeatEvent() != null && gamepad.getEvent().split(":")[0].equals(gamepad.getRepeatEvent().split(":")[0])) stopRepeat(port);
                        }
                        gamepad.setEvent(null);
                    }
                }
            }
        } else {
            // Drain pending events
            while (Controllers.next()) {}
        }
        // Port 0 re-fires by priority: mouse, then keyboard, then gamepad. A mouse repeat holds
        // only while the pointer stays where the repeat began. repeatCycles is not advanced here,
        // so the next fire time moves only when the game calls repeat() again.
        if (repeaters[0] != null) {
            repeatLooping[0] = true;
            if (Engine.getCycle() >= repeatCycles[0]) {
                if (repeatEventM != nullEvent) {
                    if (repeatMouseX == getMouseX() && repeatMouseY == getMouseY()) {
                        game.mousePress(getMouseX(), getMouseY(), repeatEventM);
                    } else {
                        stopRepeat((byte) 0);
                    }
                } else if (repeatEventKb != nullEvent) {
                    game.inputPress((byte) 0, Cartridge.getBind(repeatEventKb));
                } else if (gamepads[0].getRepeatEvent() != null) {
                    // This binding lookup takes the whole "code:value" event string.
                    game.inputPress((byte) 0, Cartridge.getBind((byte) 0, gamepads[0].getRepeatEvent()));
                }
            }
        }
        if (gamepadCount > 1) {
            // Ports above 0 repeat only gamepad events.
            for (byte port = 1; port < gamepadCount; port++) {
                if (repeaters[port] != null) {
                    repeatLooping[port] = true;
                    if (Engine.getCycle() >= repeatCycles[port] && this.gamepads[port].getRepeatEvent() != null) {
                        game.inputPress(port, Cartridge.getBind(port, this.gamepads[port].getRepeatEvent()));
                    }
                }
            }
        }
    }
    
    private void stopRepeat(byte port) {
        // Out-of-range ports are ignored; otherwise this clears the token, the fire time and the
        // gamepad snapshot, and for port 0 also the mouse and keyboard snapshot.
        if (port < 0 || port >= gamepadCount) return;
        repeaters[port] = null;
        repeatCycles[port] = 0;
        if (port == 0) {
            repeatEventM = (byte) nullEvent;
            repeatMouseX = nullEvent;
            repeatMouseY = nullEvent;
            repeatEventKb = nullEvent;
            repeatCharacter = 0;
        }        
        gamepads[port].setRepeatEvent(null);
    }
}
