/*
 * Draws a bar whose light fill covers the value fraction (0 to 1) of its width, and a threshold
 * marker at the threshold fraction. While the vote has not been cast, a dark segment the size of
 * step is added right after the fill. solvePassed reports whether value has reached the threshold.
 */
package game.ui;

import game.Data;
import game.Game;
import game.constant.Tiles;

/**
 * Progress bar showing voting state with threshold marker.
 */
public class VoteBar
extends UIComponent
{

	private float threshold;
	private float step;
	private boolean voted;
	private float value;

	public VoteBar(int x, int y, int width, float threshold, float step)
	{
		super(x, y, width, 0);
		this.threshold = threshold;
		this.step = step;
		this.voted = false;
		this.value = 0;
	}

	public float getValue() { return this.value; }
	public boolean getVoted() { return this.voted; }

	public void setStep(float step) { this.step = step; }

	public void setValue(float value)
	{
		// Values outside 0 to 1 are ignored, so 1.2 leaves the previous value.
		if (value < 0 || value > 1) return;
		this.value = value;
	}

	public void setVoted(boolean voted) { this.voted = voted; }

	public boolean solvePassed()
	{
		// Reaching the threshold exactly counts as passed.
		if (this.value >= this.threshold) return true;
		return false;
	}

	public boolean render()
	{
		Game.palette(Data.Palettes.uiDefault);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarContainerEdge), this.x - 8, this.y);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarContainerFill), this.x, this.y, this.width, 8.0F);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarContainerEdge), this.x + this.width, this.y, (byte) 1);
		Game.palette(Data.Palettes.uiAzure);
		// With width 80, value 0.25 and step 0.1, the light fill covers x to x+20 and the dark
		// segment covers x+20 to x+28.
		if(!this.voted) Game.draw(Data.Tilesets.ui.get(Tiles.uiBarDark), this.x + this.width * this.value, this.y, this.width * this.step, 8);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarLight), this.x, this.y, this.width * this.value, 8);
		Game.palette(Data.Palettes.uiDefault);
		// The marker position is truncated to an int: width 80 and threshold 0.5 put it at x + 40.
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBarThreshold), this.x + (int) (this.width * this.threshold), this.y);
		return true;
	}

}
