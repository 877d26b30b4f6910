/*
 * Checks the parsers for gamepad event names made of a type letter, an index, a colon and a value.
 * For example, "b12:1" gives type "b", index 12 and value 1, and negative and zero values parse
 * too.
 */
package engine.input.device;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GamepadTest {
    @Test
    void parsesTypeIndexAndValueOfEventNames() {
        assertEquals("a", Gamepad.toButtonType("a1:-1"));
        assertEquals(1, Gamepad.toButtonIndex("a1:-1"));
        assertEquals(-1, Gamepad.toButtonValue("a1:-1"));
        assertEquals("b", Gamepad.toButtonType("b12:1"));
        assertEquals(12, Gamepad.toButtonIndex("b12:1"));
        assertEquals(1, Gamepad.toButtonValue("b12:1"));
        assertEquals("y", Gamepad.toButtonType("y0:0"));
        assertEquals(0, Gamepad.toButtonValue("y0:0"));
    }
}
