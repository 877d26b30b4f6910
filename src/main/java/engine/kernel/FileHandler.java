package engine.kernel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps string key/value pairs and stores them in a file as KEY=VALUE lines. Values are read from
 * the first '=' to the end of the line, so they may hold any character but a line break.
 */
public class FileHandler {
	private File file;
	/**
	 * Insertion order keeps the file's line order on save. New keys are added at the end.
	 */
	private Map<String, String> values = new LinkedHashMap<>();
	
	public FileHandler(String filename) {
		this.file = new File(filename);
	}
	
	public boolean fileExists() {
		return this.file.isFile();
	}
	
	public void createFile() throws Exception {
		// This does nothing if the file already exists.
		this.file.createNewFile();
	}
	
	/**
	 * Replaces the pairs held with the ones in the file.
	 */
	public void load() throws Exception {
		this.values.clear();
		// A missing file throws here, and the pairs stay cleared.
		for (String line : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8)) {
			int separator = line.indexOf('=');
			// Lines without '=' or with an empty key are skipped, and a later duplicate wins.
			// "volume=a=b" gives key volume and value "a=b".
			if (separator > 0) this.values.put(line.substring(0, separator), line.substring(separator + 1));
		}
	}
	
	public void save() throws Exception {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, String> entry : this.values.entrySet()) {
			lines.add(entry.getKey() + "=" + entry.getValue());
		}
		// This overwrites the whole file with the pairs currently held.
		Files.write(this.file.toPath(), lines, StandardCharsets.UTF_8);
	}
	
	/**
	 * Throws for a key that is not held, so that callers fall back to their defaults.
	 */
	public String get(String key) throws Exception {
		String value = this.values.get(key);
		if (value == null) throw new Exception("Missing key: " + key);
		return value;
	}
	
	public void set(String key, String value) {
		this.values.put(key, value);
	}
}
