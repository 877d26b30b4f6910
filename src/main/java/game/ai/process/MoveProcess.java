/*
 * Chooses a single adjacent step that moves the character away from danger and asks the pathfinder
 * for a one-cell route there. solveFleeDirection returns a bitmask where 1 is x-1, 2 is x+1, 4 is
 * y-1 and 8 is y+1, and 0 means no flight. Each flagged direction must pass canMove and, unless
 * the AI is a player, its target cell must hold no item. One surviving direction is drawn at
 * random, so for example mask 5 with only y-1 open becomes direction 4 and the target cell becomes
 * y-1.
 */
package game.ai.process;

import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.type.list.ByteList;

import game.Game;
import game.ai.AI;
import game.ai.Pathfinder;
import game.constant.ItemType;

//controls movement of player
public class MoveProcess extends AIProcess{

    public MoveProcess(AI ai, Pathfinder pathfinder){
        super(ai, pathfinder);
    }

    @Override
    public void clear(){
    }

    public boolean flee(){
        // For AI that is a player, fleeing needs both an evasive personality and solveEndangered
        // reporting danger; other AI go straight to the mp check.
        if (ai.isPlayer()){
            if (!ai.getProfile().personality.evasive) return false;
            if (!solveEndangered()) return false;
        }
        // With zero mp no step is attempted, whichever branch above was taken.
        if (ai.getCharacter().getMp()==0) return false;
        byte direction=solveFleeDirection(); //find best direction for escape
        // A result of 0 means no escape direction was found, so nothing is generated.
        if (direction==0) return false;

        ByteList directions=new ByteList();
        // The all-directions value tests every neighbour without masking and picks among those
        // that are open.
        if (direction==15){ //default as stationary, find movable directions to move during waiting
            if (Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x-1, ai.getCharacter().y) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x-1, ai.getCharacter().y)==null)) directions.add((byte)1);
            if (Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x+1, ai.getCharacter().y) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x+1, ai.getCharacter().y)==null)) directions.add((byte)2);
            if (Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x, ai.getCharacter().y-1) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x, ai.getCharacter().y-1)==null)) directions.add((byte)4);
            if (Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x, ai.getCharacter().y+1) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x, ai.getCharacter().y+1)==null)) directions.add((byte)8);
            if (directions.size()!=0) direction=directions.get(Game.getRandomInt(directions.size())); //randomise direction when multiple possible choices exists
            else direction=0;
        }else{
            // Each bit is tested with & so combined masks such as 3 or 12 offer more than one
            // candidate.
            if ((direction&1)!=0 && Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x-1, ai.getCharacter().y) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x-1, ai.getCharacter().y)==null)) directions.add((byte)1);
            if ((direction&2)!=0 && Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x+1, ai.getCharacter().y) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x+1, ai.getCharacter().y)==null)) directions.add((byte)2);
            if ((direction&4)!=0 && Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x, ai.getCharacter().y-1) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x, ai.getCharacter().y-1)==null)) directions.add((byte)4);
            if ((direction&8)!=0 && Game.match.getCave().canMove(ai.getCharacter().x, ai.getCharacter().y, ai.getCharacter().x, ai.getCharacter().y+1) && (ai.isPlayer() || Game.match.getCave().findItem(ai.getCharacter().x, ai.getCharacter().y+1)==null)) directions.add((byte)8);
            if (directions.size()!=0) direction=directions.get(Game.getRandomInt(directions.size())); //same as above
            else direction=0;
        }
        // The target starts as a copy of the character's position and is then shifted by exactly
        // one cell on one axis.
        IntPoint2d cell=new IntPoint2d(ai.getCharacter());
        switch (direction){
            case 1:
                cell.x=cell.x-1;
                break;
            case 2:
                cell.x=cell.x+1;
                break;
            case 4:
                cell.y=cell.y-1;
                break;
            case 8:
                cell.y=cell.y+1;
                break;
            // Reached when no candidate survived and direction was reset to 0, so the method
            // returns false without touching the pathfinder.
            default:
                return false;
        }
        // The route gets an mp budget of 1, no healing items, and the held pickaxe and bomb
        // counts; digging is allowed only when a pickaxe is in the inventory, and the next flag is
        // the isPlayer result.
        pathfinder.generate(ai.getCharacter(), cell, ai.getCharacter().getHp(), 1, ai.getCharacter().getInventory().contains(ItemType.pickaxe), ai.isPlayer(), 0, 0, 0, ai.getCharacter().getInventory().countItem(ItemType.pickaxe), ai.getCharacter().getInventory().countItem(ItemType.bomb));
        return !pathfinder.isEmpty();
    }
}
