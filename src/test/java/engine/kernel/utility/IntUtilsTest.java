/*
 * Checks that IntUtils.drawWeightedKey picks keys in proportion to their weights. It swaps
 * Engine's private static random for one with known draws and sets the field back to null
 * afterwards.
 */
package engine.kernel.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import engine.Engine;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.jupiter.api.Test;

class IntUtilsTest {
    @Test
    void drawWeightedKeyGivesEachKeyItsWeight() throws Exception {
        int[] weights = {2, 0, 1, 3};
        // Draws 0, 1, 2, ... in turn, so six draws hit every spot of the total weight once.
        Random counting = new Random() {
            private int spot;

            @Override
            public int nextInt(int bound) { return spot++ % bound; }
        };
        Field random = Engine.class.getDeclaredField("random");
        random.setAccessible(true);
        // The field is static, so set takes null as its target.
        random.set(null, counting);
        int[] drawn = new int[weights.length];
        try {
            for (int i = 0; i < 6; i++) drawn[IntUtils.drawWeightedKey(weights)]++;
        } finally {
            random.set(null, null);
        }
        // The weights 2, 0, 1 and 3 total 6, so draws 0 to 5 hit each spot once and the counts
        // must equal the weights. Key 1, with weight 0, must never be picked.
        assertArrayEquals(weights, drawn);
    }
}
