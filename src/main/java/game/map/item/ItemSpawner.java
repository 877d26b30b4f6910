/*
 * Spawns an item of a fixed type at its cell by sending, through Game.serverSendAll, an add-item
 * message built from the type and the cell's coordinates, rather than creating the item here.
 */
package game.map.item;

import game.Game;
import game.constant.ItemType;
import game.map.Spawner;
import game.map.cave.Cave;
import game.map.cave.Cell;
import game.netcode.ServerItemNetcode;

public class ItemSpawner extends Spawner {
    private ItemType type;

    public ItemSpawner(Cave map, Cell tile, ItemType type) {
        super(map, tile);
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    @Override
    public void spawn() {
        Game.serverSendAll(ServerItemNetcode.createAddItem(type, cell.x, cell.y));
    }
}
