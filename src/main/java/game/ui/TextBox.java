/*
 * Draws a Box that is 24 pixels tall and holds one coloured Text, which is placed on every render
 * either 8 pixels in from the left edge or centred, and always 8 pixels below the top. Because the
 * position is recomputed in render, moving the box or changing the value through getText keeps the
 * label in place.
 */
package game.ui;

import game.Data;
import game.ui.container.Box;

/**
 * Extends {@link Box} to contain a {@link Text} label.
 * Supports left-aligned and centered text positioning.
 */
public class TextBox
extends Box
{
	public static final int layoutHeight = 24;

	public static final byte alignLeft = 0;
	public static final byte alignCenter = 1;

	private Text text;
	private byte align;

	public TextBox(int x, int y, int width, String value, byte align, int paletteId)
	{
		super(x, y, width, TextBox.layoutHeight, paletteId);
		this.align = align;
		this.text = new Text(value, true);
	}

	public TextBox(int x, int y, int width, String value, byte align)
	{
		this(x, y, width, value, align, Data.Palettes.uiDefault);
	}

	public TextBox(int x, int y, int width, String value)
	{
		this(x, y, width, value, TextBox.alignLeft);
	}

	public Text getText() { return this.text; }

	public boolean render()
	{
		// Nothing is drawn when the Box itself does not render.
		if (!super.render()) return false;
		switch (this.align) {
			// Centred example: width 96 with 4 characters puts the text at x + 48 - 16 = x + 32.
			case TextBox.alignCenter: this.text.x = this.x + this.width/2 - (this.text.getValue().length()*8)/2; break;
			default: this.text.x = this.x + 8; break;
		}
		this.text.y = this.y + 8;
		this.text.render();
		return true;
	}

}
