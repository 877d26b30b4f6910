/*
 * Holds an integer between minimum and maximum that moves by step, and draws a capped bar with a
 * thumb placed by value; an optional Text label to the right mirrors the value. increase and
 * decrease either refuse a move that would leave the range (returning false) or, when loop is set,
 * jump to the opposite end. They update the label after every accepted change.
 */
package game.ui;

import game.Data;
import game.Game;
import game.constant.Tiles;

/**
 * Horizontal slider with increase/decrease stepping and optional looping.
 */
public class Slider
extends UIComponent
{

	protected int minimum;
	protected int maximum;
	protected int step;
	protected int value;
	protected boolean loop;
	private Text label;

	public Slider(int x, int y, int width, int minimum, int maximum, int step, int defaultValue, boolean loop, boolean label)
	{
		super(x, y, width, 0);
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
		this.value = defaultValue;
		this.loop = loop;
		if (label) {
			// The right end cap is drawn at x + width, so the label starts 8 pixels past it.
			this.label = new Text(this.x + this.width + 8, this.y, String.valueOf(this.value), true);
		}
	}

	public int getValue() { return this.value; }
	public Text getLabel() { return this.label; }

	public boolean increase()
	{
		// A step that would pass maximum never clamps: with range 0..10, step 3 and value 9, the
		// value stays 9 and false is returned, or with loop it becomes 0.
		if (this.value + this.step > this.maximum) {
			if (!this.loop) return false;
			this.value = this.minimum;
		} else {
			this.value += this.step;
		}
		if (this.label != null) this.label.setValue(String.valueOf(this.value));
		return true;
	}

	public boolean decrease()
	{
		if (this.value - this.step < this.minimum) {
			if (!this.loop) return false;
			this.value = this.maximum;
		} else {
			this.value -= this.step;
		}
		if (this.label != null) this.label.setValue(String.valueOf(this.value));
		return true;
	}

	public boolean render()
	{
		Game.palette(Data.Palettes.uiDefault);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarContainerEdge), this.x - 8, this.y);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarContainerFill), this.x, this.y, this.width, 8.0F);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarContainerEdge), this.x + this.width, this.y, (byte) 1);
		Game.palette(Data.Palettes.uiAzure);
		// Width minus 8 keeps the 8-pixel thumb inside the bar; with width 64 and a value halfway
		// through the range, the thumb is drawn at x + 28.
		Game.draw(
			Data.Tilesets.ui.get(Tiles.uiSliderThumb),
			(this.x + ((float) (this.value - this.minimum) / (this.maximum - this.minimum) * (this.width - 8))),
			this.y
		);
		if (this.label != null) this.label.render();
		return true;
	}

}
