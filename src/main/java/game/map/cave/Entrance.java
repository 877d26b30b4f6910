/*
 * Draws a cave entrance as a row of two map tiles one cell below its stored cell coordinates, in
 * two passes. renderBackground lays ground tiles in the cave theme's palette, then trim in the
 * theme's entrance palette over the same spots. renderForeground draws edge trim with caveBounds1
 * there and an overlay with caveBounds0 one tile lower. Each tile is culled on its own.
 */
package game.map.cave;

import engine.kernel.type.geometry.IntPoint2d;

import game.Data;
import game.Game;
import game.ui.screen.PlayScreen;

public class Entrance extends IntPoint2d {
	private Cave map;
	
	
	public Entrance(int x, int y, Cave map){
		super(x, y);
		this.map = map;
	}
	
	
	public void renderBackground(){
		// Cell coordinates become pixels through Cell.size, and the + 1 places the row one cell
		// below the entrance's own cell.
		int drawY = (int)Math.floor(map.y + (this.y + 1) * Cell.size);
		
		// ground tile
		Game.palette(map.getTheme().cavePaletteId);
		for(byte i=0; i<2; i++){
			int drawX = (int)Math.floor(map.x + this.x * Cell.size + i * Data.Tilesets.map.getTileWidth());
			// The ground column is i * 2, so the two tiles come from tileset columns 0 and 2 of
			// row 1.
			if(PlayScreen.solveInbound(drawX, drawY, Data.Tilesets.map.getTileWidth(), Data.Tilesets.map.getTileHeight()))
				Game.draw(Data.Tilesets.map.get(i * 2, 1), drawX, drawY);
		}
		
		// ground trim
		Game.palette(map.getTheme().entrancePaletteId);
		for(byte i=0; i<2; i++){
			int drawX = (int)Math.floor(map.x + this.x * Cell.size + i * Data.Tilesets.map.getTileWidth());
			if(PlayScreen.solveInbound(drawX, drawY, Data.Tilesets.map.getTileWidth(), Data.Tilesets.map.getTileHeight()))
				Game.draw(Data.Tilesets.map.get(8 + i, 2), drawX, drawY);
		}
	}
	
	public void renderForeground(){
		int drawY = (int)Math.floor(map.y + (this.y + 1) * Cell.size);
		
		// edge trim
		Game.palette(Data.Palettes.caveBounds1);
		for(byte i=0; i<2; i++){
			int drawX = (int)Math.floor(map.x + this.x * Cell.size + i * Data.Tilesets.map.getTileWidth());
			if(PlayScreen.solveInbound(drawX, drawY, Data.Tilesets.map.getTileWidth(), Data.Tilesets.map.getTileHeight()))
				Game.draw(Data.Tilesets.map.get(6 + i, 2), drawX, drawY);
		}
		
		// edge overlay
		Game.palette(Data.Palettes.caveBounds0);
		for(byte i=0; i<2; i++){
			int drawX = (int)Math.floor(map.x + this.x * Cell.size + i * Data.Tilesets.map.getTileWidth());
			if(PlayScreen.solveInbound(drawX, drawY, Data.Tilesets.map.getTileWidth(), Data.Tilesets.map.getTileHeight()))
				Game.draw(Data.Tilesets.map.get(6 + i, 1), drawX, drawY + Data.Tilesets.map.getTileHeight());
		}
	}
}
