/*
 * Stores primitive booleans in a growable array, where count marks how many leading slots of data
 * hold elements and the rest is spare capacity. Single appends grow data by doubling, while
 * inserts and bulk adds rebuild it at exactly the new size. Reads, searches and the iterator look
 * only at the first count slots.
 */
package engine.kernel.type.list;

import java.util.Iterator;

public class BooleanList implements Iterable<Boolean> {
    protected int count;
    protected boolean[] data;

    @Override
    public Iterator<Boolean> iterator() {
        return new Iterator<Boolean>() {
            private int index = -1;

            // Steps index back after removing so the element shifted into the freed slot is
            // returned by the next call to next().
            @Override
            public void remove() {
                BooleanList.this.remove(index);
                index--;
            }

            @Override
            public Boolean next() {
                index++;
                return data[index];
            }

            @Override
            public boolean hasNext() {
                if (index + 1 < count) return true;
                return false;
            }
        };
    }

    public BooleanList() {
        data = new boolean[0];
    }

    /**
     * Reserves capacity only; count stays 0, so the list starts empty.
     */
    public BooleanList(int length) {
        data = new boolean[length];
    }

    public BooleanList(boolean[] source) {
        data = new boolean[source.length];
        count = data.length;
        System.arraycopy(source, 0, data, 0, count);
    }

    public boolean get(int index) {
        if (index >= count) throw new ArrayIndexOutOfBoundsException(index);
        return data[index];
    }

    public int size() {
        return count;
    }

    public void set(int index, boolean value) {
        // Writing past the end grows data to exactly index + 1 and fills the gap with false; e.g.
        // count 2 and set(5, true) gives count 6 with slots 2 to 4 false.
        if (index >= count) {
            data = expand(data, (index + 1));
            for (int i = count; i < index; i++) data[i] = false;
            count = (index + 1);
        }
        data[index] = value;
    }

    public void add(int index, boolean[] values) {
        if (index < 0 || index > count) throw new ArrayIndexOutOfBoundsException();
        boolean[] temp = new boolean[count + values.length];
        // After the bounds check index is at most count, so this copies the first index elements.
        // E.g. [a,b,c] with add(1, [x,y]) yields a, x, y, b, c.
        System.arraycopy(data, 0, temp, 0, Math.min(count, index));
        System.arraycopy(values, 0, temp, index, values.length);
        System.arraycopy(data, index, temp, (index + values.length), (count - index));
        data = temp;
        count = data.length;
    }

    public void add(int index, BooleanList list) {
        add(index, list.values());
    }

    public void add(int index, boolean value) {
        if (index < 0 || index > count) throw new ArrayIndexOutOfBoundsException();
        boolean[] temp = new boolean[count + 1];
        System.arraycopy(data, 0, temp, 0, Math.min(count, index));
        temp[index] = value;
        System.arraycopy(data, index, temp, (index + 1), (count - index));
        data = temp;
        count = data.length;
    }

    public void add(boolean[] values) {
        add(count, values);
    }

    public void add(BooleanList list) {
        add(count, list.values());
    }

    public void add(boolean value) {
        // Doubles capacity only when full, so appends from empty grow it 1, 2, 4, 8.
        if (count == data.length) data = expand(data);
        data[count] = value;
        count++;
    }

    public boolean remove(int index) {
        if ((index < 0) || (index >= count)) throw new ArrayIndexOutOfBoundsException(index);
        boolean value = data[index];
        // Shrinking count first makes the loop shift later elements left by one; the old last slot
        // keeps a stale copy beyond count.
        count--;
        for (int i = index; i < count; i++) {
            data[i] = data[i + 1];
        }
        return value;
    }

    public void clear() {
        // Only resets count; data keeps its capacity and old contents.
        count = 0;
    }

    public int indexOf(boolean value) {
        for (int i = 0; i < count; i++) {
            if (data[i] == value) return i;
        }
        return -1;
    }

    public boolean contains(boolean value) {
        for (int i = 0; i < count; i++) {
            if (data[i] == value) return true;
        }
        return false;
    }

    public boolean[] subList(boolean[] list, int start, int length) {
        boolean[] output = new boolean[length];
        System.arraycopy(list, start, output, 0, length);
        return output;
    }

    public boolean[] subList(boolean[] list, int start) {
        return subList(list, start, list.length - start);
    }

    private boolean[] expand(boolean[] list, int newSize) {
        boolean[] temp = new boolean[newSize];
        System.arraycopy(list, 0, temp, 0, Math.min(newSize, list.length));
        return temp;
    }

    private boolean[] expand(boolean[] list) {
        return expand(list, list.length > 0 ? (list.length << 1) : 1);
    }

    // Trims the backing array down to the element count.
    private void update() {
        if (count == data.length) return;
        data = subList(data, 0, count);
    }

    private boolean[] values() {
        // Trimming first means the array holds exactly count elements; it is this list's own data,
        // which the add overloads then copy.
        update();
        return data;
    }
}
