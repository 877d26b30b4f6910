/*
 * Renders a pickup item either lying on a cave cell or carried above a character, with its type
 * supplying the sprite and palette. setCell and setCharacter each store the container that turns
 * the cell or character position into screen pixels. setCharacter also restarts a short bounce.
 * render uses the cell when both are set, and draws nothing until a container and one of the two
 * targets are present. renderShadow draws only for items placed on a cell.
 */
package game.map.item;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.ItemType;
import game.constant.Tiles;
import game.map.cave.Cell;
import game.ui.screen.PlayScreen;

public class Item implements Renderable {
    private static final int frameDelay = 6;

    protected FloatPoint2d container;
    protected Cell cell;
    protected game.map.character.Character character;

    protected ItemType type;

    private int pickupFrame;
    private int pickupDelay;

    public Item(ItemType type) {
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    public Cell getCell() {
        return cell;
    }

    /**
     * True once setCell has stored a non-null cell; a character alone does not count.
     */
    public boolean isTileSet() {
        if (cell != null) return true;
        return false;
    }

    public void setCell(FloatPoint2d container, Cell cell) {
        this.container = container;
        this.cell = cell;
    }

    public void setCharacter(FloatPoint2d container, game.map.character.Character character) {
        this.container = container;
        this.character = character;

        // Resetting here makes every new pickup replay the bounce from its start.
        pickupFrame = 0;
        pickupDelay = frameDelay;
    }

    @Override
    public boolean render() {
        // Returns false when the item has nowhere to be drawn, and true otherwise, even if it is
        // off screen.
        if ((container == null) || ((cell == null) && (character == null))) return false;

        int x = 0;
        int y = 0;

        if (cell != null) {
            x = (int) Math.floor(container.x + cell.x * 32 + 16.0f - 4.0f);
            y = (int) Math.floor(container.y + cell.y * 32 + 16.0f - 4.0f);
        } else if (character != null) {
            // The carried item sits 2 pixels right of the character cell's centre and 4 pixels
            // below that cell's top edge.
            x = (int) Math.floor(container.x + character.x * 32 + 16.0f + 2.0f);
            y = (int) Math.floor(container.y + character.y * 32 + 8.0f - 4.0f);

            // Short bounce while the item is being picked up.
            if (pickupFrame < 3) {
                // Frames 0, 1 and 2 lift the item 1, 2 and 1 pixels. pickupDelay starts at 6 and
                // the frame advances only when it reaches 0, so each lift lasts seven calls. From
                // frame 3 on, the item rests at its base position.
                switch (pickupFrame) {
                    case 0:
                    case 2:
                        y--;
                        break;

                    case 1:
                        y -= 2;
                        break;
                }

                if (pickupDelay == 0) {
                    pickupFrame++;
                    pickupDelay = frameDelay;
                } else {
                    pickupDelay--;
                }
            }
        }

        if (PlayScreen.solveInbound(x, y, Data.Tilesets.game.getTileWidth(), Data.Tilesets.game.getTileHeight())) {
            Game.palette(type.mapPaletteId);
            Game.draw(Data.Tilesets.game.get(type.sprite), x, y + 4);
        }

        return true;
    }

    public void renderShadow() {
        if ((container == null) || (cell == null)) return;

        int x = (int) Math.floor(container.x + cell.x * 32 + 16.0f - 4.0f);
        int y = (int) Math.floor(container.y + cell.y * 32 + 16.0f - 4.0f);

        if (PlayScreen.solveInbound(x, y, Data.Tilesets.game.getTileWidth(), Data.Tilesets.game.getTileHeight())) {
            Game.palette(Data.Palettes.mapShadow);
            // The shadow is drawn one pixel lower than the item itself (y + 5 against y + 4).
            Game.draw(Data.Tilesets.game.get(Tiles.gameShadow), x, y + 5);
        }
    }
}
