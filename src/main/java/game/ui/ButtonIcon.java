/*
 * Turns a keyboard key code or a gamepad input string into one cell of the input tileset, plus a
 * palette, and draws that cell at the component's position. A keyboard code is looked up in a
 * fixed table. A gamepad input is split into a type, an index and a value, then mapped according
 * to a theme shared by all icons. updateTheme picks that theme from the name of gamepad 0 and
 * records when it changed. Each render compares that time with the icon's own last set time and
 * re-runs the matching set before drawing, so existing icons pick up a new theme on their next
 * frame.
 */
package game.ui;

import engine.input.device.Gamepad;

import game.Data;
import game.Game;
import game.constant.Gamepads;
import game.constant.Tiles;

public class ButtonIcon extends UIComponent {
	public static final byte themeGeneric = 0;
	public static final byte themeXbox360 = 1;
	public static final byte themeSnes = 2;
	
	/**
	 * Shared by every instance; set only by updateTheme and read by set(String) to choose both
	 * cells and palettes.
	 */
	private static byte theme = ButtonIcon.themeGeneric;
	/**
	 * Game time of the last updateTheme call; it stays 0 until the first call.
	 */
	private static long themeUpdated = 0;
	
	/**
	 * A value of -1 means no keyboard input is bound; render uses this to decide which set
	 * overload to replay.
	 */
	private int kbInput;
	private String gpInput;
	/**
	 * Column and row in the input tileset, with -1 in either slot meaning unset. After a gamepad
	 * set this may hold a reference to a shared Tiles array rather than its own copy.
	 */
	private byte[] tile = new byte[2];
	/**
	 * -1 until a set call assigns a palette; render draws nothing while it is -1.
	 */
	private int paletteId;
	/**
	 * Game time of this icon's last set call, compared against themeUpdated in render.
	 */
	private long updated;
	
	/**
	 * Starts fully unset, so solveSet returns false and render draws nothing until one of the set
	 * overloads runs.
	 */
	public ButtonIcon (int x, int y) {
		super(x, y);
		this.tile[0] = -1;
		this.tile[1] = -1;
		this.paletteId = -1;
		this.kbInput = -1;
	}
	
	public ButtonIcon (int x, int y, int kbInput) {
		this(x, y);
		this.set(kbInput);
	}
	
	public ButtonIcon (int x, int y, String gpInput) {
		this(x, y);
		this.set(gpInput);
	}
	
	public ButtonIcon (int kbInput) {
		this(0, 0, kbInput);
	}
	
	public ButtonIcon (String gpInput) {
		this(0, 0, gpInput);
	}
	
	public ButtonIcon () {
		this(0, 0);
	}
	
	/**
	 * Only a name that exactly equals an entry's name after trimming and lowercasing changes the
	 * theme. An unmatched name leaves the previous theme in place, and no gamepad at slot 0 resets
	 * it to generic. The timestamp is updated in every case, so all icons re-resolve on their next
	 * render even if the theme did not change.
	 */
	public static void updateTheme () {
		String name = Game.getGamepadName((byte)0);
		if (name != null) {
			name = name.trim().toLowerCase();
			for (int gp = 0; gp < Gamepads.values().length; gp ++) {
				if (name.equals(Gamepads.values()[gp].name)) {
					ButtonIcon.theme = Gamepads.values()[gp].themeId;
					break;
				}
			}
		}
		else {
			ButtonIcon.theme = ButtonIcon.themeGeneric;
		}
		ButtonIcon.themeUpdated = Game.getTime();
	}
	
	/**
	 * Clears gpInput so that render replays the keyboard mapping and not a stale gamepad one.
	 */
	public void set (int kbInput) {
		this.kbInput = kbInput;
		this.gpInput = null;
		// A fresh array is allocated before writing, so this never writes into a Tiles constant
		// that a previous gamepad set may have stored here.
		this.tile = new byte[2];
		
		// keyboard key codes mapped to cells of the input tileset
		switch (this.kbInput) {
			case 1: this.tile[0] = 2; this.tile[1] = 2; break;
			case 2: this.tile[0] = 1; this.tile[1] = 0; break;
			case 3: this.tile[0] = 2; this.tile[1] = 0; break;
			case 4: this.tile[0] = 3; this.tile[1] = 0; break;
			case 5: this.tile[0] = 4; this.tile[1] = 0; break;
			case 6: this.tile[0] = 5; this.tile[1] = 0; break;
			case 7: this.tile[0] = 6; this.tile[1] = 0; break;
			case 8: this.tile[0] = 7; this.tile[1] = 0; break;
			case 9: this.tile[0] = 8; this.tile[1] = 0; break;
			case 10: this.tile[0] = 9; this.tile[1] = 0; break;
			case 11: this.tile[0] = 0; this.tile[1] = 0; break;
			case 12: this.tile[0] = 10; this.tile[1] = 4; break;
			case 13: this.tile[0] = 1; this.tile[1] = 2; break;
			case 14: this.tile[0] = 1; this.tile[1] = 1; break;
			case 15: this.tile[0] = 7; this.tile[1] = 7; break;
			case 16: this.tile[0] = 3; this.tile[1] = 6; break;
			case 17: this.tile[0] = 13; this.tile[1] = 7; break;
			case 18: this.tile[0] = 15; this.tile[1] = 1; break;
			case 19: this.tile[0] = 4; this.tile[1] = 6; break;
			case 20: this.tile[0] = 6; this.tile[1] = 7; break;
			case 21: this.tile[0] = 15; this.tile[1] = 7; break;
			case 22: this.tile[0] = 8; this.tile[1] = 7; break;
			case 23: this.tile[0] = 12; this.tile[1] = 3; break;
			case 24: this.tile[0] = 13; this.tile[1] = 5; break;
			case 25: this.tile[0] = 14; this.tile[1] = 5; break;
			case 26: this.tile[0] = 3; this.tile[1] = 4; break;
			case 27: this.tile[0] = 5; this.tile[1] = 6; break;
			case 28: this.tile[0] = 7; this.tile[1] = 6; break;
			case 29: this.tile[0] = 4; this.tile[1] = 4; break;
			case 30: this.tile[0] = 10; this.tile[1] = 0; break;
			case 31: this.tile[0] = 12; this.tile[1] = 6; break;
			case 32: this.tile[0] = 10; this.tile[1] = 1; break;
			case 33: this.tile[0] = 3; this.tile[1] = 2; break;
			case 34: this.tile[0] = 8; this.tile[1] = 3; break;
			case 35: this.tile[0] = 10; this.tile[1] = 3; break;
			case 36: this.tile[0] = 14; this.tile[1] = 3; break;
			case 37: this.tile[0] = 15; this.tile[1] = 3; break;
			case 38: this.tile[0] = 2; this.tile[1] = 4; break;
			case 39: this.tile[0] = 15; this.tile[1] = 6; break;
			case 40: this.tile[0] = 12; this.tile[1] = 0; break;
			case 41: this.tile[0] = 9; this.tile[1] = 3; break;
			case 42: this.tile[0] = 8; this.tile[1] = 4; break;
			case 43: this.tile[0] = 2; this.tile[1] = 1; break;
			case 44: this.tile[0] = 1; this.tile[1] = 8; break;
			case 45: this.tile[0] = 14; this.tile[1] = 7; break;
			case 46: this.tile[0] = 3; this.tile[1] = 1; break;
			case 47: this.tile[0] = 12; this.tile[1] = 7; break;
			case 48: this.tile[0] = 0; this.tile[1] = 1; break;
			case 49: this.tile[0] = 12; this.tile[1] = 4; break;
			case 50: this.tile[0] = 9; this.tile[1] = 4; break;
			case 51: this.tile[0] = 8; this.tile[1] = 1; break;
			case 52: this.tile[0] = 0; this.tile[1] = 6; break;
			case 53: this.tile[0] = 0; this.tile[1] = 7; break;
			case 54: this.tile[0] = 11; this.tile[1] = 6; break;
			case 55: this.tile[0] = 11; this.tile[1] = 4; break;
			case 56: this.tile[0] = 6; this.tile[1] = 4; break;
			case 57: this.tile[0] = 2; this.tile[1] = 7; break;
			case 58: this.tile[0] = 4; this.tile[1] = 1; break;
			case 59: this.tile[0] = 4; this.tile[1] = 2; break;
			case 60: this.tile[0] = 15; this.tile[1] = 2; break;
			case 61: this.tile[0] = 0; this.tile[1] = 3; break;
			case 62: this.tile[0] = 1; this.tile[1] = 3; break;
			case 63: this.tile[0] = 2; this.tile[1] = 3; break;
			case 64: this.tile[0] = 3; this.tile[1] = 3; break;
			case 65: this.tile[0] = 4; this.tile[1] = 3; break;
			case 66: this.tile[0] = 5; this.tile[1] = 3; break;
			case 67: this.tile[0] = 6; this.tile[1] = 3; break;
			case 68: this.tile[0] = 5; this.tile[1] = 2; break;
			case 69: this.tile[0] = 15; this.tile[1] = 4; break;
			case 70: this.tile[0] = 13; this.tile[1] = 6; break;
			case 71: this.tile[0] = 7; this.tile[1] = 5; break;
			case 72: this.tile[0] = 8; this.tile[1] = 5; break;
			case 73: this.tile[0] = 9; this.tile[1] = 5; break;
			case 74: this.tile[0] = 4; this.tile[1] = 7; break;
			case 75: this.tile[0] = 4; this.tile[1] = 5; break;
			case 76: this.tile[0] = 5; this.tile[1] = 5; break;
			case 77: this.tile[0] = 6; this.tile[1] = 5; break;
			case 78: this.tile[0] = 11; this.tile[1] = 0; break;
			case 79: this.tile[0] = 1; this.tile[1] = 5; break;
			case 80: this.tile[0] = 2; this.tile[1] = 5; break;
			case 81: this.tile[0] = 3; this.tile[1] = 5; break;
			case 82: this.tile[0] = 0; this.tile[1] = 5; break;
			case 83: this.tile[0] = 11; this.tile[1] = 1; break;
			case 87: this.tile[0] = 6; this.tile[1] = 2; break;
			case 88: this.tile[0] = 7; this.tile[1] = 2; break;
			case 100: this.tile[0] = 8; this.tile[1] = 2; break;
			case 101: this.tile[0] = 9; this.tile[1] = 2; break;
			case 102: this.tile[0] = 10; this.tile[1] = 2; break;
			case 103: this.tile[0] = 11; this.tile[1] = 2; break;
			case 104: this.tile[0] = 12; this.tile[1] = 2; break;
			case 105: this.tile[0] = 13; this.tile[1] = 2; break;
			case 112: this.tile[0] = 0; this.tile[1] = 4; break;
			case 113: this.tile[0] = 14; this.tile[1] = 2; break;
			case 121: this.tile[0] = 9; this.tile[1] = 1; break;
			case 123: this.tile[0] = 14; this.tile[1] = 4; break;
			case 125: this.tile[0] = 0; this.tile[1] = 8; break;
			case 141: this.tile[0] = 12; this.tile[1] = 5; break;
			case 144: this.tile[0] = 5; this.tile[1] = 1; break;
			case 145: this.tile[0] = 14; this.tile[1] = 0; break;
			case 146: this.tile[0] = 7; this.tile[1] = 1; break;
			case 147: this.tile[0] = 9; this.tile[1] = 7; break;
			case 148: this.tile[0] = 1; this.tile[1] = 4; break;
			case 149: this.tile[0] = 3; this.tile[1] = 7; break;
			case 150: this.tile[0] = 15; this.tile[1] = 0; break;
			case 151: this.tile[0] = 10; this.tile[1] = 7; break;
			case 156: this.tile[0] = 11; this.tile[1] = 5; break;
			case 157: this.tile[0] = 6; this.tile[1] = 6; break;
			case 167: this.tile[0] = 14; this.tile[1] = 6; break;
			case 179: this.tile[0] = 10; this.tile[1] = 5; break;
			case 181: this.tile[0] = 13; this.tile[1] = 1; break;
			case 183: this.tile[0] = 5; this.tile[1] = 7; break;
			case 184: this.tile[0] = 9; this.tile[1] = 6; break;
			case 196: this.tile[0] = 7; this.tile[1] = 3; break;
			case 197: this.tile[0] = 15; this.tile[1] = 5; break;
			case 199: this.tile[0] = 11; this.tile[1] = 3; break;
			case 200: this.tile[0] = 11; this.tile[1] = 7; break;
			case 201: this.tile[0] = 2; this.tile[1] = 6; break;
			case 203: this.tile[0] = 5; this.tile[1] = 4; break;
			case 205: this.tile[0] = 8; this.tile[1] = 6; break;
			case 207: this.tile[0] = 0; this.tile[1] = 2; break;
			case 208: this.tile[0] = 14; this.tile[1] = 1; break;
			case 209: this.tile[0] = 13; this.tile[1] = 4; break;
			case 210: this.tile[0] = 13; this.tile[1] = 3; break;
			case 211: this.tile[0] = 12; this.tile[1] = 1; break;
			case 218: this.tile[0] = 6; this.tile[1] = 1; break;
			case 219: this.tile[0] = 7; this.tile[1] = 4; break;
			case 220: this.tile[0] = 10; this.tile[1] = 6; break;
			case 221: this.tile[0] = 13; this.tile[1] = 0; break;
			case 222: this.tile[0] = 1; this.tile[1] = 6; break;
			case 223: this.tile[0] = 1; this.tile[1] = 7; break;
			// Any code not listed, including negative ones, falls back to cell (15, 8). Because of
			// this fallback, both cells are always non-negative after this overload.
			default: this.tile[0] = 15; this.tile[1] = 8; break;
		}
		
		// Keyboard icons always use the default input palette, whatever the theme.
		this.paletteId = Data.Palettes.uiInputDefault;
		// Recording the time keeps render from re-running this on every frame until the theme
		// changes again.
		this.updated = Game.getTime();
	}
	
	/**
	 * Sets kbInput to -1 so render replays this overload after a theme change.
	 */
	public void set (String gpInput) {
		this.kbInput = -1;
		this.gpInput = gpInput;
		// A null input returns early, leaving tile and paletteId as they were. A new icon
		// therefore stays unset and draws nothing.
		if (gpInput == null) {
			this.updated = Game.getTime();
			return;
		}
		
		String button = Gamepad.toButtonType(gpInput);
		int index = Gamepad.toButtonIndex(gpInput);
		int value = Gamepad.toButtonValue(gpInput);
		
		// The first pass chooses the cell from the theme and the input type: "a" axes, "b"
		// buttons, and "x" and "y" directions. An input type or value with no matching case leaves
		// tile unchanged from its previous value.
		switch (ButtonIcon.theme) {
			case ButtonIcon.themeGeneric: {
				switch (button) {
					case "a": {
						// Generic axes 0 to 9 take consecutive columns of row 9; for example,
						// index 3 gives cell (3, 9). Other indexes get the unknown-axis cell.
						if (index >= 0 && index < 10) this.tile = new byte[] {(byte)index, (byte)9};
						else this.tile = Tiles.inputUnknownAxis;
					} break;
					case "b": {
						// Generic buttons 0 to 14 fill the tileset row by row starting at row 10.
						// For example, in a tileset 8 cells wide, index 11 gives column 11 % 8 = 3
						// and row 10 + 1 = 11. Buttons outside 0 to 14 get the unknown-button
						// cell.
						if (index >= 0 && index < 15) this.tile = new byte[] {(byte)(index%Data.Tilesets.input.getTileCountX()), (byte)(10+Math.floor(index/Data.Tilesets.input.getTileCountX()))};
						else this.tile = Tiles.inputUnknownButton;
					} break;
					// Only a value of +1 or -1 assigns a direction cell; any other value keeps the
					// previous tile.
					case "x": {
						switch (value) {
							case +1: this.tile = Tiles.inputDpadRight; break;
							case -1: this.tile = Tiles.inputDpadLeft; break;
						}
					} break;
					case "y": {
						switch (value) {
							case +1: this.tile = Tiles.inputDpadDown; break;
							case -1: this.tile = Tiles.inputDpadUp; break;
						}
					} break;
				}
			} break;
			
			case ButtonIcon.themeXbox360: {
				switch (button) {
					case "a": {
						// Axes 0 and 1 share the left-stick cell and axes 2 and 3 share the
						// right-stick cell. On axis 4 the sign of the value picks the trigger: -1
						// gives the right trigger and +1 the left.
						switch (index) {
							case 0: case 1: this.tile = Tiles.inputLAxis; break;
							case 2: case 3: this.tile = Tiles.inputRAxis; break;
							case 4: {
								switch (value) {
									case -1: this.tile = Tiles.inputRTrigger; break;
									case +1: this.tile = Tiles.inputLTrigger; break;
								}
							} break;
							default: this.tile = Tiles.inputUnknownAxis; break;
						}
					} break;
					case "b": {
						// Buttons 0 to 9 each map to a named cell, with 8 and 9 being the stick
						// cells; other indexes get the unknown-button cell.
						switch (index) {
							case 0: this.tile = Tiles.inputAButton; break;
							case 1: this.tile = Tiles.inputBButton; break;
							case 2: this.tile = Tiles.inputXButton; break;
							case 3: this.tile = Tiles.inputYButton; break;
							case 4: this.tile = Tiles.inputLButton; break;
							case 5: this.tile = Tiles.inputRButton; break;
							case 6: this.tile = Tiles.inputSelectButton; break;
							case 7: this.tile = Tiles.inputStartButton; break;
							case 8: this.tile = Tiles.inputLStick; break;
							case 9: this.tile = Tiles.inputRStick; break;
							default: this.tile = Tiles.inputUnknownButton; break;
						}
					} break;
					case "x": {
						switch (value) {
							case +1: this.tile = Tiles.inputDpadRight; break;
							case -1: this.tile = Tiles.inputDpadLeft; break;
						}
					} break;
					case "y": {
						switch (value) {
							case +1: this.tile = Tiles.inputDpadDown; break;
							case -1: this.tile = Tiles.inputDpadUp; break;
						}
					} break;
				}
			} break;
			
			// In this theme, axes 0 and 1 show the directional pad rather than a stick. Axis 0 is
			// vertical, with +1 down, and axis 1 is horizontal, with +1 right. There is no "x" or
			// "y" case here, so those inputs keep the previous tile.
			case ButtonIcon.themeSnes: {
				switch (button) {
					case "a": {
						switch (index) {
							case 0: {
								switch (value) {
									case +1: this.tile = Tiles.inputDpadDown; break;
									case -1: this.tile = Tiles.inputDpadUp; break;
								}
							} break;
							case 1: {
								switch (value) {
									case +1: this.tile = Tiles.inputDpadRight; break;
									case -1: this.tile = Tiles.inputDpadLeft; break;
								}
							} break;
							default: this.tile = Tiles.inputUnknownAxis; break;
						}
					} break;
					case "b": {
						// Unlike the Xbox 360 theme, only buttons 0 to 7 are named here; index 8
						// and above get the unknown-button cell.
						switch (index) {
							case 0: this.tile = Tiles.inputAButton; break;
							case 1: this.tile = Tiles.inputBButton; break;
							case 2: this.tile = Tiles.inputXButton; break;
							case 3: this.tile = Tiles.inputYButton; break;
							case 4: this.tile = Tiles.inputLButton; break;
							case 5: this.tile = Tiles.inputRButton; break;
							case 6: this.tile = Tiles.inputSelectButton; break;
							case 7: this.tile = Tiles.inputStartButton; break;
							default: this.tile = Tiles.inputUnknownButton; break;
						}
					} break;
				}
			} break;
		}
		
		// The second pass chooses the palette. It depends only on the theme, the input type and
		// the button index. Every case that it reaches assigns a palette, so paletteId is set even
		// when the first pass left the tile unchanged.
		switch (ButtonIcon.theme) {
			case ButtonIcon.themeGeneric: {
				switch (button) {
					// The generic theme colours every button red, whatever its index, and all
					// other inputs with the default palette.
					case "b": this.paletteId = Data.Palettes.uiInputRed; break;
					default: this.paletteId = Data.Palettes.uiInputDefault; break;
				}
			} break;
			
			case ButtonIcon.themeXbox360: {
				switch (button) {
					case "b": {
						// Buttons 0 to 3 get green, red, blue and yellow. In the SNES branch
						// below, the same indexes get red, yellow, blue and green.
						switch (index) {
							case 0: this.paletteId = Data.Palettes.uiInputGreen; break;
							case 1: this.paletteId = Data.Palettes.uiInputRed; break;
							case 2: this.paletteId = Data.Palettes.uiInputBlue; break;
							case 3: this.paletteId = Data.Palettes.uiInputYellow; break;
							default: this.paletteId = Data.Palettes.uiInputDefault; break;
						}
					} break;
					default: this.paletteId = Data.Palettes.uiInputDefault; break;
				}
			} break;
			
			case ButtonIcon.themeSnes: {
				switch (button) {
					case "b": {
						switch (index) {
							case 0: this.paletteId = Data.Palettes.uiInputRed; break;
							case 1: this.paletteId = Data.Palettes.uiInputYellow; break;
							case 2: this.paletteId = Data.Palettes.uiInputBlue; break;
							case 3: this.paletteId = Data.Palettes.uiInputGreen; break;
							default: this.paletteId = Data.Palettes.uiInputDefault; break;
						}
					} break;
					default: this.paletteId = Data.Palettes.uiInputDefault; break;
				}
			} break;
		}
		
		this.updated = Game.getTime();
	}
	
	/**
	 * Reports whether both cells have been resolved. This is always true after a keyboard set, and
	 * false for a new icon that has only had set(null).
	 */
	public boolean solveSet () {
		if (this.tile[0] == -1 || this.tile[1] == -1) return false;
		return true;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections keep using identity. It
	 * compares only the tile cells, so icons with different palettes or inputs can still be equal.
	 * A null argument throws NullPointerException.
	 */
	public boolean equals (ButtonIcon buttonIcon) {
		if (this.tile[0] == buttonIcon.tile[0] && this.tile[1] == buttonIcon.tile[1]) return true;
		return false;
	}
	
	@Override
	public boolean render () {
		// Re-resolves lazily when updateTheme ran after this icon's last set. The keyboard binding
		// is checked first, and an icon with neither binding is left as is.
		if (this.updated < ButtonIcon.themeUpdated) {
			if (this.kbInput != -1) this.set(this.kbInput);
			else if (this.gpInput != null) this.set(this.gpInput);
		}
		
		// Requires both cells and a palette; the palette is selected immediately before the draw
		// that uses it.
		if (this.tile[0] != -1 && this.tile[1] != -1 && this.paletteId != -1) {
			Game.palette(this.paletteId);
			Game.draw(Data.Tilesets.input.get(this.tile[0], this.tile[1]), this.x, this.y);
		}
		// The result is true whether or not anything was drawn.
		return true;
	}
}
