package engine.kernel.type.list;

import java.util.Iterator;

/**
 * Growable list of primitive ints; only the first count slots of data hold elements, and the
 * slots past count are spare capacity.
 */
public class IntList implements Iterable<Integer> {
    /**
     * Invariant: 0 <= count <= data.length.
     */
    protected int count;
    protected int[] data;

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            // Starts before the first slot because next() advances and then reads. It reads count
            // and data live, so values added during iteration are seen.
            private int index = -1;

            @Override
            public Integer next() {
                index++;
                return data[index];
            }

            @Override
            public boolean hasNext() {
                return index + 1 < count;
            }
        };
    }

    public IntList() {
        // Empty array, so the first add allocates length 1.
        data = new int[0];
    }

    public int get(int index) {
        // Only the upper bound is checked; a negative index throws at the array access.
        if (index >= count) throw new ArrayIndexOutOfBoundsException(index);
        return data[index];
    }

    public int size() {
        return count;
    }

    public void add(int value) {
        // Capacity doubles when full and starts at 1 from empty.
        if (count == data.length) {
            // Example: lengths go 0, 1, 2, 4, 8 as elements are added.
            int[] temp = new int[data.length > 0 ? (data.length << 1) : 1];
            System.arraycopy(data, 0, temp, 0, count);
            data = temp;
        }
        data[count] = value;
        count++;
    }

    public void clear() {
        // Only the count resets; the backing array keeps its length.
        count = 0;
    }

    public boolean contains(int value) {
        // Scans live slots only, so stale values past count never match.
        for (int i = 0; i < count; i++) {
            if (data[i] == value) return true;
        }
        return false;
    }
}
