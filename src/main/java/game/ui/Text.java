/*
 * Draws a string as 8x8 UI font tiles, optionally colouring each character, hiding itself after a
 * countdown, or revealing characters one by one over game cycles. setValue strips the colour
 * marker characters into a colours list that stays index-aligned with value; cut, prepend and
 * append keep that alignment when text is split or joined. render advances the countdown and the
 * reveal by the Game.getCycle difference since lastCycle, where -1 means the clock has not started
 * yet.
 */
package game.ui;

import engine.video.render.Palette;

import game.Data;
import game.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * Text renderer using the UI font tileset.
 * Supports per-character colouring via U+012C-U+013B codes,
 * timed display, character-by-character animation, string slicing.
 */
public class Text
extends UIComponent
{

	/**
	 * Colour markers: a marker's palette index is its code minus 300, so cRose (315) selects entry
	 * 15 of palettes.
	 */
	public static final char cBlack = 300;
	public static final char cGrey = 301;
	public static final char cWhite = 302;
	public static final char cRed = 303;
	public static final char cOrange = 304;
	public static final char cYellow = 305;
	public static final char cLime = 306;
	public static final char cGreen = 307;
	public static final char cSpring = 308;
	public static final char cCyan = 309;
	public static final char cAzure = 310;
	public static final char cBlue = 311;
	public static final char cPurple = 312;
	public static final char cViolet = 313;
	public static final char cMagenta = 314;
	public static final char cRose = 315;

	/**
	 * Index 2 is the uiWhite entry, used for characters before the first marker.
	 */
	private static final int defaultColour = 2;

	private static final Palette[] palettes = new Palette[] {
		Game.getPalette(Data.Palettes.uiBlack),
		Game.getPalette(Data.Palettes.uiGrey),
		Game.getPalette(Data.Palettes.uiWhite),
		Game.getPalette(Data.Palettes.uiRed),
		Game.getPalette(Data.Palettes.uiOrange),
		Game.getPalette(Data.Palettes.uiYellow),
		Game.getPalette(Data.Palettes.uiLime),
		Game.getPalette(Data.Palettes.uiGreen),
		Game.getPalette(Data.Palettes.uiSpring),
		Game.getPalette(Data.Palettes.uiCyan),
		Game.getPalette(Data.Palettes.uiAzure),
		Game.getPalette(Data.Palettes.uiBlue),
		Game.getPalette(Data.Palettes.uiPurple),
		Game.getPalette(Data.Palettes.uiViolet),
		Game.getPalette(Data.Palettes.uiMagenta),
		Game.getPalette(Data.Palettes.uiRose)
	};

	/**
	 * time() counts down 120 + length * 1 + length * 5 cycles, for example 180 cycles for 10
	 * characters.
	 */
	private static final int baseDelay = 120;
	private static final int timeDelay = 5;
	private static final int animationDelay = 1;

	private boolean coloured;
	private List<Byte> colours;
	private boolean timed;
	private int timeCount;
	private boolean animated;
	private int animationIndex;
	private int animationTime;
	private int animationSoundEffectId;
	private long lastCycle;
	private String value;

	public Text(int x, int y, String value, boolean coloured)
	{
		super(x, y);
		this.height = 8;
		this.coloured = coloured;
		this.colours = new ArrayList<Byte>();
		this.setValue(value);
		this.timed = false;
		this.timeCount = 0;
		this.animated = false;
		this.animationIndex = 0;
		this.animationTime = 0;
		this.animationSoundEffectId = -1;
	}

	public Text(int x, int y, String value) { this(x, y, value, false); }
	public Text(int x, int y, boolean coloured) { this(x, y, "", coloured); }
	public Text(int x, int y) { this(x, y, ""); }
	public Text(String value, boolean coloured) { this(0, 0, value, coloured); }
	public Text(String value) { this(0, 0, value); }
	public Text(boolean coloured) { this("", coloured); }
	public Text() { this(false); }

	public Text(Text text)
	{
		this.setCoordinates(text.x, text.y);
		this.coloured = text.coloured;
		// The colour list is copied, so later cuts or appends on the copy leave the source list
		// unchanged.
		this.colours = new ArrayList<Byte>(text.colours);
		this.value = new String(text.getValue());
		this.timed = text.timed;
		this.timeCount = text.timeCount;
		this.animated = text.animated;
		this.animationIndex = text.animationIndex;
		this.animationTime = text.animationTime;
		this.animationSoundEffectId = text.animationSoundEffectId;
		this.lastCycle = text.lastCycle;
	}

	public String getValue() { return this.value; }

	public void setValue(String value)
	{
		// Each marker is deleted and sets the colour for the characters after it: "a", cRed, "bc"
		// becomes "abc" with colours [2, 3, 3].
		if (this.coloured) {
			StringBuilder sb = new StringBuilder(value);
			this.colours.clear();
			byte colour = Text.defaultColour;
			int iCount = value.length();
			for (int i = 0; i < iCount; ++i) {
				if (sb.charAt(i) >= Text.cBlack && sb.charAt(i) <= Text.cRose) {
					colour = (byte) (sb.charAt(i) - 300);
					sb.deleteCharAt(i);
					// Deleting shortens the builder, so the bound and i step back to examine the
					// character that moved into slot i.
					iCount--;
					i--;
				} else {
					this.colours.add(colour);
				}
			}
			this.value = sb.toString();
		} else {
			this.colours.clear();
			int iCount = value.length();
			for (int i = 0; i < iCount; ++i) {
				// Uncoloured text still gets one entry per character so that cut and subList
				// ranges stay valid; render ignores these entries.
				this.colours.add((byte) 0);
			}
			this.value = value;
		}
		// Leading non-breaking spaces, such as TextArea's indent, are added to the current reveal
		// index rather than resetting it.
		if (this.animated) {
			// Leading non-breaking spaces are shown immediately
			for (char c : this.value.toCharArray()) {
				if (c != '\u00a0') break;
				this.animationIndex++;
			}
		}
		this.width = this.getValue().length() * 8;
	}

	public void time()
	{
		int length = this.getValue().length();
		this.timed = true;
		this.timeCount = Text.baseDelay + length * Text.animationDelay + length * Text.timeDelay;
		// Resetting lastCycle makes the first render after this call read the clock before
		// subtracting elapsed cycles.
		this.lastCycle = -1;
	}

	public void animate(int soundEffectId)
	{
		this.animated = true;
		// animate() resets the index to 0, so the leading-space skip in setValue applies only to
		// values set after this call.
		this.animationIndex = 0;
		this.animationSoundEffectId = soundEffectId;
		this.lastCycle = -1;
	}

	public void animate()
	{
		this.animate(-1);
	}

	public void skipAnimation()
	{
		if (this.animated) {
			// Setting the index to the full length makes the next render draw every character at
			// once.
			this.animationIndex = this.getValue().length();
		}
	}

	public Text cut(int start, int end)
	{
		// A start past the end of the string is not rejected here; end is clamped to the length
		// first.
		if (start < 0 || start > end) return null;
		if (end > this.getValue().length()) end = this.getValue().length();
		Text text = new Text(this.x, this.y);
		text.value = this.getValue().substring(start, end);
		text.coloured = this.coloured;
		text.colours = new ArrayList<Byte>(this.colours.subList(start, end));
		text.timed = this.timed;
		text.timeCount = this.timeCount;
		text.lastCycle = this.lastCycle;
		text.animated = this.animated;
		if (this.animated) {
			// The reveal index is shifted by start and may go negative: a parent at index 5 cut
			// from 8 gives -3, so this piece reveals nothing until three more steps have passed,
			// matching the parent's timing.
			text.animationIndex = this.animationIndex - start;
			text.animationSoundEffectId = this.animationSoundEffectId;
		}
		return text;
	}

	public Text cut(int start)
	{
		return this.cut(start, this.getValue().length());
	}

	public void clear()
	{
		this.colours.clear();
		this.timeCount = 0;
		this.animationIndex = 0;
		this.animationTime = 0;
		this.animationSoundEffectId = -1;
		this.lastCycle = -1;
		this.value = null;
	}

	public void prepend(Text text)
	{
		if (text == null) return;
		this.value = text.getValue() + this.getValue();
		// Colours are inserted at the front to stay aligned with the prepended characters.
		this.colours.addAll(0, text.colours);
		if (this.animated) {
			// Shifting the index keeps the already revealed part revealed after the new characters
			// are added before it.
			this.animationIndex += text.getValue().length();
		}
	}

	public void append(Text text)
	{
		if (text == null) return;
		this.value = this.getValue() + text.getValue();
		this.colours.addAll(text.colours);
		if (this.animated) {
			this.animationIndex += text.getValue().length();
		}
	}

	public boolean render()
	{
		if (this.value.length() == 0) {
			return false;
		}
		// A timed text returns false once its countdown is used up, so callers can tell it stopped
		// drawing.
		if (this.timed) {
			if (this.lastCycle == -1) {
				this.lastCycle = Game.getCycle();
			}
			if (this.timeCount <= 0) {
				return false;
			}
			// Subtracts only the cycles elapsed since the previous render, because lastCycle is
			// refreshed at the end of each call.
			this.timeCount -= Game.getCycle() - this.lastCycle;
		}
		if (this.animated && this.animationIndex < this.getValue().length()) {
			int count;
			if (this.lastCycle == -1) {
				this.lastCycle = Game.getCycle();
			}
			count = 0;
			// animationTime is a credit in cycles: each loop pass reveals one character and adds
			// one cycle. After a reveal it is 1, and 3 elapsed cycles make it -2, so the next
			// render reveals three characters.
			while (this.animationTime <= 0) {
				if (this.animationIndex > 0) {
					char c = '\n';
					try {
						// The next character is read to choose the sound; an index past the end is
						// caught, leaving '\n'.
						c = this.getValue().charAt(this.animationIndex);
					} catch (Exception e) {}
					// Plays at most one sound per render (count 0), and none for a space or when
					// no effect id was given.
					if (count == 0 && this.animationSoundEffectId != -1 && c != ' ') {
						Game.playSoundEffect(this.animationSoundEffectId, (byte) 1, true);
					}
				}
				this.animationTime++;
				this.animationIndex++;
				count++;
			}
			this.animationTime -= Game.getCycle() - this.lastCycle;
		}
		if (this.timed || this.animated) {
			this.lastCycle = Game.getCycle();
		}
		try {
			// A negative index from cut draws nothing; an index past the end throws inside the
			// try, which ends drawing after the last character.
			int iCount = this.animated ? (this.animationIndex >= 0 ? this.animationIndex : 0) : this.getValue().length();
			int c;
			int tileX = 0;
			int tileY = 0;
			for (int i = 0; i < iCount; ++i) {
				c = Integer.valueOf(this.getValue().charAt(i));
				// Codes 32 to 127 map to tiles 0 to 95 and codes 128 to 256 map to tiles 63 to
				// 191; for example 'A' (65) becomes 33, which is tile column 1, row 2. Other codes
				// are skipped but still take up an 8-pixel slot.
				if (c >= 32 && c <= 256) {
					if (c < 128) {
						c -= 32;
					} else {
						c -= 65;
					}
					if (this.coloured) {
						// Uncoloured text draws with whatever palette the caller set last.
						Game.palette(Text.palettes[this.colours.get(i)]);
					}
					tileX = c % 16;
					tileY = (int) Math.floor(c / 16);
					Game.draw(Data.Tilesets.ui.get(tileX, tileY), this.x + 8 * i, this.y);
				}
			}
		} catch (Exception e) {}
		return true;
	}

	public String toString() { return this.getValue(); }

}
