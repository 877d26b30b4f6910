package engine.kernel.type.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IntListTest {
    @Test
    void keepsAddedValuesInOrderAndClears() {
        IntList list = new IntList();
        for (int i = 0; i < 5; i++) list.add(i * 10);
        assertEquals(5, list.size());
        assertEquals(30, list.get(3));
        assertTrue(list.contains(40));
        assertFalse(list.contains(7));
        int sum = 0;
        for (int value : list) sum += value;
        assertEquals(100, sum);

        list.clear();
        assertEquals(0, list.size());
        assertFalse(list.contains(40));
        assertFalse(list.iterator().hasNext());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> list.get(0));
    }
}
