/*
 * A cell of the cave grid, kept in cell coordinates, holding a bound value, a dug flag, an
 * optional spawner and its markers. setValue turns the corner bits into a 2 by 2 set of map tile
 * positions. render draws those tiles with the cave theme's palette and then each marker. Adding
 * or removing a marker lays out all the markers again in centred rows of four.
 */
package game.map.cave;

import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.map.Marker;
import game.map.Spawner;
import game.ui.screen.PlayScreen;

import java.util.ArrayList;

public class Cell extends IntPoint2d implements Renderable {
	public static final int size = 32;
	public static final int halfSize = size / 2;
	
	private static final byte markersPerRow = 4;
	
	private class Position {
		public byte x, y;
		
		private boolean set;
		
		
		public Position(){
			unset();
		}
		
		
		public boolean isSet(){
			return this.set;
		}
		
		
		public void set(byte x, byte y){
			this.x = x;
			this.y = y;
			this.set = true;
		}
		
		public void set(int x, int y){
			set((byte)x, (byte)y);
		}
		
		public void unset(){
			this.x = 0;
			this.y = 0;
			this.set = false;
		}
	}
	
	private Cave map;
	private byte value;
	private boolean dug;
	private Position[][]tiles; // [y][x]
	private Spawner spawner;
	private ArrayList<Marker> markers;
	
	
	public Cell(Cave map, int x, int y){
		super(x, y);
		this.map = map;
		
		value = Bound.none;
		dug = false;
		
		tiles = new Position[2][2];
		for(int j=0; j<2; j++)
			for(int i=0; i<2; i++)
				tiles[j][i] = new Position();
		
		spawner = null;
		
		markers = new ArrayList<Marker>();
	}
	
	
	public byte getValue(){
		return value;
	}
	
	public boolean isDug(){
		return dug;
	}
	
	public Spawner getSpawner(){
		return spawner;
	}
	
	
	public void setValue(byte value){
		this.value = value;
		
		// An undug, empty cell clears all quadrants and draws nothing. Any other value marks the
		// cell dug, and it stays dug through later calls until setDug(false). A dug cell with
		// value none still draws tiles (2,0) and (2,2) on the right and (0,0) and (0,2) on the
		// left.
		if(!dug && this.value == Bound.none){
			tiles[0][0].unset();
			tiles[0][1].unset();
			tiles[1][0].unset();
			tiles[1][1].unset();
		}else{
			dug = true;
			
			// The right column depends on ne and the left column on nw; sw then decides the top
			// tile and se the bottom tile. With all four bits set, the block is (3,0), (4,0) over
			// (3,1), (4,1).
			if((this.value & Bound.ne) != Bound.none){
				if((this.value & Bound.sw) != Bound.none)
					tiles[0][1].set(4, 0);
				else
					tiles[0][1].set(1, 0);
				
				if((this.value & Bound.se) != Bound.none)
					tiles[1][1].set(4, 1);
				else
					tiles[1][1].set(1, 2);
			}else{
				if((this.value & Bound.sw) != Bound.none)
					tiles[0][1].set(2, 1);
				else
					tiles[0][1].set(2, 0);
				
				if((this.value & Bound.se) != Bound.none)
					tiles[1][1].set(2, 1);
				else
					tiles[1][1].set(2, 2);
			}
			
			if((this.value & Bound.nw) != Bound.none){
				if((this.value & Bound.sw) != Bound.none)
					tiles[0][0].set(3, 0);
				else
					tiles[0][0].set(1, 0);
				
				if((this.value & Bound.se) != Bound.none)
					tiles[1][0].set(3, 1);
				else
					tiles[1][0].set(1, 2);
			}else{
				if((this.value & Bound.sw) != Bound.none)
					tiles[0][0].set(0, 1);
				else
					tiles[0][0].set(0, 0);
				
				if((this.value & Bound.se) != Bound.none)
					tiles[1][0].set(0, 1);
				else
					tiles[1][0].set(0, 2);
			}
		}
	}
	
	public void setDug(boolean dug){
		this.dug = dug;
	}
	
	public void setSpawner(Spawner spawner){
		this.spawner = spawner;
	}
	
	public void addMarker(Marker marker){
		this.markers.add(marker);
		updateMarkers();
	}
	
	public void removeMarker(Marker marker){
		this.markers.remove(marker);
		updateMarkers();
	}
	
	public void clearMarkers(){
		this.markers.clear();
	}
	
	
	public boolean render(){
		Game.palette(map.getTheme().cavePaletteId);
		for(int y=0; y<2; y++)
			for(int x=0; x<2; x++)
				if(tiles[y][x].isSet()){
					int drawX = (int)Math.floor(map.x + this.x * Cell.size + x * Data.Tilesets.map.getTileWidth());
					int drawY = (int)Math.floor(map.y + this.y * Cell.size + y * Data.Tilesets.map.getTileHeight());
					
					if(PlayScreen.solveInbound(drawX, drawY, Data.Tilesets.map.getTileWidth(), Data.Tilesets.map.getTileHeight()))
						Game.draw(Data.Tilesets.map.get(tiles[y][x].x, tiles[y][x].y), drawX, drawY);
				}
		
		// An exception from one marker's render is discarded, so the remaining markers still draw.
		for(int i=0; i<markers.size(); i++)
			try{
				markers.get(i).render();
			}catch(Exception e){}
		
		return true;
	}
	
	
	private void updateMarkers(){
		for(int i=0, iCount=markers.size(); i<iCount; i++){
			int countPerOffset, offset;
			int x, y;
			
			// markers in full rows vs. the last, partially filled row
			offset = (int)Math.ceil(iCount / markersPerRow) * markersPerRow;
			countPerOffset = i < offset ? Cell.markersPerRow : iCount;
			
			// Each row is centred on halfSize - 4 with an 8-pixel pitch. A lone marker lands at
			// (12, 12). With 5 markers, the first row sits at x 0, 8, 16, 24 with y 8, and the
			// fifth marker sits at (12, 16).
			x = Cell.halfSize - 4 - (countPerOffset - 1) % markersPerRow * 4 + i % markersPerRow * 8;
			y = Cell.halfSize - 4 - (int)Math.floor((markers.size() - 1) / markersPerRow) * 4 + (int)Math.floor(i / markersPerRow) * 8;
			
			markers.get(i).setCoordinates(this.x * Cell.size + x, this.y * Cell.size + y);
		}
	}
}
