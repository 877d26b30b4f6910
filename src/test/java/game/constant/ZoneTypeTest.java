/*
 * Checks every zone layout of every cave type: its size, that its first row holds a cell, and that
 * ZoneType.get returns it by its id.
 */
package game.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ZoneTypeTest {
    @Test
    void layoutsAreHalfSizeSquaresWithAnOuterRowCell() {
        for (CaveType caveType : CaveType.values()) {
            for (ZoneType zone : caveType.zoneTypes) {
                // For a cave of size 8 each zone must be 4 rows of 4 cells.
                assertEquals(caveType.size / 2, zone.cells.length, zone.name());
                boolean outerRowCell = false;
                for (byte[] row : zone.cells) assertEquals(caveType.size / 2, row.length, zone.name());
                // The flag becomes true if any first-row cell equals 1.
                for (byte cell : zone.cells[0]) outerRowCell |= cell == 1;
                // ServerMatchNetcode puts the entrance in the first row holding a cell.
                assertTrue(outerRowCell, zone.name());
                assertEquals(zone, ZoneType.get(zone.id));
            }
        }
    }
}
