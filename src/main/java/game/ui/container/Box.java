package game.ui.container;

import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.ui.UIContainer;

/**
 * Nine-slice frame built from 8x8 UI tiles: four fixed corners, four stretched edges and a
 * stretched centre.
 */
public class Box extends UIContainer implements Renderable {

	private int paletteId;

	/**
	 * Public constructor.
	 *
	 * @param x				Horizontal coordinate.
	 * @param y				Vertical coordinate.
	 * @param width			Desired width of the container.
	 * @param height		Desired height of the container.
	 * @param paletteId		Palette that governs the coloration of the box.
	 */
	public Box(int x, int y, int width, int height, int paletteId) {
		super(x, y, width, height);

		this.paletteId = paletteId;
	}

	/**
	 * Public constructor with default palette.
	 *
	 * @param x				Horizontal coordinate.
	 * @param y				Vertical coordinate.
	 * @param width			Desired width of the container.
	 * @param height		Desired height of the container.
	 */
	public Box(int x, int y, int width, int height) {
		this(x, y, width, height, Data.Palettes.uiDefault);
	}

	/**
	 * Gets the palette identifier for the box.
	 *
	 * @return Palette identifier.
	 */
	public int getPaletteId() {
		return this.paletteId;
	}

	/**
	 * Sets a new palette identifier for the box.
	 *
	 * @param paletteId New palette identifier to be set.
	 */
	public void setPaletteId(int paletteId) {
		this.paletteId = paletteId;
	}

	/* (non-Javadoc)
	 * @see engine.video.render.Renderable#render()
	 */
	@Override public boolean render() {
		// Nothing is drawn when the base container declines to render.
		if(!super.render()) {
			return false;
		}

		// The palette must be selected before drawing, because every tile below is drawn with the
		// currently active palette.
		Game.palette(this.paletteId);

		/**
		 * Draw corners.
		 */
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxTL), this.x, this.y); // Top Left
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxTR), this.x + this.width - 8, this.y); // Top Right
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxBL), this.x, this.y + this.height - 8); // Bottom Left
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxBR), this.x + this.width - 8, this.y + this.height - 8); // Bottom Right

		/**
		 * Draw sides.
		 */
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxT), this.x + 8, this.y, this.width - 16, 8.0f); // Top
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxL), this.x, this.y + 8, 8.0f, this.height - 16); // Left
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxR), this.x + this.width - 8, this.y + 8, 8.0f, this.height - 16); // Right
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxB), this.x + 8, this.y + this.height - 8, this.width - 16, 8.0f); // Bottom

		/**
		 * Draw the center.
		 */
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxC), this.x + 8, this.y + 8, this.width - 16, this.height - 16); // Center


		return true;
	}

}
