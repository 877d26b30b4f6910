/*
 * Shows an integer score as digit tiles right-aligned to the left of x, with a coin tile in the
 * last 8 pixels before x, and flashes the digits after the score rises. setValue rebuilds the
 * digit list and starts a 32-frame countdown, but only when the new value is larger. Each render
 * call decrements that countdown and uses it to pick a palette from the flash sequence.
 */
package game.ui;

import engine.kernel.type.list.ByteList;
import engine.kernel.utility.IntUtils;

import game.Data;
import game.Game;
import game.constant.Tiles;

/**
 * Right-aligned score display with coin icon.
 * Flashes when the score increases.
 */
public class Score
extends UIComponent
{

	private static final byte flashFrameCount = 32;

	private ByteList digits;
	private int value;
	private byte flashFrame;

	public Score(int x, int y)
	{
		super(x, y);
		this.value = 0;
		this.digits = new ByteList();
		this.flashFrame = 0;
		this.updateDigits();
	}

	public Score()
	{
		this(0, 0);
	}

	public void setValue(int value)
	{
		if (this.value != value) {
			if (this.value < value) {
				// A decrease changes the digits without a flash.
				this.flashFrame = Score.flashFrameCount;
			}
			this.value = value;
			this.updateDigits();
		}
	}

	public boolean render()
	{
		if (this.flashFrame > 0) {
			this.flashFrame--;
		}
		for (byte i = 0; i < this.digits.size(); ++i) {
			// The countdown is decremented before this index is taken, so it peaks at 31 and
			// floor(31/32 * length) stays below length; at 0 it picks the first palette.
			Game.palette(Data.Palettes.uiTextFlash[(int) Math.floor(this.flashFrame / (float) Score.flashFrameCount * (float) Data.Palettes.uiTextFlash.length)]);
			// Digit i sits (size + 1 - i) * 8 pixels left of x; with 3 digits they land at x-32,
			// x-24 and x-16, leaving x-8 for the coin.
			Game.draw(
				Data.Tilesets.ui.get(this.digits.get(i), 12),
				this.x - (this.digits.size() + 1 - i) * 8,
				this.y
			);
			Game.palette(Data.Palettes.uiCoin);
			Game.draw(Data.Tilesets.game.get(Tiles.gameCoin), this.x - 8, this.y);
		}
		return true;
	}

	private void updateDigits()
	{
		this.digits.clear();
		for (byte i = (byte) (IntUtils.length(this.value)-1); i >= 0; --i) {
			this.digits.add(IntUtils.digitAt(this.value, i));
		}
	}

}
