/*
 * Static file helpers built on java.io and java.nio: existence checks, creation, rename, delete,
 * and reading or writing whole files as text. read joins lines with "\n", so each line ending
 * becomes one newline and a final newline is dropped. write and erase truncate the file before
 * writing. rename, delete and fileExists report failure as false, while create, read, write and
 * erase pass exceptions on.
 */
package engine.kernel.utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileManager extends Utility {
	
	public static void create(String filename) throws Exception {
		// Only a missing file is created; an existing file keeps its contents.
		if (!FileManager.fileExists(filename)) {
			new File(filename).createNewFile();
		}
	}
	
	public static boolean rename(String source, String target) {
		// A missing source or an existing target stops the call, so the move never replaces a
		// file; any error from Files.move also gives false.
		if (!FileManager.fileExists(source) || FileManager.fileExists(target)) {
			return false;
		}
		try {
			Files.move(Paths.get(source), Paths.get(target));
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
	public static boolean delete(String filename) {
		File file = new File(filename);
		return file.delete();
	}
	
	public static boolean fileExists(String filename) {
		// Null and empty names count as missing instead of reaching new File, which throws on
		// null.
		if (filename == null || filename.length() == 0) {
			return false;
		}
		File f = new File(filename);
		return f.exists();
	}
	
	public static String read(String filename) throws Exception {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader input = null;
		String readLine = null;
		input = new BufferedReader(new FileReader(filename));
		boolean first = true;
		while ((readLine = input.readLine()) != null) {
			// The newline goes only between lines, e.g. a file holding "a\nb\n" reads back as
			// "a\nb".
			if (!first) {
				stringBuilder.append("\n");
			}
			stringBuilder.append(readLine);
			first = false;
		}
		input.close();
		return stringBuilder.toString();
	}
	
	public static String read(URL url) throws Exception {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader input = null;
		String readLine = null;
		// With no charset given, InputStreamReader decodes with the platform default.
		input = new BufferedReader(new InputStreamReader(url.openStream()));
		boolean first = true;
		while ((readLine = input.readLine()) != null) {
			if (!first) {
				stringBuilder.append("\n");
			}
			stringBuilder.append(readLine);
			first = false;
		}
		input.close();
		return stringBuilder.toString();
	}
	
	public static void write(String filename, String contents) throws Exception {
		BufferedWriter output = null;
		output = new BufferedWriter(new FileWriter(filename, false));
		output.write(contents);
		output.close();
	}
	
	public static void erase(String filename) throws Exception {
		BufferedWriter output = null;
		// Opening with append false truncates the file, or creates it if missing; writing an empty
		// string then leaves it empty.
		output = new BufferedWriter(new FileWriter(filename, false));
		output.write(new String());
		output.close();
	}
	
}
