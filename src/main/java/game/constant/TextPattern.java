package game.constant;

/**
 * Character classes a text field accepts; each value is matched against one character at a time.
 */
public enum TextPattern {
	/**
	 * Printable Latin-1, the characters the UI font draws; control characters are refused.
	 */
	text("[\\x20-\\x7E\\xA0-\\xFF]"),
	/**
	 * Letters and space, the keys the alphabetic keyboard leaves unlocked.
	 */
	alphabetic("[A-Za-z ]"),
	alphanumeric("[A-Za-z0-9 ]"),
	/**
	 * Unlike the other patterns, numeric admits no space.
	 */
	numeric("[0-9]");
	
	/**
	 * This field is not final, so assigning it changes the pattern for every field using the
	 * constant.
	 */
	public String value;
	
	private TextPattern(String value) {
		this.value = value;
	}
}
