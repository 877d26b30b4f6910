package engine.kernel;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip archive of data files, read whole into memory.
 */
public class Archive {
    /** The entries by name. */
    private Map<String, byte[]> entries = new HashMap<>();

    /**
     * Read an archive.
     *
     * @param input      The zip data.
     * @throws Exception If the data can not be read.
     */
    public Archive(InputStream input) throws Exception {
        // Every entry is held in memory. Closing the zip stream also closes the input.
        ZipInputStream zip = new ZipInputStream(input);
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // readAllBytes reads to the end of the current entry only. When a name repeats, the
            // last entry wins.
            entries.put(entry.getName(), zip.readAllBytes());
        }
        zip.close();
    }

    /**
     * Get an entry, with its uncompressed size.
     */
    public ZipEntry getEntry(String name) throws Exception {
        // The new entry carries only the name and size, with none of the zip's other metadata.
        ZipEntry entry = new ZipEntry(name);
        entry.setSize(get(name).length);
        return entry;
    }

    /**
     * Get a stream of an entry's data.
     */
    public InputStream getStream(String name) throws Exception {
        return new ByteArrayInputStream(get(name));
    }

    /**
     * Get an entry's data as UTF-8 text.
     */
    public String getContents(String name) throws Exception {
        return new String(get(name), StandardCharsets.UTF_8);
    }

    private byte[] get(String name) throws Exception {
        byte[] data = entries.get(name);
        // This throws the same exception as a missing file, so callers can handle both alike.
        if (data == null) throw new FileNotFoundException(name);
        return data;
    }
}
