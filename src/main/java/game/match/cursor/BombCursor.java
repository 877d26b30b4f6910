/*
 * Aims a bomb at the character's own cell or at one of its four neighbours. Each direction key
 * places the cursor one cell away from the character when the cave allows that step, and otherwise
 * puts it back on the character. check uses canDig. action sends the bomb request, then hides both
 * the cursor and the play menu.
 */
package game.match.cursor;

import game.Game;
import game.constant.Tiles;
import game.netcode.ClientItemNetcode;

public class BombCursor extends Cursor {
    public BombCursor() {
        super(Tiles.gameItemBomb);
    }

    @Override
    public void left() {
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
        // Repeats the dig test when sending, so if the cell no longer passes, no request is sent.
        if(!Game.match.getCave().canDig(character.x, character.y, x, y)) {
            return;
        }

        Game.clientSend(ClientItemNetcode.createUseBombRequest(x, y));
        hide();
        Game.playScreen.hideMenu();
    }

    @Override
    public boolean check() {
        return(Game.match.getCave().canDig(character.x, character.y, x, y));
    }
}
