package engine.kernel.type;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class RecordTest {
    static class Item implements Entry {
        final int id;
        String name;

        Item(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    @Test
    void findsEntriesByIdAfterUnorderedAdds() {
        Record<Item> record = new Record<>();
        Item[] items = {new Item(7, "g"), new Item(-3, "a"), new Item(12, "z"), new Item(0, "m")};
        for (Item item : items) record.add(item);

        for (Item item : items) assertSame(item, record.findById(item.id));
        assertNull(record.findById(5));

        record.removeById(12);
        assertNull(record.findById(12));
        assertSame(items[0], record.findById(7));
    }
}
