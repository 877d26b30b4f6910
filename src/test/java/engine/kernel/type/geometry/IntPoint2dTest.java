/*
 * Checks IntPoint2d's straight and Manhattan distances and its coordinate-only equality.
 */
package engine.kernel.type.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IntPoint2dTest {
    @Test
    void measuresStraightAndManhattanDistance() {
        IntPoint2d a = new IntPoint2d(1, 2);
        IntPoint2d b = new IntPoint2d(4, -2);
        // From (1, 2) to (4, -2) the offsets are 3 and -4, so the straight distance is 5 and the
        // Manhattan distance is 3 + 4 = 7.
        assertEquals(5.0, a.distance(b), 1e-9);
        assertEquals(7, a.rectDistance(b));
        assertEquals(7, b.rectDistance(1, 2));
    }

    @Test
    void equalsComparesCoordinatesAcrossSubclasses() {
        IntPoint2d point = new IntPoint2d(3, 5);
        IntRectangle rectangle = new IntRectangle(3, 5, 10, 10);
        // equals compares only x and y, so a rectangle at (3, 5) is equal whatever its size.
        assertTrue(point.equals(rectangle));
        assertTrue(point.equals(3, 5));
        assertFalse(point.equals(new IntPoint2d(5, 3)));
        // The cast picks the IntPoint2d overload, which returns false for null.
        assertFalse(point.equals((IntPoint2d) null));
    }
}
