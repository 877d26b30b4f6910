/*
 * Draws one tile of an Island at the island's position plus the tile's own offset, switching to
 * the tile's palette first. Animated beach tiles pick their tileset entry using the island's
 * shared frame counter.
 */
package game.map.island;

import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.Tiles;

public class IslandTile extends IntPoint2d implements Renderable {
    private Island island;
    private int paletteId;
    private byte[] tile;
    private boolean animated;

    public IslandTile(int cx, int cy, Island island, int paletteId, byte[] tile, boolean animated) {
        // Tile coordinates are scaled by 8, so tile (2, 3) sits 16 right and 24 down from the
        // island origin.
        super(cx * 8, cy * 8);
        this.island = island;
        this.paletteId = paletteId;
        this.tile = tile;
        this.animated = animated;
    }

    @Override
    public boolean render() {
        Game.palette(this.paletteId);
        if (this.animated) {
            // Animated beach tiles shift their tileset row by the island's current frame
            Game.draw(Data.Tilesets.island.get(this.tile[0], this.tile[1] + Tiles.islandBeachFrames[this.island.getFrame()] * 2), this.island.x + this.x, this.island.y + this.y);
        } else {
            Game.draw(Data.Tilesets.island.get(this.tile), this.island.x + this.x, this.island.y + this.y);
        }
        return true;
    }
}
