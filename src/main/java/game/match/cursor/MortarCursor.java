/*
 * Aims the mortar at the character's own cell or at one of its four neighbours. A direction key
 * places the cursor one cell from the character when the cave allows that step, and otherwise on
 * the character. check uses canBuild rather than a dig test. action sends the mortar request for
 * the chosen cell, then hides both the cursor and the play menu.
 */
package game.match.cursor;

import game.Game;
import game.constant.Tiles;
import game.netcode.ClientItemNetcode;

public class MortarCursor extends Cursor {
    public MortarCursor() {
        super(Tiles.gameItemMortar);
    }

    @Override
    public void left() {
        // When the step is not allowed, the cursor returns to the character's cell instead of
        // staying where it was.
        if(Game.match.getCave().solveLeftward(character.x, character.y)) {
            setCoordinates(character.x - 1, character.y);
        } else {
            setCoordinates(character.x, character.y);
        }
    }

    @Override
    public void right() {
        if(Game.match.getCave().solveRightward(character.x, character.y)) {
            setCoordinates(character.x + 1, character.y);
        } else {
            setCoordinates(character.x, character.y);
        }
    }

    @Override
    public void up() {
        if(Game.match.getCave().solveUpward(character.x, character.y)) {
            setCoordinates(character.x, character.y - 1);
        } else {
            setCoordinates(character.x, character.y);
        }
    }

    @Override
    public void down() {
        if(Game.match.getCave().solveDownward(character.x, character.y)) {
            setCoordinates(character.x, character.y + 1);
        } else {
            setCoordinates(character.x, character.y);
        }
    }

    @Override
    public void action() {
        Game.clientSend(ClientItemNetcode.createUseMortarRequest(x, y));
        hide();
        Game.playScreen.hideMenu();
    }

    @Override
    public boolean check() {
        return(Game.match.getCave().canBuild(character.x, character.y, x, y));
    }
}
