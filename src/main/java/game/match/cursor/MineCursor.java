/*
 * Targets a cell for the pickaxe: the character's own cell or one of its four neighbours. Each
 * direction key moves the cursor one step from the character when the cave allows that step, and
 * otherwise puts it back on the character. check uses canDig. action sends a dig request for the
 * chosen cell without checking again, relying on Cursor to call it only while enabled, then hides
 * the cursor and the play menu.
 */
package game.match.cursor;

import game.Game;
import game.constant.Tiles;
import game.netcode.ClientDigNetcode;

public class MineCursor extends Cursor {
    public MineCursor() {
        super(Tiles.gameItemPickaxe);
    }

    @Override
    public void left() {
        // A blocked direction puts the cursor back on the character instead of leaving it on its
        // last cell.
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
        Game.clientSend(ClientDigNetcode.createDigRequest(x, y));
        hide();
        Game.playScreen.hideMenu();
    }

    @Override
    public boolean check() {
        return(Game.match.getCave().canDig(character.x, character.y, x, y));
    }
}
