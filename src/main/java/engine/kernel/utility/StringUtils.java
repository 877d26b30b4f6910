/*
 * String helpers: padding via String.format, truncation, filename filtering, integer and numeric
 * syntax checks, numbered placeholder substitution, and word wrapping. wrap splits the text on
 * "\n" and wraps each line at the last space within the limit. A word with no such space is
 * hard-broken with "-", and the lines are then rejoined. wrap keeps its working length and builder
 * in static fields, which every call shares.
 */
package engine.kernel.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils extends Utility {
	
	public static final String lineBreak = "\n";
	public static final String wordBreak = "-";
	
	private static final Pattern wrapPattern = Pattern.compile(" ");
	private static int wrap_length;
	private static StringBuilder wrap_builder = new StringBuilder(32);	
	
	public static String padSpaceLeft(String input, int length) {
		// E.g. padSpaceLeft("ab", 5) gives "   ab"; input longer than length is not cut.
		return String.format("%1$" + length + "s", input);
	}
	
	public static String padSpaceRight(String input, int length) {
		return String.format("%1$-" + length + "s", input);
	}
	
	public static String padZeroLeft(int input, int length) {
		return String.format("%0" + length + "d", input);
	}
	
	public static String padDotLeft(int input, int length) {
		// Middle dots fill up to length, counted with the digit count from IntUtils.length; e.g.
		// padDotLeft(42, 5) gives "···42".
		return StringUtils.repeat("\u00b7", length - IntUtils.length(input)) + String.valueOf(input);
	}
	
	public static String toMaxLength(String input, int maxLength, boolean cutWords) {
		if (input == null) {
			return null;
		}
		if (input.length() > maxLength) {
			if (cutWords) {
				// The search starts at maxLength itself, so a space right at the limit is allowed;
				// e.g. "hello world" with 5 cuts at index 5, giving "hello".
				int lastSpace = input.lastIndexOf(' ', maxLength);
				if (lastSpace != -1) {
					return input.substring(0, lastSpace);
				} else {
					return input.substring(0, maxLength);
				}
			} else {
				return input.substring(0, maxLength);
			}
		}
		return input;
	}
	
	public static String toMaxLength(String input, int maxLength) {
		return toMaxLength(input, maxLength, false);
	}
	
	/**
	 * Removes all characters from a filename except characters A-Z a-z 0-9 . and -
	 */
	public static String toFilename(String input) {
		return input.trim().replaceAll("[^a-zA-Z0-9\\.\\-]", "");
	}
	
	/**
	 * Returns TRUE if input is integer.
	 */
	public static boolean isInteger(String input, int radix) {
		if (input.isEmpty()) {
			return false;
		}
		int iCount = input.length();
		for (int i = 0; i < iCount; i++) {
			// A minus sign is accepted only at index 0 and not on its own; "+5" fails. Any number
			// of digits passes, including values beyond the int range.
			if (i == 0 && input.charAt(i) == '-') {
				if (input.length() == 1) {
					return false;
				} else {
					continue;
				}
			}
			if (Character.digit(input.charAt(i), radix) < 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns TRUE if input is integer.
	 */
	public static boolean isInteger(String input) {
		return StringUtils.isInteger(input, 10);
	}
	
	/**
	 * Returns TRUE if input is numeric.
	 */
	public static boolean isNumeric(String input, int radix) {
		if (input.isEmpty()) {
			return false;
		}
		boolean pointFound = false;
		int iCount = input.length();
		for (int i = 0; i < iCount; i++) {
			if (i == 0 && input.charAt(i) == '-') {
				if (input.length() == 1) {
					return false;
				} else {
					continue;
				}
			}
			// One dot is allowed anywhere, so "5.", ".5" and even "-." return true; a second dot
			// returns false.
			if (input.charAt(i) == '.') {
				if (pointFound) {
					return false;
				}
				pointFound = true;
				continue;
			}
			if (Character.digit(input.charAt(i), radix) < 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns TRUE if input is numeric.
	 */
	public static boolean isNumeric(String input) {
		return StringUtils.isNumeric(input, 10);
	}
	
	public static String repeat(String string, int count) {
		// new char[count] holds only NUL chars, and each is replaced by the string; e.g.
		// repeat("ab", 3) gives "ababab". A negative count throws.
		return new String(new char[count]).replace("\0", string);
	}
	
	public static String replace(String string, String[] values) {
		for (int i = 0; i < values.length; i++) {
			// Placeholders are replaced in index order, so with 11 or more values, "%10" is first
			// hit as "%1" and becomes values[1] followed by "0".
			string = string.replace("%" + i, values[i]);
		}
		return string;
	}
	
	/** Wraps a string to enforce a maximum number of characters per line */
	public static String wrap(String string, int lineLength) {
		if (string == null || lineLength < 1) {
			return null;
		}
		
		String output = "";
	
		// A limit of -1 keeps trailing empty strings, so trailing newlines survive the rejoin.
		String[] strings = string.split(StringUtils.lineBreak, -1);
		
		for (int i = 0; i < strings.length; i++) {
			int offset = 0;
			
			StringUtils.wrap_builder.setLength(0);
			StringUtils.wrap_length = strings[i].length();
			
			while (offset < StringUtils.wrap_length) {
				int wrapIndex = -1;
				
				// The window reaches up to lineLength+1 chars, so a space just after the limit
				// still counts as a break point. The long arithmetic keeps offset+lineLength+1
				// from overflowing.
				Matcher matcher = StringUtils.wrapPattern.matcher(strings[i].substring(offset, Math.min((int) Math.min(Integer.MAX_VALUE, offset + lineLength + 1L), StringUtils.wrap_length)));
				
				if (matcher.find()) {
					wrapIndex = matcher.start() + offset;
				}
				
				// If the rest of the line fits, the loop ends and the remainder is appended below
				// unchanged.
				if ((StringUtils.wrap_length - offset) <= lineLength) {
					break;
				}
				
				// Keep the last space in the window so each line holds as many words as fit.
				while (matcher.find()) {
					wrapIndex = matcher.start() + offset;
				}
				
				// The space at wrapIndex is dropped and becomes the line break. E.g. "the quick
				// brown" at 9 breaks at index 9, giving "the quick\nbrown".
				if (wrapIndex >= offset) {
					StringUtils.wrap_builder.append(strings[i], offset, wrapIndex);
					StringUtils.wrap_builder.append(StringUtils.lineBreak);
					offset = wrapIndex + 1;
				} else {
					// No space found: cut exactly lineLength chars and add "-", so that line is
					// lineLength+1 long; e.g. "aaaaaa" at 4 gives "aaaa-\naa".
					StringUtils.wrap_builder.append(strings[i], offset, lineLength + offset);
					StringUtils.wrap_builder.append(StringUtils.wordBreak + StringUtils.lineBreak);
					offset += lineLength;
				}
			}
			
			StringUtils.wrap_builder.append(strings[i], offset, strings[i].length());
			
			if (i > 0) {
				output += StringUtils.lineBreak;	
			}
			output += StringUtils.wrap_builder.toString();
		}
		
		return output;
	}
	
}
