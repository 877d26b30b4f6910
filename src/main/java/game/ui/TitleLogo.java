package game.ui;

import game.Data;
import game.Game;
import game.constant.Tiles;

/**
 * Title logo drawn in four layers.
 * Top layers use dog palettes, bottom layers use pony palettes.
 */
public class TitleLogo
extends UIComponent
{

	public TitleLogo(int x, int y)
	{
		super(x, y);
	}

	public boolean render()
	{
		Game.palette(Data.Palettes.titleDog1);
		// Bottom layers are drawn one logo tile height lower; back tile before front in each half
		// so the front overlays it.
		Game.draw(Data.Tilesets.logo.get(Tiles.logoBackTop), this.x, this.y);
		Game.palette(Data.Palettes.titleDog2);
		Game.draw(Data.Tilesets.logo.get(Tiles.logoFrontTop), this.x, this.y);
		Game.palette(Data.Palettes.titlePony1);
		Game.draw(Data.Tilesets.logo.get(Tiles.logoBackBottom), this.x, this.y + Data.Tilesets.logo.getTileHeight());
		Game.palette(Data.Palettes.titlePony2);
		Game.draw(Data.Tilesets.logo.get(Tiles.logoFrontBottom), this.x, this.y + Data.Tilesets.logo.getTileHeight());
		return true;
	}

}
