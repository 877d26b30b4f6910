/*
 * Free target for a spirit: the direction keys move the cursor from its own cell, and the camera
 * pans to stay one cell behind it once the threshold is passed. check accepts any existing dug
 * cell except the character's own. action sends the request, recentres the camera on the
 * character, then hides the cursor and the play menu.
 */
package game.match.cursor;

import game.Game;
import game.constant.Tiles;
import game.netcode.ClientItemNetcode;

public class SpiritCursor extends Cursor {
    public SpiritCursor() {
        super(Tiles.gameItemSpirit);
    }

    @Override
    public void left() {
        // Moving to x 8 with a camera target of 10 passes 10 - 1, so the camera moves to 9 and
        // keeps its row.
        if(Game.match.getCave().solveLeftward(x, y)) { x -= 1; }
        if(x < camera.getLastTargetCX() - horizontalThreshold) {
            camera.moveTo(x + 1, camera.getLastTargetCY());
        }
    }

    @Override
    public void right() {
        if(Game.match.getCave().solveRightward(x, y)) { x += 1; }
        if(x > camera.getLastTargetCX() + horizontalThreshold) {
            camera.moveTo(x - 1, camera.getLastTargetCY());
        }
    }

    @Override
    public void up() {
        if(Game.match.getCave().solveUpward(x, y)) { y -= 1; }
        if(y < camera.getLastTargetCY() - verticalThreshold) {
            camera.moveTo(camera.getLastTargetCX(), y + 1);
        }
    }

    @Override
    public void down() {
        if(Game.match.getCave().solveDownward(x, y)) { y += 1; }
        if(y > camera.getLastTargetCY() + verticalThreshold) {
            camera.moveTo(camera.getLastTargetCX(), y - 1);
        }
    }

    @Override
    public void action() {
        Game.clientSend(ClientItemNetcode.createUseSpiritRequest(x, y));
        // Brings the camera back to the character, since moving the cursor may have panned it
        // away.
        camera.moveTo(character.x, character.y);
        hide();
        Game.playScreen.hideMenu();
    }

    @Override
    public boolean check() {
        if(character.equals(x, y)) { return(false); }
        // A missing cell fails here before isDug is read, so a null from getCell is never
        // dereferenced.
        if(Game.match.getCave().getCell(x, y) != null &&
                Game.match.getCave().getCell(x, y).isDug()) {
            return(true);
        } else {
            return(false);
        }
    }
}
