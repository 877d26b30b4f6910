/*
 * Turns one AI decision into a request to the server. Each action method checks the character's
 * state, calls ai.delay with a wait, and queues an AIFunction whose call() sends the matching
 * Client*Netcode request through Game.serverHandle under the AI's cid. A true result means a
 * request was queued, except that pickaxe() also returns true when the pickaxe is already
 * equipped, and false means nothing was queued. move and dig also set loop.hold, and bomb clears
 * the shared pathfinder before queuing.
 */
package game.ai.process;

import engine.kernel.type.geometry.IntPoint2d;

import game.Game;
import game.ai.AI;
import game.ai.AIFunction;
import game.ai.Pathfinder;
import game.constant.ItemType;
import game.netcode.ClientDigNetcode;
import game.netcode.ClientItemNetcode;
import game.netcode.ClientMoveNetcode;

import java.util.Iterator;

//controls action of player
public class StepProcess extends AIProcess{

    public StepProcess(AI ai, Pathfinder pathfinder){
        super(ai, pathfinder);
    }

    @Override
    public void clear(){
    }

    //return false if method control block NOT needed, true if block IS needed
    public boolean move(IntPoint2d cell, ProcessLoop loop){
        if (cell==null || loop==null) return false;
        if (!canMoveTo(cell)) return false;
        // Only a move onto a cell holding an item is delayed here; an ordinary move queues its
        // request with no wait.
        if (Game.match.getCave().findItem(cell.x, cell.y)!=null) ai.delay(120); //wait for expected item pickup and despawn
        loop.hold=true;
        // set() stores the given reference in the anonymous function's field and returns the
        // function, so it can be built and passed to Game.queue in one expression.
        Game.queue(new AIFunction(ai.getCid()){
            private IntPoint2d cell;
            @Override
            public void call(){
                Game.serverHandle(cid, ClientMoveNetcode.createMoveRequest(cell.x, cell.y));
            }
            private AIFunction set(IntPoint2d cell){
                this.cell=cell;
                return this;
            }
        }.set(cell));
        return true;
    }

    public boolean dig(IntPoint2d cell, ProcessLoop loop){
        if (cell==null || loop==null) return false;
        if (!canDigTo(cell)) return false;
        // Without an equipped pickaxe a dig is refused at zero mp.
        if (!ai.getCharacter().getEquipment().has(ItemType.pickaxe) && ai.getCharacter().getMp()==0) return false;
        // With exactly 1 mp and no equipped pickaxe, a cell that is not yet dug is refused when a
        // non-friend is near it according to solveNonFriendNear.
        if (!ai.getCharacter().getEquipment().has(ItemType.pickaxe) && ai.getCharacter().getMp()==1 && !Game.match.getCave().getCell(cell.x, cell.y).isDug() && solveNonFriendNear(cell)) return false;
        ai.delay(30); //wait for expected dig
        loop.hold=true;
        Game.queue(new AIFunction(ai.getCid()){
            private IntPoint2d cell;
            @Override
            public void call(){
                Game.serverHandle(cid, ClientDigNetcode.createDigRequest(cell.x, cell.y));
            }
            private AIFunction set(IntPoint2d cell){
                this.cell=cell;
                return this;
            }
        }.set(cell));
        return true;
    }

    public boolean bandage(){
        if (!ai.getCharacter().getInventory().contains(ItemType.bandage)) return false;
        // Full hp makes the bandage pointless, so nothing is queued.
        if (ai.getCharacter().getHp()==ai.getCharacter().getMaxHp()) return false;
        ai.delay(120); //wait for expected hp update
        Game.queue(new AIFunction(ai.getCid()){
            @Override
            public void call(){
                // The bandage request carries the AI's own cid as its target, while the medicine
                // and potion requests take no target.
                Game.serverHandle(cid, ClientItemNetcode.createUseBandageRequest(cid));
            }
        });
        return true;
    }

    public boolean medicine(){
        if (!ai.getCharacter().getInventory().contains(ItemType.medicine)) return false;
        if (ai.getCharacter().getHp()==ai.getCharacter().getMaxHp()) return false;
        ai.delay(120); //wait for expected hp update
        Game.queue(new AIFunction(ai.getCid()){
            @Override
            public void call(){
                Game.serverHandle(cid, ClientItemNetcode.createUseMedicineRequest());
            }
        });
        return true;
    }

    public boolean potion(){
        if (!ai.getCharacter().getInventory().contains(ItemType.potion)) return false;
        // A potion is refused at hp 1 or below, before the mp check.
        if (ai.getCharacter().getHp()<=1) return false;
        if (ai.getCharacter().getMp()==ai.getCharacter().getMaxMp()) return false;
        ai.delay(120); //wait for expected mp update
        Game.queue(new AIFunction(ai.getCid()){
            @Override
            public void call(){
                Game.serverHandle(cid, ClientItemNetcode.createUsePotionRequest());
            }
        });
        return true;
    }

    public boolean pickaxe(){
        if (!ai.getCharacter().getInventory().contains(ItemType.pickaxe)) return false;
        // An already equipped pickaxe counts as success with no delay and no request.
        if (ai.getCharacter().getEquipment().has(ItemType.pickaxe)) return true;
        ai.delay(120); //wait for expected update
        Game.queue(new AIFunction(ai.getCid()){
            @Override
            public void call(){
                Game.serverHandle(cid, ClientItemNetcode.createEquipRequest(ItemType.pickaxe));
            }
        });
        return true;
    }

    public boolean bomb(IntPoint2d cell){
        if (cell==null) return false;
        if (!ai.getCharacter().getInventory().contains(ItemType.bomb)) return false;
        // The bomb wait of 240 is the longest delay used in this class.
        ai.delay(240); //wait for expected explosion
        // The current path is dropped so that the next step has to be planned after the explosion.
        pathfinder.clear(); //discard the current path
        Game.queue(new AIFunction(ai.getCid()){
            private IntPoint2d cell;
            @Override
            public void call(){
                Game.serverHandle(cid, ClientItemNetcode.createUseBombRequest(cell.x, cell.y));
            }
            private AIFunction set(IntPoint2d cell){
                this.cell=cell;
                return this;
            }
        }.set(cell));
        return true;
    }

    private boolean canMoveTo(IntPoint2d cell){
        if (ai.getCharacter().getMp()==0) return false;
        // A move needs at least 1 mp and a passable link between the current cell and the target.
        if (!Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, cell.x, cell.y)) return false;
        return true;
    }

    private boolean canDigTo(IntPoint2d cell){
        if (!Game.match.getCave().canDig(ai.getCharacter().x, ai.getCharacter().y, cell.x, cell.y)) return false;
        return true;
    }

    /**
     * Returns true when any other character who is not a friend stands within its own max mp of
     * the cell, measured by rectDistance. For example, with maxMp 3 a distance of 3 counts as near
     * and a distance of 4 is skipped.
     */
    private boolean solveNonFriendNear(IntPoint2d cell){
        Iterator iterator=Game.match.getCave().getCharacters().iterator();
        while (iterator.hasNext()){
            game.map.character.Character character=(game.map.character.Character)iterator.next();
            // The AI's own character is skipped so it never counts as a threat to itself.
            if (character.getCid()==ai.getCid()) continue;
            if (ai.fetchRelationship(character.getCid()).solveFriend()) continue;
            if (cell.rectDistance(character)>character.getMaxMp()) continue;
            return true;
        }
        return false;
    }
}
