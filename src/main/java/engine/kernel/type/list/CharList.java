/*
 * Holds primitive chars in an array that grows on demand, with count giving the number of leading
 * slots in use. The private helpers expand and update resize that array: expand doubles it for
 * single appends, and update trims it to count before another list's contents are copied in.
 * Inserts rebuild the array at the exact new size.
 */
package engine.kernel.type.list;

import java.util.Iterator;

public class CharList implements Iterable<Character> {
    protected int count;
    protected char[] data;

    @Override
    public Iterator<Character> iterator() {
        return new Iterator<Character>() {
            private int index = -1;

            @Override
            public void remove() {
                // Removes the element last returned, then moves index back one so the following
                // next() sees what slid into its place.
                CharList.this.remove(index);
                index--;
            }

            @Override
            public Character next() {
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

    public CharList() {
        data = new char[0];
    }

    /**
     * Sets capacity to length while leaving count at 0.
     */
    public CharList(int length) {
        data = new char[length];
    }

    public CharList(char[] source) {
        data = new char[source.length];
        count = data.length;
        System.arraycopy(source, 0, data, 0, count);
    }

    public char get(int index) {
        if (index >= count) throw new ArrayIndexOutOfBoundsException(index);
        return data[index];
    }

    public int size() {
        return count;
    }

    public void set(int index, char value) {
        if (index >= count) {
            // E.g. count 1 and set(3, 'z') grows data to 4 elements, zeroes slots 1 and 2 and
            // leaves count at 4.
            data = expand(data, (index + 1));
            for (int i = count; i < index; i++) data[i] = 0;
            count = (index + 1);
        }
        data[index] = value;
    }

    public void add(int index, char[] values) {
        if (index < 0 || index > count) throw new ArrayIndexOutOfBoundsException();
        char[] temp = new char[count + values.length];
        System.arraycopy(data, 0, temp, 0, Math.min(count, index));
        System.arraycopy(values, 0, temp, index, values.length);
        // The tail from index onward moves right by values.length; e.g. inserting 2 chars at 1
        // into [a,b,c] moves b,c to slots 3 and 4.
        System.arraycopy(data, index, temp, (index + values.length), (count - index));
        data = temp;
        count = data.length;
    }

    public void add(int index, CharList list) {
        // values() trims the other list's array first, so only its count elements are inserted.
        add(index, list.values());
    }

    public void add(int index, char value) {
        if (index < 0 || index > count) throw new ArrayIndexOutOfBoundsException();
        char[] temp = new char[count + 1];
        System.arraycopy(data, 0, temp, 0, Math.min(count, index));
        temp[index] = value;
        System.arraycopy(data, index, temp, (index + 1), (count - index));
        data = temp;
        count = data.length;
    }

    public void add(char[] values) {
        add(count, values);
    }

    public void add(CharList list) {
        add(count, list.values());
    }

    public void add(char value) {
        // Grows only when every slot is in use, doubling capacity: 2 becomes 4, and 0 becomes 1.
        if (count == data.length) data = expand(data);
        data[count] = value;
        count++;
    }

    public char remove(int index) {
        if ((index < 0) || (index >= count)) throw new ArrayIndexOutOfBoundsException(index);
        char value = data[index];
        count--;
        for (int i = index; i < count; i++) {
            // Each later char moves down one slot; the loop stops at the new count, so the old
            // last slot keeps a stale copy.
            data[i] = data[i + 1];
        }
        return value;
    }

    public void clear() {
        count = 0;
    }

    public int indexOf(char value) {
        // Returns the first match, so with duplicates the lowest index wins; -1 means absent.
        for (int i = 0; i < count; i++) {
            if (data[i] == value) return i;
        }
        return -1;
    }

    public boolean contains(char value) {
        for (int i = 0; i < count; i++) {
            if (data[i] == value) return true;
        }
        return false;
    }

    public char[] subList(char[] list, int start, int length) {
        char[] output = new char[length];
        System.arraycopy(list, start, output, 0, length);
        return output;
    }

    public char[] subList(char[] list, int start) {
        return subList(list, start, list.length - start);
    }

    private char[] expand(char[] list, int newSize) {
        char[] temp = new char[newSize];
        System.arraycopy(list, 0, temp, 0, Math.min(newSize, list.length));
        return temp;
    }

    private char[] expand(char[] list) {
        return expand(list, list.length > 0 ? (list.length << 1) : 1);
    }

    // Trims the backing array down to the element count.
    private void update() {
        if (count == data.length) return;
        data = subList(data, 0, count);
    }

    private char[] values() {
        update();
        return data;
    }
}
