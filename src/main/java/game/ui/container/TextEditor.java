/*
 * A single-line text input that accepts characters matching a text pattern up to a maximum length
 * and displays prefix, a scrolled window of the value, and suffix within textWidth character
 * cells, with a blinking cursor. Value, cursorPosition and scrollPosition are edited together, and
 * each mutator ends with updateText and then updateCursor so the shown text and cursor x follow
 * the new state. inputPress turns keyboard events into edits; left Control with V, C or X pastes,
 * copies or cuts through the game clipboard.
 */
package game.ui.container;

import engine.input.Inputtable;
import engine.video.render.Renderable;

import game.Game;
import game.constant.TextPattern;
import game.ui.Text;
import game.ui.UIContainer;

import java.util.regex.Pattern;

import org.lwjgl.input.Keyboard;

public class TextEditor extends UIContainer implements Inputtable, Renderable {		
	protected String value;
	/**
	 * Width of the visible field in characters, covering prefix, value and suffix together.
	 */
	protected int textWidth;
	
	private String prefix = "";
	private int prefixLength = 0;
	private String suffix = "";
	private int suffixLength = 0;
	private TextPattern pattern = TextPattern.text;
	public char cursor = '_';
	public int maxLength;
	/**
	 * cursorPosition indexes value from 0 to value.length(); scrollPosition is the index of the
	 * first value character shown.
	 */
	private int cursorPosition = 0;
	private int scrollPosition = 0;
	private Text renderText;
	private Text renderCursor;
	/**
	 * Time of the last cursor update, so the blink restarts in its visible half after each edit.
	 */
	private long cursorTimer = 0;
		
	public TextEditor(int x, int y, int textWidth, TextPattern pattern, int maxLength) {
		super(x, y);
		this.value = "";
		this.renderText = new Text(x, y, "", true);
		this.renderCursor = new Text(x, y, String.valueOf(cursor));
		this.textWidth = textWidth;
		this.pattern = pattern;
		this.maxLength = maxLength;
	}
	
	public TextEditor(int x, int y, int textWidth, TextPattern pattern) {
		// The default maximum length is 255 characters.
		this(x, y, textWidth, pattern, 0xFF);
	}
	
	public TextEditor(int x, int y, TextPattern pattern) {
		this(x, y, 0, pattern);
	}
	
	public TextEditor(TextPattern pattern) {
		this(0, 0, pattern);
	}
	
	public TextPattern getPattern() {
		return pattern;
	}
	
	public int getCursorPosition() {
		return this.cursorPosition;
	}
	
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Puts the cursor at the end and scrolls so the tail is visible: with textWidth 10, a
	 * 2-character prefix and a 12-character value, scrollPosition becomes 14 - 10 = 4.
	 */
	public void setValue(String value) {
		this.value = value;
		this.setCursorPosition(this.value.length());
		this.scrollPosition = Math.max(0, this.solveTextLength() - textWidth);
		updateText();
		updateCursor();
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
		// Characters 0x012D through 0x013B are removed before measuring, so only the remaining
		// characters count toward the width.
		this.prefixLength = prefix.replace(String.valueOf((char) 0x012D), "").replace(String.valueOf((char) 0x012E), "").replace(String.valueOf((char) 0x012F), "").replace(String.valueOf((char) 0x0130), "").replace(String.valueOf((char) 0x0131), "").replace(String.valueOf((char) 0x0132), "").replace(String.valueOf((char) 0x0133), "").replace(String.valueOf((char) 0x0134), "").replace(String.valueOf((char) 0x0135), "").replace(String.valueOf((char) 0x0136), "").replace(String.valueOf((char) 0x0137), "").replace(String.valueOf((char) 0x0138), "").replace(String.valueOf((char) 0x0139), "").replace(String.valueOf((char) 0x013A), "").replace(String.valueOf((char) 0x013B), "").length();
		// A longer prefix leaves less room for the value, so the scroll is pulled back to the new
		// maximum.
		clampScrollPosition();
		updateText();
		updateCursor();
	}
	
	public void setSuffix(String suffix) {
		this.suffix = suffix;
		this.suffixLength = suffix.replace(String.valueOf((char) 0x012D), "").replace(String.valueOf((char) 0x012E), "").replace(String.valueOf((char) 0x012F), "").replace(String.valueOf((char) 0x0130), "").replace(String.valueOf((char) 0x0131), "").replace(String.valueOf((char) 0x0132), "").replace(String.valueOf((char) 0x0133), "").replace(String.valueOf((char) 0x0134), "").replace(String.valueOf((char) 0x0135), "").replace(String.valueOf((char) 0x0136), "").replace(String.valueOf((char) 0x0137), "").replace(String.valueOf((char) 0x0138), "").replace(String.valueOf((char) 0x0139), "").replace(String.valueOf((char) 0x013A), "").replace(String.valueOf((char) 0x013B), "").length();
		clampScrollPosition();
		updateText();
		updateCursor();
	}
	
	public void setCoordinates(int x, int y) {
		super.setCoordinates(x, y);
		// Render objects are moved only once isConstructed is true; they go to the new origin and
		// updateCursor then re-adds the character offset.
		if (this.isConstructed()) {
			this.renderText.setCoordinates(x, y);
			updateText();
			this.renderCursor.setCoordinates(x, y);
			updateCursor();
		}
	}
	
	private void setScrollPosition(int scrollPosition) {
		if (scrollPosition < 0) return;
		this.scrollPosition = scrollPosition;
	}
	
	private void clampScrollPosition() {
		int maxScroll = Math.max(0, this.solveTextLength() - textWidth);
		if (this.scrollPosition > maxScroll) this.scrollPosition = maxScroll;
	}
	
	/**
	 * Out-of-range requests are ignored rather than clamped, so moving left at position 0 leaves
	 * the cursor where it is.
	 */
	private void setCursorPosition(int cursorPosition) {
		if (cursorPosition < 0 || cursorPosition > value.length()) return;
		this.cursorPosition = cursorPosition;
	}
	
	public void clear() {
		this.value = "";
		this.setCursorPosition(0);
		this.setScrollPosition(0);
		updateText();
		updateCursor();
	}
	
	/**
	 * Inserts c at the cursor, or treats 0x0008 as a backspace deleting the character before the
	 * cursor; returns false only when another character fails the pattern or the value is already
	 * at maxLength.
	 */
	public boolean addChar(char c) {
		if (c == (char) 0x0008) {				
			// remove the character before the cursor
			if (!value.isEmpty()) {
				// If the view is scrolled to the very end, it moves back one so the shorter text
				// still fills the field.
				if (scrollPosition == solveTextLength() - textWidth) {
					this.setScrollPosition(this.solveTextLength() - textWidth - 1);
				}
				this.setCursorPosition(cursorPosition - 1);
				// The cursor was already moved back, so cursorPosition now indexes the character
				// being removed.
				value = value.substring(0, cursorPosition) + value.substring(cursorPosition + 1, value.length());
			}
		} else if (Pattern.matches(pattern.value, String.valueOf(c)) && value.length() < maxLength) { 	// determine if a character matches the accepted text pattern and if the length of the value doesn't exceed the maximum field length
			value = value.substring(0, cursorPosition) + c + value.substring(cursorPosition, value.length()); 	// insert the character inside the value
			this.setCursorPosition(cursorPosition + 1);
			// A view that was at the end before insertion, now one short of the new end, stays at
			// the end; otherwise, once the cursor passes the visible window, scroll puts it at the
			// right edge. With textWidth 10 and a 2-character prefix, 8 value characters fit, so
			// cursor 9 at scroll 0 gives scroll 1.
			if (scrollPosition == solveTextLength() - textWidth - 1) {
				this.setScrollPosition(this.solveTextLength() - textWidth);
			} else if (cursorPosition > scrollPosition + (textWidth - prefixLength - suffixLength)) {
				this.setScrollPosition(cursorPosition - (textWidth - prefixLength - suffixLength));
			}
		} else {return false;}
		
		updateText();
		updateCursor();
		return true;
	}
	
	public void moveCursorLeft() {
		this.setCursorPosition(cursorPosition - 1);
		// Scrolls left so the cursor becomes the first visible character.
		if (cursorPosition < scrollPosition) {
			this.setScrollPosition(cursorPosition);
		}
		
		updateText();
		updateCursor();
	}
	
	public void moveCursorRight() {
		this.setCursorPosition(cursorPosition + 1);
		if (cursorPosition > scrollPosition + (textWidth - prefixLength - suffixLength)) {
			this.setScrollPosition(cursorPosition - (textWidth - prefixLength - suffixLength));
		}
		
		updateText();
		updateCursor();
	}
	
	public void copy() {
		Game.setClipboard(value);
	}
	
	public void paste() {
		addString(Game.getClipboard());
		updateText();
		updateCursor();
	}
	
	public void cut() {
		Game.setClipboard(value);
		this.clear();
		updateText();
		updateCursor();
	}
	
	public void inputPress(byte port, byte button) {
		int key = Game.getKeyboardEvent();
		// -1 means no keyboard event is pending.
		if (key == -1) return;
		
		switch (key) {
			case Keyboard.KEY_BACK:
				if (cursorPosition > 0) {
					addChar((char) 0x0008);
				}
				break;
			// Delete removes the character after the cursor by stepping right and then
			// backspacing.
			case Keyboard.KEY_DELETE:
				if (cursorPosition < getValue().length()) {
					moveCursorRight();
					addChar((char) 0x0008);
				}
				break;
			case Keyboard.KEY_LEFT:
				moveCursorLeft();
				break;
			case Keyboard.KEY_RIGHT:
				moveCursorRight();
				break;
			// Only left Control triggers the clipboard actions; otherwise V, C and X are typed
			// like any other key.
			case Keyboard.KEY_V:
				if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
					paste();
				} else {
					addChar(Keyboard.getEventCharacter());
				}
				break;
			case Keyboard.KEY_C:
				if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
					copy();
				} else {
					addChar(Keyboard.getEventCharacter());
				}
				break;
			case Keyboard.KEY_X:
				if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
					cut();
				} else {
					addChar(Keyboard.getEventCharacter());
				}
				break;
			default:
				addChar(Keyboard.getEventCharacter());
				break;
		}
	}
	
	public void show(String value) {
		// The value is set before the container is shown, so it first appears with the new text
		// and cursor.
		setValue(value);
		super.show();
	}
	
	public boolean render() {
		if (!super.render()) {return false;}
		
		renderText.render();
		// The cursor shows during the first 500 ms of each second since cursorTimer: 1250 ms after
		// the last edit it is drawn, 1750 ms after it is not.
		if ((Game.getTime() - this.cursorTimer) % 1000 < 500) {renderCursor.render();}
		return true;
	}
	
	private int solveTextLength() {
		return prefixLength + value.length() + suffixLength;
	}
	
	/**
	 * Inserted one character at a time, so each is checked against the pattern and maxLength and
	 * any that fail are dropped.
	 */
	private void addString(String string) {
		int iCount = string.length();
		for (int i = 0; i < iCount; i++) {this.addChar(string.charAt(i));}
	}
	
	private void updateText() {
		// With textWidth 10, a 2-character prefix, no suffix, a 12-character value and scroll 4,
		// value characters 4 to 11 are shown.
		if (this.solveTextLength() > textWidth) { 			// determine if the prefix, value and suffix together exceed the width of the text field
			renderText.setValue(prefix + value.substring(scrollPosition, scrollPosition + (textWidth - prefixLength - suffixLength)) + suffix);
		} else {
			renderText.setValue(prefix + value + suffix);
		}
	}
	
	private void updateCursor() {
		// Each character cell is 8 pixels wide: cursor 12, prefix 2 and scroll 4 give x + 80.
		this.renderCursor.x = x + 8 * (cursorPosition + prefixLength - scrollPosition);
		this.cursorTimer = Game.getTime();
	}
}
