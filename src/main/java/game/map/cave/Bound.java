/*
 * A bound records which corners of a cell-sized square are filled, using the four low bits nw, ne,
 * sw and se and named combinations of them. Its position is stored in pixels, converted from cell
 * coordinates at construction. Rendering draws a 2 by 2 block of map tiles, and each tile uses the
 * palette chosen by its corner bit.
 */
package game.map.cave;

import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.ui.screen.PlayScreen;

public class Bound extends IntPoint2d implements Renderable {
	public static final byte   none	= 0x0;
	public static final byte nw	= 0x1; // nw
	public static final byte ne	= 0x2; // ne
	public static final byte sw	= 0x4; // sw
	public static final byte se	= 0x8; // se
	
	public static final byte w	= 0x1 | 0x4;	// nw | sw
	public static final byte e	= 0x2 | 0x8;	// ne | se
	public static final byte n	= 0x1 | 0x2;	// nw | ne
	public static final byte s	= 0x4 | 0x8;	// sw | se
	
	public static final byte cnw	= 0x1 | 0x2 | 0x4;	// nw | ne | sw
	public static final byte cne	= 0x1 | 0x2 | 0x8;	// nw | ne | se
	public static final byte	csw	= 0x1 | 0x4 | 0x8;	// nw | sw | se
	public static final byte	cse	= 0x2 | 0x4 | 0x8;	// ne | sw | se
	
	public static final byte all	= 0x1 | 0x2 | 0x4 | 0x8;	// nw | ne | sw | se
	
	private Cave  map;
	private byte  value;
	
	private int[] paletteIds;
	
	private int   render_x, render_y;
	
	
	public Bound(int x, int y, Cave map, byte value){
		super(x * Cell.size, y * Cell.size);
		this.map   = map;
		this.value = value;
		
		this.paletteIds = new int[4];
		// A set corner bit picks caveBounds1 and a clear one picks caveBounds0. For example, with
		// value cne (nw | ne | se), only paletteIds[2], the south-west quadrant, gets caveBounds0.
		this.paletteIds[0] = (this.value & nw) != none ? Data.Palettes.caveBounds1 : Data.Palettes.caveBounds0;
		this.paletteIds[1] = (this.value & ne) != none ? Data.Palettes.caveBounds1 : Data.Palettes.caveBounds0;
		this.paletteIds[2] = (this.value & sw) != none ? Data.Palettes.caveBounds1 : Data.Palettes.caveBounds0;
		this.paletteIds[3] = (this.value & se) != none ? Data.Palettes.caveBounds1 : Data.Palettes.caveBounds0;
	}
	
	
	public boolean render() {
		this.render_x = (int)Math.floor(this.map.x + this.x);
		this.render_y = (int)Math.floor(this.map.y + this.y);
		
		// The 32 by 32 cull area equals Cell.size and covers the whole four-tile block. The
		// position is recomputed from the map's offset on every render.
		if(PlayScreen.solveInbound(render_x, render_y, 32, 32)){
			Game.palette(this.paletteIds[0]);
			Game.draw(Data.Tilesets.map.get((byte)6, (byte)0), render_x, render_y);
			
			Game.palette(this.paletteIds[1]);
			Game.draw(Data.Tilesets.map.get(7, 0), render_x + Data.Tilesets.map.getTileWidth(), render_y);
			
			Game.palette(this.paletteIds[2]);
			Game.draw(Data.Tilesets.map.get(6, 1), render_x, render_y + Data.Tilesets.map.getTileHeight());
			
			Game.palette(this.paletteIds[3]);
			Game.draw(Data.Tilesets.map.get((byte)7, (byte)1), render_x + Data.Tilesets.map.getTileWidth(), render_y + Data.Tilesets.map.getTileHeight());
		}
		
		return true;
	}
}
