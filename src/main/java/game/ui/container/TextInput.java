/*
 * Shows an on-screen keyboard of 138 keys in three grids and turns both physical typing and
 * directional button presses into edits on a TextEditor. The constructor lays out the keys and
 * links each one by index to its up, right, down and left neighbours. It then rewires the edge
 * links and locks keys according to the TextPattern. inputPress moves a selection cursor across
 * the keys and a row of three actions (Shift, Cancel, Enter), or sends typed characters through
 * addChar, which looks for a matching unlocked key. render draws the keys and captions, plus a
 * selector tile beside whatever is selected, while subclasses decide what action and cancel do.
 */
package game.ui.container;

import engine.input.Inputtable;
import engine.input.Repeater;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.TextPattern;
import game.constant.Tiles;
import game.ui.Text;
import game.ui.UIComponent;
import game.ui.UIContainer;

import org.lwjgl.input.Keyboard;

/**
 * An abstract text input keyboard for retrieving string input from the player.
 */

public abstract class TextInput extends UIContainer implements Inputtable, Renderable {

	// Layout.

	private final static int layoutX = 0;
	private final static int layoutY = 120;
	private final static int layoutWidth = 432;
	private final static int layoutHeight = 104;
	/**
	 * Column offsets are relative to x, so key positions span x+16 to x+144 in column 1, x+184 to
	 * x+248 in column 2 and x+288 to x+416 in column 3, all inside the 432-pixel width.
	 */
	private final static int col1OffsetX = 16;
	private final static int col2OffsetX = 184;
	private final static int col3OffsetX = 288;

	// Constants.

	private final static int inputRepeat = 3;
	/**
	 * selectedAction holds one of these four values: actionNone means a key in keys is selected,
	 * and any other value means an action caption is selected.
	 */
	private final static int actionNone = 0;
	private final static int actionShift = 1;
	private final static int actionCancel = 2;
	private final static int actionEnter = 3;
	/**
	 * Holds the starting character of each key, indexed like keys: 0–53 are column 1 (letters,
	 * punctuation, four blank placeholders), 54–83 are column 2 (digits and math signs) and 84–137
	 * are column 3 (accented letters and symbols). Some characters repeat, such as '-' at 36 and
	 * 65 and ' ' at 26, 50–53 and 116, and addChar takes the first unlocked one.
	 */
	private final static char[] characters = {
			// Default.
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			' ', '.', ',', '!', '?', '\'', '"', ':', ';',
			'@', '-', '_', '(', ')', '[', ']', '{', '}',
			'&', '/', '\\', '|', '¦', '*',
			' ', ' ', ' ', ' ', // Placeholders.
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'+', '-', '×', '÷', '=', '±', '¬', '%', '<', '>',
			'#', '¹', '²', '³', '°', 'µ', '¼', '½', '¾', '·',
			// Shift 2.
			'À', 'Á', 'Â', 'Ã', 'Ä', 'Å', 'Æ', 'Ç', 'È',
			'É', 'Ê', 'Ë', 'Ì', 'Í', 'Î', 'Ï', 'Ð', 'Ñ',
			'Ò', 'Ó', 'Ô', 'Õ', 'Ö', 'Ø', 'Ù', 'Ú', 'Û',
			'Ü', 'Ý', 'Þ', 'ÿ', 'ß',
			' ', '¡', '¿', '~', '`', '´', '^', '¨', '¸',
			'º', 'ª', '«', '»', '¤', '$', '¢', '£', '¥',
			'§', '¶', '©', '®'
	};
	/**
	 * These are the letters shift() writes onto keys 0–25; the uppercase set equals what
	 * characters holds there, which matches the starting value shift = true.
	 */
	private final static char[] shift1True = {
			// Shift 1 (true).
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
	};
	private final static char[] shift1False = {
			// Shift 1 (false).
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
	};
	/**
	 * These are the 30 accented letters shift() writes onto keys 84–113, again equal to characters
	 * there in their uppercase form.
	 */
	private final static char[] shift2True = {
			// Shift 2 (true).
			'À', 'Á', 'Â', 'Ã', 'Ä', 'Å', 'Æ', 'Ç', 'È',
			'É', 'Ê', 'Ë', 'Ì', 'Í', 'Î', 'Ï', 'Ð', 'Ñ',
			'Ò', 'Ó', 'Ô', 'Õ', 'Ö', 'Ø', 'Ù', 'Ú', 'Û',
			'Ü', 'Ý', 'Þ'
	};
	private final static char[] shift2False = {
			// Shift 2 (false).
			'à', 'á', 'â', 'ã', 'ä', 'å', 'æ', 'ç', 'è',
			'é', 'ê', 'ë', 'ì', 'í', 'î', 'ï', 'ð', 'ñ',
			'ò', 'ó', 'ô', 'õ', 'ö', 'ø', 'ù', 'ú', 'û',
			'ü', 'ý', 'þ'
	};

	// The parent container.

	protected Object parent;

	// The text editor used with this keyboard.

	protected TextEditor target;

	// Pattern constraints.

	protected TextPattern pattern;

	// Keys.

	private TextInputKey[] keys;

	// Action captions.

	private Text textShift;
	private Text textCancel;
	private Text textEnter;

	// Selection fields.

	private int selectedKey;
	/**
	 * While an action is selected, selectedKey still holds a remembered key, unselected, that a
	 * later up or down press returns to.
	 */
	private int selectedAction;

	// Shift.

	private boolean shift;
	/**
	 * Set to false only by the numeric pattern; when false, the SHIFT caption is drawn in uiBlack
	 * and left/right action cycling skips it.
	 */
	private boolean shiftEnabled;

	// Box.

	private Box box;

	// Input repeater.

	private Repeater repeater;

	/**
	 * Creates a new instance of {@link TextInput}.
	 * @param target    The target {@link TextEditor} receiving the keyboard input.
	 * @param pattern   The pattern to be enforced.
	 */

	public TextInput(Object parent, TextEditor target, TextPattern pattern) {

		// Inheritance.

		super(layoutX, layoutY, layoutWidth, layoutHeight);

		// Parent.

		this.parent = parent;

		// Target editor.

		this.target = target;

		// Pattern.

		this.pattern = pattern;

		// Box.

		box = new Box(x, y, width, height);
		box.show();

		// Keys.

		keys = new TextInputKey[138];
		// Every key is built first, because the link loops below index across all three columns.
		for (int i = 0; i < keys.length; i++) keys[i] = new TextInputKey();

		// Key coordinates.

		// - Column 1.
		for (int i = 0; i < 54; i++) {
			// Column 1 is 9 keys wide with 16-pixel columns and 12-pixel rows; key 10 falls in row
			// 1, column 1, so it sits at x + 32, y + 20. The plain ±1 and ±9 links only hold
			// inside the grid, and edge keys get out-of-range or wrong-row values such as up = -9
			// for key 0, which the pattern switch below replaces for every key that pattern uses.
			keys[i].setCoordinates(x + col1OffsetX + 16 * (i % 9), y + 8 + (int)Math.floor(i / 9.0f) * 12);
			keys[i].up = i - 9;
			keys[i].right = i + 1;
			keys[i].down = i + 9;
			keys[i].left = i - 1;
			// refresh copies the key's coordinates into its caption, so it has to come after
			// setCoordinates.
			keys[i].refresh();
		}

		// - Column 2.
		for (int i = 0; i < 30; i++) {
			// Column 2 is a 5-wide grid starting at index 54, with the same spacing.
			keys[i + 54].setCoordinates(x + col2OffsetX + 16 * (i % 5), y + 8 + (int)Math.floor(i / 5.0f) * 12);
			keys[i + 54].up = i + 54 - 5;
			keys[i + 54].right = i + 54 + 1;
			keys[i + 54].down = i + 54 + 5;
			keys[i + 54].left = i + 54 - 1;
			keys[i + 54].refresh();
		}

		// - Column 3.
		for (int i = 0; i < 54; i++) {
			// Column 3 is a 9-wide grid starting at index 84.
			keys[i + 84].setCoordinates(x + col3OffsetX + 16 * (i % 9), y + 8 + (int)Math.floor(i / 9.0f) * 12);
			keys[i + 84].up = i + 84 - 9;
			keys[i + 84].right = i + 84 + 1;
			keys[i + 84].down = i + 84 + 9;
			keys[i + 84].left = i + 84 - 1;
			keys[i + 84].refresh();
		}

		// Adjust and lock keys according to the desired pattern.

		switch (this.pattern) {

		// All 138 keys are used: each grid wraps vertically onto itself, and row edges chain
		// column 1 to 2 to 3 and back to 1 on the same row.
		case text:

			// Column 1 up and down.

			for (int i = 0; i < 9; i++) keys[i].up = i + 45;
			for (int i = 45; i < 54; i++) keys[i].down = i - 45;

			// Column 1 right and left.

			for (int i = 8; i < 54; i += 9) keys[i].right = 54 + 5 * ((i + 1) / 9 - 1);
			// The first key of row r in column 1 (9r) links left to column 3's last key, 92 + 9r,
			// so 9 goes to 101.
			for (int i = 0; i < 46; i += 9) keys[i].left = i + 92;

			// Column 2 up and down.

			for (int i = 54; i < 59; i++) keys[i].up = i + 25;
			for (int i = 79; i < 84; i++) keys[i].down = i - 25;

			// Column 2 right and left.

			for (int i = 58; i < 84; i += 5) keys[i].right = 84 + 9 * ((i - 54 + 1) / 5 - 1);
			// Column 2's row start goes left to column 1's row end, 9(r + 1) - 1; for i = 59 that
			// is 17.
			for (int i = 54; i < 80; i += 5) keys[i].left = (((i - 54) / 5 + 1) * 9) - 1;

			// Column 3 up and down.

			for (int i = 84; i < 93; i++) keys[i].up = i + 45;
			for (int i = 129; i < 138; i++) keys[i].down = i - 45;

			// Column 3 right and left.

			for (int i = 92; i < 138; i += 9) keys[i].right = i - 92;
			// Column 3's row start goes left to column 2's row end; for i = 93 that is 53 + 2 * 5
			// = 63.
			for (int i = 84; i < 130; i += 9) keys[i].left = 53 + ((i - 84) / 9 + 1) * 5;

			shiftEnabled = true;

			break;

		// Only the three letter rows, keys 0–26, stay usable, and each row wraps onto itself
		// horizontally and vertically.
		case alphabetic:

			// Column 1 up and down.

			for (int i = 0; i < 9; i++) keys[i].up = i + 18;
			for (int i = 18; i < 28; i++) keys[i].down = i - 18;

			// Column 1 right and left.

			for (int i = 8; i < 27; i += 9) keys[i].right = i - 8;
			for (int i = 0; i < 19; i += 9) keys[i].left = i + 8;

			// Lock unused keys.

			for (int i = 27; i < 138; i++) {
				keys[i].lock();
			}

			shiftEnabled = true;

			break;

		// Letters 0–26 plus the two digit rows 54–63 stay usable. Column 1's third row has no
		// digit row beside it, so its ends reuse column 2's second row: 26 goes to 59 and 18 to
		// 63.
		case alphanumeric:

			// Column 1 up and down.

			for (int i = 0; i < 9; i++) keys[i].up = i + 18;
			for (int i = 18; i < 28; i++) keys[i].down = i - 18;

			// Column 1 right.

			keys[8].right = 54;
			keys[17].right = 59;
			keys[26].right = 59;

			// Column 1 left.

			keys[0].left = 58;
			keys[9].left = 63;
			keys[18].left = 63;

			// Column 2 up and down.

			for (int i = 54; i < 59; i++) keys[i].up = i + 5;
			for (int i = 59; i < 64; i++) keys[i].down = i - 5;

			// Column 2 right.

			keys[58].right = 0;
			keys[63].right = 9;

			// Column 2 left.

			keys[54].left = 8;
			keys[59].left = 17;

			// Lock unused keys.

			for (int i = 27; i < 54; i++) keys[i].lock();
			for (int i = 64; i < 138; i++) keys[i].lock();

			shiftEnabled = true;

			break;

		// Only the ten digits 54–63 stay usable, in two wrapping rows of five.
		case numeric:

			// Column 2 up and down.

			for (int i = 54; i < 59; i++) keys[i].up = i + 5;
			for (int i = 59; i < 64; i++) keys[i].down = i - 5;

			// Column 2 right and left.

			for (int i = 58; i < 64; i += 5) keys[i].right = i - 4;
			for (int i = 54; i < 60; i += 5) keys[i].left = i + 4;

			// Lock unused keys.

			for (int i = 0; i < 54; i++) {
				keys[i].lock();
			}
			for (int i = 64; i < 138; i++) keys[i].lock();

			shiftEnabled = false;

			break;

		}

		// Assign characters.

		for (int i = 0; i < keys.length; i++) {
			// Characters are assigned after the pattern switch and go to locked keys too; addChar
			// skips those keys and render draws them in uiBlack.
			keys[i].setChar(characters[i]);
		}

		// Starting key.

		resetSelectedKey();

		// Action captions.

		textShift = new Text(x + col1OffsetX, y + height - 16, "SHIFT");
		// The three captions share the line at y + 88, below the last key row at y + 68.
		textCancel = new Text(x + col3OffsetX, y + height - 16, "CANCEL");
		textEnter = new Text(x + width - 48, y + height - 16, "ENTER");

		// Selection fields.

		selectedAction = actionNone;

		// Default shift.

		shift = true;

		// Create repeater.

		repeater = new Repeater();

	}

	/**
	 * Event called when the user performs the "action" gesture (Enter).
	 */

	protected abstract void action();

	/**
	 * Event called when the user cancels the keyboard.
	 */

	protected abstract void cancel();

	/**
	 * If Game reports a keyboard event, the key code picks an editing command and otherwise the
	 * typed character goes through addChar. If it reports none (-1), button is read as 0–3
	 * left/right/up/down, 4 confirm, 5 backspace, 6 shift, 7 enter, 8 cancel.
	 */
	@Override
	public void inputPress(byte port, byte button) {

		int key;
		char character;

		// Check if this is a keyboard event and if it changes shift.

		key = Game.getKeyboardEvent();
		character = Game.getEventCharacter();
		// When the typed letter's case differs from the keys' current case, shift flips first so
		// that addChar can find a matching key. For example, typing 'a' while the keys show
		// uppercase switches them to lowercase before the search.
		if (shiftEnabled &&
				((shift && ((character >= 'a' && character <= 'z') || (character >= 'à' && character <= 'ÿ'))) ||
						(!shift && ((character >= 'A' && character <= 'Z') || (character >= 'À' && character <= 'ß'))))) {
			shift();
		}

		// Process button press.

		if (key != -1) {

			// Keyboard.

			switch (key) {

			// Backspace.
			case Keyboard.KEY_BACK:
				// Backspace is sent to the editor as '\b' through addChar, and only when the
				// cursor is past the start.
				if (target.getCursorPosition() > 0) {
					target.addChar('\b');
					Game.repeatInput(inputRepeat, repeater);
				}
				break;

			// Cancel.
			case Keyboard.KEY_ESCAPE:
				cancel();
				break;

			// Action.
			case Keyboard.KEY_RETURN:
				action();
				break;

			// Cut.
			case Keyboard.KEY_X:
				// These shortcuts need left Control only; without it the letter is typed like any
				// other.
				if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
					target.cut();
				} else {
					addChar(character);
				}
				break;

			// Copy.
			case Keyboard.KEY_C:
				if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
					target.copy();
				} else {
					addChar(character);
				}
				break;

			// Paste.
			case Keyboard.KEY_V:
				if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
					target.paste();
				} else {
					addChar(character);
				}
				break;

			// Delete (next character).
			case Keyboard.KEY_DELETE:
				// Forward delete steps right over the next character and backspaces it, which is
				// only done when the cursor is before the end of the value.
				if (target.getCursorPosition() < target.getValue().length()) {
					target.moveCursorRight();
					target.addChar('\b');
					Game.repeatInput(inputRepeat, repeater);
				}
				break;

			// Move cursor left.
			case Keyboard.KEY_LEFT:
				target.moveCursorLeft();
				Game.repeatInput(inputRepeat, repeater);
				break;

			// Move cursor right.
			case Keyboard.KEY_RIGHT:
				target.moveCursorRight();
				Game.repeatInput(inputRepeat, repeater);
				break;

			// Other keys.
			default:
				// Any other key goes to addChar, which does nothing when no unlocked key holds
				// that character.
				addChar(character);
				break;

			}

		} else {

			// Control.

			switch (button) {

			// Left.
			case 0:

				// With a key selected, left follows its link. Among the actions it moves one
				// caption left in the Shift, Cancel, Enter row and wraps at the end, skipping
				// Shift when it is disabled.
				switch (selectedAction) {

				case actionNone:
					keys[selectedKey].unselect();
					selectedKey = keys[selectedKey].left;
					keys[selectedKey].select();
					break;

				case actionShift:
					selectedAction = actionEnter;
					// Each move between actions re-picks the remembered key, so a later up or down
					// lands below that caption.
					selectKeyFromAction();
					break;

				case actionCancel:
					selectedAction = shiftEnabled ? actionShift : actionEnter;
					selectKeyFromAction();
					break;

				case actionEnter:
					selectedAction = actionCancel;
					selectKeyFromAction();
					break;

				}
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);

				// Navigation and typing call repeatInput, while confirm on an action, cancel,
				// enter and shift presses below do not.
				Game.repeatInput(inputRepeat, repeater);
				break;

				// Right.
			case 1:

				switch (selectedAction) {

				case actionNone:
					keys[selectedKey].unselect();
					selectedKey = keys[selectedKey].right;
					keys[selectedKey].select();
					break;

				case actionShift:
					selectedAction = actionCancel;
					selectKeyFromAction();
					break;

				case actionCancel:
					selectedAction = actionEnter;
					selectKeyFromAction();
					break;

				case actionEnter:
					selectedAction = shiftEnabled ? actionShift : actionCancel;
					selectKeyFromAction();
					break;

				}
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);

				Game.repeatInput(inputRepeat, repeater);
				break;

				// Up.
			case 2:

				switch (selectedAction) {

				case actionNone:
					keys[selectedKey].unselect();
					// Up from a top row moves onto the action row, as if wrapping past the bottom.
					// Column 1's top row goes to Shift, column 2's top row and column 3's first
					// five keys go to Cancel, and column 3's last four go to Enter.
					if (selectedKey >= 0 && selectedKey <= 8) {
						selectedAction = actionShift;
					} else if ((selectedKey >= 54 && selectedKey <= 58) ||
							(selectedKey >= 84 && selectedKey <= 88)) {
						selectedAction = actionCancel;
					} else if (selectedKey >= 89 && selectedKey <= 92) {
						selectedAction = actionEnter;
					} else {
						selectedKey = keys[selectedKey].up;
						keys[selectedKey].select();
					}
					break;

				case actionShift:
				case actionCancel:
				case actionEnter:
					// When leaving the actions upward, a remembered top-row key follows its up
					// link, the vertical wrap set in the constructor, to the bottom row. A
					// remembered bottom-row key is simply selected again; under text, Shift
					// reached sideways remembers 45, so up reselects 45.
					if ((selectedKey >= 0 && selectedKey <= 8) ||
							(selectedKey >= 54 && selectedKey <= 58) ||
							(selectedKey >= 84 && selectedKey <= 92)) {
						selectedKey = keys[selectedKey].up;
					}
					keys[selectedKey].select();
					selectedAction = actionNone;
					break;

				}
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);

				Game.repeatInput(inputRepeat, repeater);
				break;

				// Down.
			case 3:

				switch (selectedAction) {

				case actionNone:
					keys[selectedKey].unselect();
					// Which keys count as a bottom row depends on the pattern, for example 18–26
					// under alphabetic and 45–53 under text, and down from them enters the action
					// row.
					switch (pattern) {

					case alphabetic:
						if (selectedKey >= 18 && selectedKey <= 26) {
							selectedAction = actionShift;
						} else {
							selectedKey = keys[selectedKey].down;
							keys[selectedKey].select();
						}
						break;

					case alphanumeric:
						if (selectedKey >= 18 && selectedKey <= 26) {
							selectedAction = actionShift;
						} else if (selectedKey >= 59 && selectedKey <= 63) {
							selectedAction = actionCancel;
						} else {
							selectedKey = keys[selectedKey].down;
							keys[selectedKey].select();
						}
						break;

					case numeric:
						if (selectedKey >= 59 && selectedKey <= 63) {
							selectedAction = actionCancel;
						} else {
							selectedKey = keys[selectedKey].down;
							keys[selectedKey].select();
						}
						break;

					case text:
						if (selectedKey >= 45 && selectedKey <= 53) {
							selectedAction = actionShift;
						} else if ((selectedKey >= 79 && selectedKey <= 83) ||
								(selectedKey >= 129 && selectedKey <= 133)) {
							selectedAction = actionCancel;
						} else if (selectedKey >= 134 && selectedKey <= 137) {
							selectedAction = actionEnter;
						} else {
							selectedKey = keys[selectedKey].down;
							keys[selectedKey].select();
						}
						break;

					}
					break;

				case actionShift:
				case actionCancel:
				case actionEnter:
					// When leaving the actions downward, a remembered bottom-row key follows its
					// down link to the top row, and a top-row key is reselected as it is.
					switch (pattern) {

					case alphabetic:
						if (selectedKey >= 18 && selectedKey <= 26) {
							selectedKey = keys[selectedKey].down;
						}
						break;

					case alphanumeric:
						if ((selectedKey >= 18 && selectedKey <= 26) || (selectedKey >= 59 && selectedKey <= 63)) {
							selectedKey = keys[selectedKey].down;
						}
						break;

					case numeric:
						if (selectedKey >= 59 && selectedKey <= 63) {
							selectedKey = keys[selectedKey].down;
						}
						break;

					case text:
						if ((selectedKey >= 45 && selectedKey <= 53) ||
								(selectedKey >= 79 && selectedKey <= 83) ||
								(selectedKey >= 129 && selectedKey <= 137)) {
							selectedKey = keys[selectedKey].down;
						}
						break;

					}
					selectedAction = actionNone;
					keys[selectedKey].select();
					break;

				}
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);

				Game.repeatInput(inputRepeat, repeater);
				break;

				// Action.
			case 4:

				switch (selectedAction) {

				// Type the selected key's character.
				case actionNone:
					target.addChar(keys[selectedKey].getChar());
					Game.repeatInput(inputRepeat, repeater);
					Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
					break;

				case actionShift:
					shift();
					Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
					break;

				case actionCancel:
					cancel();
					break;

				case actionEnter:
					action();
					break;

				}
				break;

				// Action alternative.
			case 5:
				// Button 5 backspaces no matter what is selected.
				target.addChar('\b');
				Game.repeatInput(inputRepeat, repeater);
				Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte)0, true);
				break;

			case 6:
				shift();
				break;

			case 7:
				action();
				break;

			case 8:
				cancel();
				break;

			}

		}

	}

	/**
	 * Each showing starts again on the pattern's first key with no action selected.
	 */
	@Override
	public void show() {

		super.show();

		// Key.
		resetSelectedKey();

	}

	/**
	 * Returns false and draws nothing more when the container's own render does. Otherwise the
	 * selector tile is drawn last, 8 pixels left of the selected key or caption.
	 */
	@Override
	public boolean render() {

		// Super.

		if (!super.render()) return false;

		// Box.

		box.render();

		// Keys.

		for (int i = 0; i < keys.length; i++) {
			keys[i].render();
		}

		// Actions.

		// Shift.

		if (shiftEnabled) {
			Game.palette((selectedAction == actionShift) ? Data.Palettes.uiSelectedText : Data.Palettes.uiInteractiveText);
		} else {
			Game.palette(Data.Palettes.uiBlack);
		}
		textShift.render();

		// Cancel.

		Game.palette((selectedAction == actionCancel) ? Data.Palettes.uiSelectedText : Data.Palettes.uiInteractiveText);
		textCancel.render();

		// Enter.

		Game.palette((selectedAction == actionEnter) ? Data.Palettes.uiSelectedText : Data.Palettes.uiInteractiveText);
		textEnter.render();

		// Selector.

		Game.palette(Data.Palettes.uiSelectedText);
		switch (selectedAction) {

		case actionNone:
			Game.draw(
					Data.Tilesets.ui.get(Tiles.uiSelector),
					keys[selectedKey].x - 8,
					keys[selectedKey].y
					);
			break;

		case actionShift:
			Game.draw(
					Data.Tilesets.ui.get(Tiles.uiSelector),
					textShift.x - 8,
					textShift.y
					);
			break;

		case actionCancel:
			Game.draw(
					Data.Tilesets.ui.get(Tiles.uiSelector),
					textCancel.x - 8,
					textCancel.y
					);
			break;

		case actionEnter:
			Game.draw(
					Data.Tilesets.ui.get(Tiles.uiSelector),
					textEnter.x - 8,
					textEnter.y
					);
			break;

		}

		return true;

	}

	/**
	 * The starting key is 54 (the '0' digit) under numeric and 0 otherwise. The old key is
	 * unselected first; in the constructor that is key 0, because selectedKey starts at 0.
	 */
	private void resetSelectedKey() {

		// Selected key mapping.

		int key;
		switch (pattern) {
		case numeric:
			key = 54;
			break;
		default:
			key = 0;
			break;
		}

		// Always reset.

		keys[selectedKey].unselect();
		keys[key].select();
		selectedKey = key;
		selectedAction = actionNone;

	}

	/**
	 * Whether the current selectedKey lies in a top-row range (0–8, 54–58, 84–92) decides between
	 * a top-row and a bottom-row key under the new caption. Under text, moving to Cancel from key
	 * 47 gives 129, the first key of column 3's bottom row. Under alphabetic, Cancel and Enter
	 * both map to 8 or 26.
	 */
	private void selectKeyFromAction() {

		switch (selectedAction) {

		case actionShift:
			if ((selectedKey >= 0 && selectedKey <= 8) || (selectedKey >= 54 && selectedKey <= 58) || (selectedKey >= 84 && selectedKey <= 92)) {
				switch (pattern) {
				case numeric:
					selectedKey = 54;
					break;
				default:
					selectedKey = 0;
					break;
				}

			} else {
				switch (pattern) {
				case alphabetic:
				case alphanumeric:
					selectedKey = 18;
					break;
				case numeric:
					selectedKey = 59;
					break;
				default:
					selectedKey = 45;
					break;
				}
			}
			break;

		case actionCancel:
			if ((selectedKey >= 0 && selectedKey <= 8) || (selectedKey >= 54 && selectedKey <= 58) || (selectedKey >= 84 && selectedKey <= 92)) {
				switch (pattern) {
				case alphabetic:
					selectedKey = 8;
					break;
				case alphanumeric:
				case numeric:
					selectedKey = 58;
					break;
				default:
					selectedKey = 84;
					break;
				}

			} else {
				switch (pattern) {
				case alphabetic:
					selectedKey = 26;
					break;
				case alphanumeric:
				case numeric:
					selectedKey = 63;
					break;
				default:
					selectedKey = 129;
					break;
				}
			}
			break;

		case actionEnter:
			if ((selectedKey >= 0 && selectedKey <= 8) || (selectedKey >= 54 && selectedKey <= 58) || (selectedKey >= 84 && selectedKey <= 92)) {
				switch (pattern) {
				case alphabetic:
					selectedKey = 8;
					break;
				case alphanumeric:
				case numeric:
					selectedKey = 58;
					break;
				default:
					selectedKey = 92;
					break;
				}

			} else {
				switch (pattern) {
				case alphabetic:
					selectedKey = 26;
					break;
				case alphanumeric:
				case numeric:
					selectedKey = 63;
					break;
				default:
					selectedKey = 135;
					break;
				}
			}
			break;

		}

	}

	/**
	 * Scans keys in index order and stops at the first unlocked one holding c, moving the
	 * selection there even if the editor rejects the character. The sound and the repeat happen
	 * only when the editor's addChar returns true; under text, '-' selects key 36 rather than 65.
	 */
	private void addChar(char c) {

		for (int i = 0; i < 138; i++) {
			if (keys[i].getChar() == c && !keys[i].isLocked()) {
				keys[selectedKey].unselect();
				selectedKey = i;
				keys[i].select();
				if (target.addChar(keys[selectedKey].getChar())) {
					Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
					Game.repeatInput(inputRepeat, repeater);
				}
				return;
			}
		}

	}

	/**
	 * Toggles case by rewriting keys 0–25 and 84–113 only, so digits and symbols stay as they are;
	 * the loops do not check lock state.
	 */
	private void shift() {

		if (shift) {
			for (int i = 0; i < 26; i++) {
				keys[i].setChar(TextInput.shift1False[i]);
			}
			for (int i = 84; i < 114; i++) {
				keys[i].setChar(TextInput.shift2False[i - 84]);
			}
			shift = false;
		} else {
			for (int i = 0; i < 26; i++) {
				keys[i].setChar(TextInput.shift1True[i]);
			}
			for (int i = 84; i < 114; i++) {
				keys[i].setChar(TextInput.shift2True[i - 84]);
			}
			shift = true;
		}

	}

	/**
	 * Represents one key: its character and caption, public neighbour indices into the outer keys
	 * array, and lock and selection flags that set its palette and whether addChar may pick it.
	 */
	private class TextInputKey extends UIComponent {

		private char character;
		private Text caption;
		public int up;
		public int right;
		public int down;
		public int left;
		private boolean locked;
		private boolean selected;

		public TextInputKey() {

			super();

			this.caption = new Text("");

		}

		public char getChar() {
			return character;
		}

		public boolean isLocked() {
			return locked;
		}

		public void setChar(char c) {
			this.character = c;
			// The caption text is updated together with the character, so what is drawn always
			// matches what addChar compares.
			caption.setValue(String.valueOf(c));
		}

		public void select() { selected = true; }

		public void unselect() { selected = false; }

		public void lock() { locked = true; }

		public void refresh() { caption.setCoordinates(x, y); }

		@Override
		public boolean render() {

			// Locked is checked before selected, so a locked key is drawn in uiBlack even when
			// selected.
			Game.palette(
					locked ? Data.Palettes.uiBlack :
						selected ? Data.Palettes.uiSelectedText :
							Data.Palettes.uiInteractiveText
					);
			caption.render();

			return true;

		}

	}

}
