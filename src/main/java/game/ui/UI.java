/*
 * Sends button presses and releases to the focused container, or to the current screen when
 * nothing has focus. Focus changes call unfocused on the old container and focused on the new one.
 * setScreen immediately asks the new screen to pick focus, so the screen must not be null then.
 * setColour rewrites the shared uiDefault palette in place, so every component drawn with it
 * changes colour.
 */
package game.ui;

import engine.input.Inputtable;

import game.Data;
import game.Game;

/**
 * UI controller. Manages screen navigation and input focus,
 * so only the active container receives input.
 */
public class UI
implements Inputtable
{

	public static final byte colourWhite = 0;
	public static final byte colourYellow = 1;
	public static final byte colourRed = 2;

	private UIScreen screen;
	private UIContainer focus;
	private byte colour;

	public UI()
	{
		this.screen = null;
		this.focus = null;
		this.colour = UI.colourWhite;
	}

	public boolean hasFocus()
	{
		if (this.focus != null) return true;
		return false;
	}

	public void setScreen(UIScreen screen)
	{
		this.screen = screen;
		// screen.focus ends by focusing a visible child, or by clearing focus and calling the
		// screen's blind method.
		this.resetFocus();
	}

	public void setFocus(UIContainer focus)
	{
		if (this.focus != null) {
			this.focus.unfocused();
		}
		this.focus = focus;
		if (this.focus != null) {
			this.focus.focused();
		}
	}

	public void setColour(byte colour)
	{
		// An unchanged colour returns early to avoid rewriting the palette; an unknown value
		// leaves the palette alone but is still stored.
		if (this.colour == colour) return;
		switch(colour) {
			case UI.colourWhite:
				Game.getPalette(Data.Palettes.uiDefault).set(0, 18, 50, -1);
			break;
			case UI.colourYellow:
				Game.getPalette(Data.Palettes.uiDefault).set(0, 21, 53, -1);
			break;
			case UI.colourRed:
				Game.getPalette(Data.Palettes.uiDefault).set(0, 19, 51, -1);
			break;
		}
		this.colour = colour;
	}

	public void resetFocus()
	{
		if (this.focus != null) {
			this.focus.unfocused();
		}
		// The old focus is unfocused here, and the field is replaced when the screen's focus walk
		// reaches setFocus.
		this.screen.focus();
	}

	public void inputPress(byte port, byte button)
	{
		if (this.focus != null) {
			this.focus.inputPress(port, button);
		} else if (this.screen != null) {
			this.screen.inputPress(port, button);
		}
	}

	public void inputRelease(byte port, byte button)
	{
		if (this.focus != null) {
			this.focus.inputRelease(port, button);
		} else if (this.screen != null) {
			this.screen.inputRelease(port, button);
		}
	}

}
