/*
 * Picks one item in the cave and asks the shared pathfinder for a route to it, returning true only
 * when that route is non-empty. near() searches within solveSearchRadius(true) and far() within
 * twice the cave size; both choose the item through searchForItems, then decide how many bandages,
 * medicines, potions, pickaxes and bombs the route may spend. Items whose type has inventory==1
 * beat every other item whatever the distance, and within the same class the nearest by
 * rectDistance wins. The spending allowance follows the item class: all held consumables for
 * inventory items, all or a random share for the personality's favourite type, and none for
 * anything else.
 */
package game.ai.process;

import game.Game;
import game.ai.AI;
import game.ai.Pathfinder;
import game.constant.ItemType;
import game.map.cave.Cell;
import game.map.item.Item;

import java.util.List;

public class ItemSearchProcess extends AIProcess{

    public ItemSearchProcess(AI ai, Pathfinder pathfinder){
        super(ai, pathfinder);
    }

    @Override
    public void clear(){
    }

    public boolean near(){
        // The search uses the radius from solveSearchRadius(true), while the distance check below
        // compares against solveSearchRadius(false).
        Item item=searchForItems(solveSearchRadius(true));
        // With no item in range nothing is generated and the pathfinder is left as it was.
        if (item==null) return false;
        int bandage;
        int medicine;
        int potion;
        int pickaxe;
        int bomb;
        if (item.getType().inventory==1){ //inventory item should always be picked up
            // When the item lies beyond the second radius, a true result from spirit ends the
            // method with true and no path is generated here; a false result falls through to
            // normal pathfinding.
            if (ai.getCharacter().rectDistance(item.getCell())>solveSearchRadius(false)){
                if (spirit(Game.match.getCave().getCell(item.getCell().x, item.getCell().y))) return true;
            }
            bandage=ai.getCharacter().getInventory().countItem(ItemType.bandage);
            medicine=ai.getCharacter().getInventory().countItem(ItemType.medicine);
            potion=solveMaxPotionCount(bandage, medicine);
            pickaxe=ai.getCharacter().getInventory().countItem(ItemType.pickaxe);
            bomb=ai.getCharacter().getInventory().countItem(ItemType.bomb);
        }else if (item.getType()==ai.getProfile().personality.favourite){ //favourite items should be picked up
            if (ai.getProfile().personality.reckless){
                bandage=ai.getCharacter().getInventory().countItem(ItemType.bandage);
                medicine=ai.getCharacter().getInventory().countItem(ItemType.medicine);
                potion=solveMaxPotionCount(bandage, medicine);
            }else{
                // Each draw is bounded by the held count plus one, and the potion draw below uses
                // the already randomised bandage and medicine values rather than the held counts.
                bandage=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.bandage)+1);
                medicine=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.medicine)+1);
                potion=Game.getRandomInt(solveMaxPotionCount(bandage, medicine)+1);
            }
            pickaxe=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.pickaxe)+1);
            bomb=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.bomb)+1);
        }else{
            bandage=0;
            medicine=0;
            potion=0;
            pickaxe=0;
            bomb=0;
        }
        // The fourth argument is the character's current mp, unlike far(), which passes twice the
        // cave size in that position.
        pathfinder.generate(ai.getCharacter(), item.getCell(), ai.getCharacter().getHp(), ai.getCharacter().getMp(), true, true, bandage, medicine, potion, pickaxe, bomb);
        return !pathfinder.isEmpty();
    }

    public boolean far(){
        Item item=searchForItems(Game.match.getCave().getSize()*2);
        if (item==null) return false;
        int bandage;
        int medicine;
        int potion;
        int pickaxe;
        int bomb;
        if (item.getType().inventory==1){ //inventory item should always be picked up
            bandage=ai.getCharacter().getInventory().countItem(ItemType.bandage);
            medicine=ai.getCharacter().getInventory().countItem(ItemType.medicine);
            potion=solveMaxPotionCount(bandage, medicine);
            pickaxe=ai.getCharacter().getInventory().countItem(ItemType.pickaxe);
            bomb=ai.getCharacter().getInventory().countItem(ItemType.bomb);
        }else if (item.getType()==ai.getProfile().personality.favourite){ //favourite items should be picked up
            if (ai.getProfile().personality.reckless){
                bandage=ai.getCharacter().getInventory().countItem(ItemType.bandage);
                medicine=ai.getCharacter().getInventory().countItem(ItemType.medicine);
                potion=solveMaxPotionCount(bandage, medicine);
            }else{
                bandage=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.bandage)+1);
                medicine=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.medicine)+1);
                potion=Game.getRandomInt(solveMaxPotionCount(bandage, medicine)+1);
            }
            pickaxe=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.pickaxe)+1);
            bomb=Game.getRandomInt(ai.getCharacter().getInventory().countItem(ItemType.bomb)+1);
        }else{
            bandage=0;
            medicine=0;
            potion=0;
            pickaxe=0;
            bomb=0;
        }
        // Twice the cave size replaces current mp here, giving far() a much larger budget in that
        // argument than near().
        pathfinder.generate(ai.getCharacter(), item.getCell(), ai.getCharacter().getHp(), Game.match.getCave().getSize()*2, true, true, bandage, medicine, potion, pickaxe, bomb);
        return !pathfinder.isEmpty();
    }

    /**
     * Scans the cells returned by fetchCellsAroundSelf and returns the chosen item, or null when
     * no cell holds one. An itemDistance of -1 means nothing has been picked yet, and because the
     * comparisons are strict, ties keep whichever item came first in the cell order. For example,
     * a handheld item at distance 2 followed by an inventory item at distance 5 yields the
     * inventory item, and later handheld items are ignored from then on.
     */
    private Item searchForItems(int radius){
        List<Cell> cells=fetchCellsAroundSelf(radius);
        Item item=null;
        Item pick=null;
        double itemDistance=-1;
        boolean foundGemstone=false;
        for (int i=0; i<cells.size(); i=i+1){
            item=Game.match.getCave().findItem(cells.get(i).x, cells.get(i).y);
            if (item!=null){
                if (item.getType().inventory==1){ //inventory item category has the highest priority
                    // The first inventory item replaces any handheld pick even if that pick is
                    // closer, because the earlier distance belonged to a lower priority class.
                    if (!foundGemstone){
                        pick=item;
                        itemDistance=ai.getCharacter().rectDistance(cells.get(i));
                        foundGemstone=true;
                    }else{
                        if (ai.getCharacter().rectDistance(cells.get(i))<itemDistance){
                            pick=item;
                            itemDistance=ai.getCharacter().rectDistance(cells.get(i));
                        }
                    }
                }else{
                    if (!foundGemstone){ //handheld items only count while no gemstone has been found
                        if (itemDistance==-1 || ai.getCharacter().rectDistance(cells.get(i))<itemDistance){
                            pick=item;
                            itemDistance=ai.getCharacter().rectDistance(cells.get(i));
                        }
                    }
                }
            }
        }
        // pick is still null when the loop found no item, including when the list of cells is
        // empty.
        item=pick;
        return item;
    }
}
