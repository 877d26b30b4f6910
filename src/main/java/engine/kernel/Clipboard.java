package engine.kernel;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Text on the system clipboard. get() answers an empty string when the clipboard holds no text or
 * cannot be read.
 */
public class Clipboard {
	public void set(String string) {
		try {
			// With a null owner, nothing is told when another program replaces the contents.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(string), null);
		} catch (Exception ex) {
			// No clipboard: the text is not copied.
		}
	}
	
	public String get() {
		try {
			// A clipboard without text throws UnsupportedFlavorException, which ends in "".
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception ex) {
			return "";
		}
	}
}
