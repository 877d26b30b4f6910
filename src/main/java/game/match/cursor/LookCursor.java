/*
 * Inspection cursor that roams freely: the direction keys move it from its own position rather
 * than from the character, and the camera pans once the cursor passes the threshold. Selecting
 * opens the item menu when an item lies on the cell, and otherwise opens the character menu for a
 * character equal to this cursor; check reports whether either is present. cancel removes the self
 * marker from the character's cell, reactivates the character and tells the server that looking
 * has ended.
 */
package game.match.cursor;

import game.Game;
import game.map.character.Character;
import game.map.item.Item;
import game.netcode.ClientMatchNetcode;
import game.ui.screen.play.character.LookCharacterMenu;
import game.ui.screen.play.item.LookItemMenu;

public class LookCursor extends Cursor {
    private LookItemMenu itemMenu;
    private LookCharacterMenu characterMenu;

    public LookCursor(LookItemMenu itemMenu,
            LookCharacterMenu characterMenu) {
        super(null);
        this.itemMenu = itemMenu;
        this.characterMenu = characterMenu;
    }

    @Override
    public void left() {
        // The camera trails one cell behind: with a target of 10, moving to x 8 passes 10 - 1, so
        // the camera moves to 9 and keeps its row.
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
        // Centres the camera on the cursor before opening a menu; when a cell holds both, the item
        // is shown rather than the character.
        camera.moveTo(this);
        Item item;
        if((item = Game.match.getCave().findItem(x, y)) != null) {
            itemMenu.setItem(item.getType());
            itemMenu.show();
            itemMenu.focus();
            return;
        }
        for(Character character : Game.match.getCave().getCharacters()) {
            if(character.equals(this)) {
                characterMenu.setCell(x, y);
                characterMenu.show();
                characterMenu.focus();
                return;
            }
        }
    }

    @Override
    public void cancel() {
        Game.match.getCave().removeMarker(character.x, character.y,
                Game.match.getSelf().getMarker());
        character.setActive(true);
        // The base cancel recentres the camera and shows the menu after the marker and active flag
        // have been restored.
        super.cancel();

        Game.clientSend(ClientMatchNetcode.createLooking(false));
    }

    @Override
    public boolean check() {
        if(Game.match.getCave().findItem(x, y) != null) {
            return(true);
        }
        for(Character character : Game.match.getCave().getCharacters()) {
            if(character.equals(this)) {
                return(true);
            }
        }
        return(false);
    }
}
