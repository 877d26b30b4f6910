/*
 * A twinkle on one tile of a cell, animated entirely inside render. While its value is 0, each
 * render has a 1 in 100 chance to start it at 1. It then climbs while random rolls succeed and
 * falls back to 0 one step at a time. A value v is drawn as map tileset column 7 + v, row 0.
 */
package game.map.cave;

import engine.Cartridge;
import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.ui.screen.PlayScreen;

public class Glimmer extends IntPoint2d implements Renderable {
	private static final float spawnChance = (float)1/100;
	
	// chance to increase, indexed by current value - 1
	private static final float[] increaseChance = {
		(float)3/4,			// 1
		0.66F,			// 2
		(float)1/2,			// 3
		(float)2/5,			// 4
		0.33F,			// 5
		(float)1/4,			// 6
		(float)1/10,			// 7
	};
	
	/**
	 * This is the number of renders counted down between steps. A step happens only when delay
	 * reaches zero, after which delay is reset to this value and then decremented on every render.
	 */
	private static final int setDelay = 6;
	
	private FloatPoint2d container;
	private Cell         cell;
	
	private byte         value;
	private boolean      increasing;
	private int          delay;
	
	
	public Glimmer(int x, int y, FloatPoint2d container, Cell cell){
		super(x, y);
		this.container = container;
		this.cell      = cell;
		
		this.value      = 0;
		this.increasing = false;
		this.delay      = 0;
	}
	
	
	public boolean render(){
		if(this.value == 0){
			float random = Cartridge.getRandomFloat();
			if(random < spawnChance){
				this.value      = 1;
				this.increasing = true;
				this.delay      = setDelay;
			}
		}else{
			// ensure render position is topleft pixel position of the tile
			int tileX = (int)Math.floor(this.container.x + this.cell.x * Cell.size + this.x);
			int tileY = (int)Math.floor(this.container.y + this.cell.y * Cell.size + this.y);
			
			if(PlayScreen.solveInbound(tileX, tileY, Data.Tilesets.map.getTileWidth(), Data.Tilesets.map.getTileHeight()))
				Game.draw(Data.Tilesets.map.get(7 + this.value, 0), tileX, tileY);
			
			if(this.increasing){
				if(this.delay == 0){
					float random = Cartridge.getRandomFloat();
					// Each higher value is less likely to grow: from 1 the chance is 3/4, and from
					// 7 it is 1/10. The value < 8 test short-circuits first, so at 8 the
					// seven-entry table is never read and the glimmer starts to fall.
					if(this.value < 8 && random < increaseChance[this.value - 1])
						this.value++;
					else
						this.increasing = false;
					
					this.delay = setDelay;
				}
			}else{
				if(this.value > 0 && this.delay == 0){
					this.value--;
					this.delay = setDelay;
				}
			}
			
			this.delay--;
		}
		
		return true;
	}
}
