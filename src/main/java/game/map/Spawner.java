/*
 * Ties a spawn action to a cave and a cell. Subclasses implement spawn, and set can rebind both
 * the cave and the cell after construction.
 */
package game.map;

import game.map.cave.Cave;
import game.map.cave.Cell;

public abstract class Spawner {
	protected Cave map;
	protected Cell cell;
	
	
	public Spawner(Cave map, Cell cell){
		set(map, cell);
	}
	
	
	public Cave getMap(){
		return map;
	}
	
	public Cell getCell(){
		return cell;
	}
	
	
	public void set(Cave map, Cell cell){
		this.map = map;
		this.cell = cell;
	}
	
	public abstract void spawn();
}
