/*
 * Base class for the grid cursors shown during play. Each subclass decides where the direction
 * keys move it, whether the current cell is a valid target (check) and what selecting does
 * (action). After every move, and on focus, update stores check() in enabled and picks a green or
 * red palette, and the select key calls action only while enabled is true. set must supply the
 * cave, camera and character before show or cancel, because both read them.
 */
package game.match.cursor;

import engine.input.Inputtable;
import engine.video.render.Palette;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.cave.Cave;
import game.map.character.Character;
import game.match.Camera;
import game.ui.Instructions;
import game.ui.UIContainer;

public abstract class Cursor extends UIContainer
        implements Inputtable, Renderable {
    /**
     * Number of cells the cursor may move away from the camera's target before the camera is
     * shifted to follow.
     */
    protected static final int horizontalThreshold = 1;
    protected static final int verticalThreshold = 1;

    private byte[] tile;
    private Palette palette;

    protected Cave map;
    protected Camera camera;
    protected Character character;

    private boolean enabled;
    protected int render_x;
    protected int render_y;

    /**
     * A non-null tile is drawn in the middle of the cursor; null draws only the frame.
     */
    public Cursor(byte[] tile) {
        this.tile = tile;

        palette = Game.getPalette(Data.Palettes.uiGreen);
        enabled = false;
    }

    public void set(Cave map, Camera camera, Character character) {
        this.map = map;
        this.camera = camera;
        this.character = character;
    }

    public abstract void left();
    public abstract void right();
    public abstract void up();
    public abstract void down();
    public abstract void action();
    public void cancel() {
        camera.moveTo(character.x, character.y);
        hide();
        Game.playScreen.showMenu();
    }

    public abstract boolean check();

    @Override
    protected void instructions() {
        instructions = new Instructions();
        instructions.add((byte) 7, "MENU");
        instructions.add((byte) 8, "CHAT");

        instructions.add((byte) 2, "");
        instructions.add((byte) 3, "");
        instructions.add((byte) 1, "");

        instructions.add((byte) 0, "MOVE");
        instructions.add((byte) 4, "SELECT");
        instructions.add((byte) 5, "CANCEL");
    }

    @Override
    public void focused() {
        super.focused();

        update();
    }

    @Override
    public void inputPress(byte port, byte button) {
        // Every press goes to the play screen first; the cursor then handles buttons 0 to 5 and
        // ignores the rest.
        Game.playScreen.inputPress(port, button);

        switch(button) {
            case 0:
                left();
                update();
                break;
            case 1:
                right();
                update();
                break;
            case 2:
                up();
                update();
                break;
            case 3:
                down();
                update();
                break;
            case 4:
                // Relies on enabled from the last update rather than calling check again.
                if(enabled) { action(); }
                break;
            case 5:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The cursor starts on the character's cell each time it is shown.
        setCoordinates(character);
    }

    @Override
    public boolean render() {
        // Returns false without drawing while hidden, or before set has supplied a map and a
        // camera.
        if(!isVisible() || map == null || camera == null) { return(false); }

        if(isFocused()) { instructions.render(); }
        render_x = solveRenderX();
        render_y = solveRenderY();

        Game.palette(palette);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x, render_y);
        // The four frame corners sit on the 32-pixel cell; the right and bottom ones are drawn 32
        // - 8 = 24 pixels in, and each corner passes a different last argument.
        Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x + 32 - 8,
                render_y, (byte) 1);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x,
                render_y + 32 - 8, (byte) 2);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x + 32 - 8,
                render_y + 32 - 8, (byte) 3);
        if(tile != null) {
            // The tile is offset by 16 - 4 = 12 pixels on both axes from the cell's corner.
            Game.draw(Data.Tilesets.game.get(tile), render_x + 16 - 4,
                    render_y + 16 - 4);
        }

        return(true);
    }

    /**
     * Cells are 32 pixels wide: with map.x at -64 and x at 5, the cursor is drawn at -64 + 160 =
     * 96.
     */
    protected int solveRenderX() {
        return((int) Math.floor(map.x + x * 32));
    }

    protected int solveRenderY() {
        return((int) Math.floor(map.y + y * 32));
    }

    /**
     * On each axis where the cursor is more than the threshold away, moves the camera target one
     * cell toward it; with a target of 10, a cursor at 12 moves the target to 11, while a cursor
     * at 11 leaves it unchanged.
     */
    protected void moveCamera() {
        int x = camera.getLastTargetCX();
        int y = camera.getLastTargetCY();

        if(this.x > camera.getLastTargetCX() + horizontalThreshold) {
            x++;
        } else if(this.x < camera.getLastTargetCX() - horizontalThreshold) {
            x--;
        }
        if(this.y > camera.getLastTargetCY() + verticalThreshold) {
            y++;
        } else if(this.y < camera.getLastTargetCY() - verticalThreshold) {
            y--;
        }

        camera.moveTo(x, y);
    }

    private void update() {
        enabled = check();
        if(enabled) {
            palette = Game.getPalette(Data.Palettes.uiGreen);
        } else {
            palette = Game.getPalette(Data.Palettes.uiRed);
        }
    }
}
