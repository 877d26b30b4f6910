/*
 * Decides, for an AI character, whether to use or equip its items: compass, map, lantern, hook,
 * bandage, medicine, mortar and bomb, plus swapping weapon, shield and pickaxe. Each boolean
 * action returns true in one of two cases: it queued a single item request, or it left a route in
 * the inherited pathfinder toward a spot where the item can be used. Item requests are sent
 * through Game.queue, after ai.delay, as an AIFunction that passes a ClientItemNetcode request to
 * Game.serverHandle under this AI's cid. The fields lanternCell, hookTarget and healTarget keep a
 * chosen goal across calls, so the AI keeps walking to the same place. They are emptied when the
 * item is used, or by clear(). Subclasses supply getAttackTarget, which drives the weapon choice.
 */
package game.ai.process;

import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.utility.Direction;

import game.Game;
import game.ai.AI;
import game.ai.AIFunction;
import game.ai.AIRelationship;
import game.ai.Pathfinder;
import game.constant.ItemType;
import game.constant.Team;
import game.map.cave.Cell;
import game.map.character.Character;
import game.match.Monster;
import game.netcode.ClientItemNetcode;

import java.util.ArrayList;
import java.util.List;

public abstract class InventoryProcess extends AIProcess{

    /**
     * Weights for lantern scoring. The low and high values seed the goal weights in
     * findLanternCell. The threshold is both the bonus a protective AI gives to monsters sharing a
     * cell with friends and the score at or above which a chosen cell is always kept.
     */
    private static final int lanternWeightLow = 1;
    private static final int lanternWeightHigh = 2;
    private static final int lanternWeightThreshold = 10;
    /**
     * Cell chosen by findLanternCell and reused on later calls. A null result from the search is
     * stored as well, so the next call searches again.
     */
    private Cell lanternCell;
    /**
     * Character chased for the hook. It is set from findHookTarget when empty and emptied only
     * when the hook is used or by clear(), so a target that cannot be reached stays chosen until
     * then.
     */
    private Character hookTarget;
    /**
     * Character chased for a bandage. Like hookTarget, it is reset only on use or by clear().
     */
    private Character healTarget;

    public InventoryProcess(AI ai, Pathfinder pathfinder){
        super(ai, pathfinder);
        lanternCell = null;
        hookTarget = null;
        healTarget = null;
    }

    /**
     * Character the AI is fighting, or null. manageWeapon reads its defence and changes nothing
     * when this is null.
     */
    public abstract Character getAttackTarget();

    /**
     * Returns true when a route toward a known shine was left in the pathfinder or a compass use
     * was queued. While any shine is stored, the compass itself is never used, even when no route
     * to the shine exists.
     */
    public boolean compass(){
        // Go to the nearest shine
        List<IntPoint2d> shines = Game.match.getServerData().fetchStorage(ai.getCid()).getShines();
        // The first stored shine seeds the search whatever its zone. Each later shine replaces it
        // only if its zone is active and it is strictly closer by rectDistance, so ties keep the
        // earlier one.
        IntPoint2d shine = null;
        if (shines.size() != 0){
            shine = shines.get(0);
            int shortest = ai.getCharacter().rectDistance(shine);
            for (int i=1; i<shines.size(); i++){
                if (Game.match.getCave().isZoneActive(Game.match.getCave().solveZone(shines.get(i).x, shines.get(i).y))){
                    int distance = ai.getCharacter().rectDistance(shines.get(i));
                    if (distance < shortest){
                        shine = shines.get(i);
                        shortest = distance;
                    }
                }
            }
        }
        if(shine != null){
            // Bandages and medicine are never offered to the pathfinder here; only a random number
            // of potions is. Game.getRandomInt(max+1) yields 0 to max, so a max of 2 gives 0, 1 or
            // 2 potions. At 1 HP or less no potions are allowed, and a non-reckless AI also allows
            // none while threatened.
            int bandageCount;
            int medicineCount;
            int potionCount;
            // If reckless AI, can ignore enemies
            if (ai.getProfile().personality.reckless){
                bandageCount = 0;
                medicineCount = 0;
                if (ai.getCharacter().getHp() > 1){
                    potionCount = Game.getRandomInt(solveMaxPotionCount(bandageCount, medicineCount)+1);
                }
                else{
                    potionCount = 0;
                }
            }
            // If not reckless AI, no potions while threatened
            else{
                bandageCount = 0;
                medicineCount = 0;
                if (solveThreatened() || ai.getCharacter().getHp() <= 1){
                    potionCount = 0;
                }
                else{
                    potionCount = Game.getRandomInt(solveMaxPotionCount(bandageCount, medicineCount)+1);
                }
            }
            // The first try uses the character's current MP as the budget. The retry keeps every
            // other argument and swaps in solveMaxTravelDistance.
            pathfinder.generate(ai.getCharacter(), shine, ai.getCharacter().getHp(), ai.getCharacter().getMp(), true, true, bandageCount, medicineCount, potionCount, 0, 0);
            // If there is no safe path, check for a risky one
            if (pathfinder.isEmpty()){
                pathfinder.generate(ai.getCharacter(), shine, ai.getCharacter().getHp(), solveMaxTravelDistance(), true, true, bandageCount, medicineCount, potionCount, 0, 0);
            }
            // If a path was generated, follow it
            if (!pathfinder.isEmpty()){
                // Returning true leaves the route in the shared pathfinder for the caller to
                // follow, after stopAfterFirstDig has been applied to it.
                pathfinder.stopAfterFirstDig();
                return true;
            }
        }
        // Use the compass
        else{
            if (!ai.getCharacter().getInventory().contains(ItemType.compass)){
                return false;
            }
            // The compass is only considered while the AI stands in an active zone.
            byte zone = Game.match.getCave().solveZone(ai.getCharacter().x, ai.getCharacter().y);
            if (Game.match.getCave().isZoneActive(zone)){
                boolean use = false;
                // Greedy AIs always use
                if (ai.getProfile().personality.greedy){
                    use = true;
                }
                // Other AIs may use it if more than one cell is undug
                else {
                    // A non-greedy AI skips the compass when exactly one undug cell is left.
                    // Otherwise it uses the compass with odds of 1 in undugCount, so 4 undug cells
                    // give a 25% chance.
                    int undugCount = Game.match.getCave().countUndugCells(zone);
                    if (undugCount == 1){
                        return false;
                    }
                    else if (Game.getRandomInt(undugCount) == 0){
                        use = true;
                    }
                }
                if (use) {
                    // The delay is set before queueing. The queued function later sends the
                    // request under this AI's cid; the same pattern is used for every item below.
                    ai.delay(120);
                    Game.queue(new AIFunction(ai.getCid())
                    {
                        public void call(){
                            Game.serverHandle(cid, ClientItemNetcode.createUseCompassRequest());
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like compass, but for crosses: walk to the nearest stored cross or, when none is
     * stored, queue a map use whenever a map is held. Unlike compass, every cross counts
     * regardless of zone.
     */
    public boolean map(){
        // Go to the nearest cross
        List<IntPoint2d> crosses = Game.match.getServerData().fetchStorage(ai.getCid()).getCrosses();
        IntPoint2d cross = null;
        if (crosses.size() != 0){
            cross = crosses.get(0);
            int shortest = ai.getCharacter().rectDistance(cross);
            for (int i=1; i<crosses.size(); i++){
                int distance = ai.getCharacter().rectDistance(crosses.get(i));
                if (distance < shortest){
                    cross = crosses.get(i);
                    shortest = distance;
                }
            }
        }
        if (cross != null){
            // Spiritual search
            Cell nearestCell = searchDugCell(cross);
            // A spiritual jump is tried only when two things hold. A random dug cell from the
            // smallest ring around the cross must be closer to the cross than the AI, and the AI
            // must be farther away than solveSearchRadius(false). If spirit returns false, the
            // normal route search below still runs.
            if (nearestCell != null && nearestCell.rectDistance(cross) < ai.getCharacter().rectDistance(cross)){
                if (ai.getCharacter().rectDistance(cross) > solveSearchRadius(false)){
                    if (spirit(nearestCell)){
                        return true;
                    }
                }
            }

            // Here the real bandage, medicine, pickaxe and bomb counts are offered to the
            // pathfinder, and the potion count is the full solveMaxPotionCount rather than a
            // random share as in compass.
            int bandageCount = ai.getCharacter().getInventory().countItem(ItemType.bandage);
            int medicineCount = ai.getCharacter().getInventory().countItem(ItemType.medicine);
            int potionCount;
            // If reckless AI, can ignore enemies
            if (ai.getProfile().personality.reckless){
                if (ai.getCharacter().getHp() > 1){
                    potionCount = solveMaxPotionCount(bandageCount, medicineCount);
                }
                else{
                    potionCount = 0;
                }
            }
            // If not reckless AI, no potions while threatened
            else {
                if (solveThreatened() || ai.getCharacter().getHp() <= 1) {
                    potionCount = 0;
                } else {
                    potionCount = solveMaxPotionCount(bandageCount, medicineCount);
                }
            }
            pathfinder.generate(ai.getCharacter(), cross, ai.getCharacter().getHp(), ai.getCharacter().getMp(), true, true, bandageCount, medicineCount, potionCount, ai.getCharacter().getInventory().countItem(ItemType.pickaxe), ai.getCharacter().getInventory().countItem(ItemType.bomb));
            // If there is no safe path, check for a risky one
            if (pathfinder.isEmpty()){
                pathfinder.generate(ai.getCharacter(), cross, ai.getCharacter().getHp(), solveMaxTravelDistance(), true, true, bandageCount, medicineCount, potionCount, ai.getCharacter().getInventory().countItem(ItemType.pickaxe), ai.getCharacter().getInventory().countItem(ItemType.bomb));
            }
            // If a path was generated, follow it
            if (!pathfinder.isEmpty()){
                pathfinder.stopAfterFirstDig();
                return true;
            }
        }
        // Use the map
        else{
            if (!ai.getCharacter().getInventory().contains(ItemType.map)){
                return false;
            }
            // No cross is known and a map is held, so the map is always used, with no personality
            // check.
            ai.delay(120);
            Game.queue(new AIFunction(ai.getCid())
            {
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createUseMapRequest());
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Uses the lantern when standing on the cached or newly found cell, and otherwise walks there.
     * It returns false when no lantern is held, no cell scores well enough or no route exists.
     */
    public boolean lantern(){
        if (!ai.getCharacter().getInventory().contains(ItemType.lantern)){
            return false;
        }
        // Go to chosen cell
        Cell cell;
        if(lanternCell != null){
            cell = lanternCell;
        }
        else{
            cell = findLanternCell();
            lanternCell = cell;
        }
        // Use the lantern
        if(cell == null){
            return false;
        }
        else if (ai.getCharacter().equals(cell)){
            lanternCell = null;
            clear();
            ai.delay(240);
            Game.queue(new AIFunction(ai.getCid())
            {
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createUseLanternRequest());
                }
            });
            return true;
        }
        // Move to the cell
        else {
            // The route spends no consumables, so only the character's HP and MP bound it. If no
            // route is found, the cell stays cached.
            pathfinder.generate(ai.getCharacter(), cell, ai.getCharacter().getHp(), ai.getCharacter().getMp(), true, true, 0, 0, 0, 0, 0);
            if (!pathfinder.isEmpty()){
                return true;
            }
            return false;
        }
    }

    /**
     * Tries weapon, then shield, then pickaxe, and stops at the first that queues an equip
     * request, so at most one equip request goes out per call.
     */
    public boolean equipment(){
        // Weapon
        if (manageWeapon()){
            return true;
        }
        // Shield
        if (manageShield()){
            return true;
        }
        // Pickaxe
        if (manageTool()){
            return true;
        }
        return false;
    }

    /**
     * Chases the cached or newly found hook target and fires the hook once sharing its cell.
     */
    public boolean hook() {
        // Try to find an enemy to steal from
        if (!ai.getCharacter().getInventory().contains(ItemType.hook)){
            return false;
        }
        Character target;
        if(hookTarget != null){
            target = hookTarget;
        }
        else{
            target = findHookTarget();
            hookTarget = target;
        }
        if (target == null){
            return false;
        }
        // Solve for the item to steal
        ItemType type = solveItemToSteal(target);
        if (type == null){
            return false;
        }
        // If already at the target, use the hook
        if (ai.getCharacter().equals(target)){
            hookTarget = null;
            ai.delay(240);
            Game.queue(new AIFunction(ai.getCid())
            {
                private int targetCid;
                private ItemType type;
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createUseHookRequest(targetCid, type));
                }
                private AIFunction set(int targetCid, ItemType type){
                    this.targetCid = targetCid;
                    this.type = type;
                    return this;
                }
            }.set(target.getCid(), type));
            return true;
        }
        // Move toward the character
        else{
            // The route to the target spends no consumables.
            pathfinder.generate(ai.getCharacter(), target, ai.getCharacter().getHp(), ai.getCharacter().getMp(), true, true, 0, 0, 0, 0, 0);
            if (!pathfinder.isEmpty()){
                return true;
            }
            return false;
        }
    }

    /**
     * Bandages the cached or newly found heal target once it shares the AI's cell, and otherwise
     * walks toward it.
     */
    public boolean bandage(){
        // Try to find someone who needs healing
        if (!ai.getCharacter().getInventory().contains(ItemType.bandage)){
            return false;
        }
        Character target;
        if(healTarget != null){
            target = healTarget;
        }
        else{
            target = findHealTarget();
            healTarget = target;
        }
        // A target already at full HP ends the attempt.
        if (target == null || target.getHp() == target.getMaxHp()){
            return false;
        }
        // If already at the character, use the bandage
        if (ai.getCharacter().equals(target)){
            healTarget = null;
            ai.delay(120);
            Game.queue(new AIFunction(ai.getCid())
            {
                private int targetCid;
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createUseBandageRequest(targetCid));
                }
                private AIFunction set(int targetCid){
                    this.targetCid = targetCid;
                    return this;
                }
            }.set(target.getCid()));
            return true;
        }
        // Move toward the character
        else{
            // By default the walk spends no items. A protective AI may instead chase a friend who
            // could die to the strongest threat (threat at least the friend's HP) and who is
            // farther away than solveSearchRadius(false). It first tries spirit to the friend's
            // cell, then allows consumables but holds back one bandage for the friend, so with 3
            // bandages the pathfinder may spend 2.
            int bandageCount = 0;
            int medicineCount = 0;
            int potionCount = 0;
            int pickaxeCount = 0;
            int bombCount = 0;
            // Spiritual search
            if (ai.getProfile().personality.protective){
                if (ai.fetchRelationship(target.getCid()).solveFriend()){
                    if (solveHighestThreat(target) >= target.getHp()){
                        if (ai.getCharacter().rectDistance(target) > solveSearchRadius(false)){
                            if (spirit(Game.match.getCave().getCell(target.x, target.y))){
                                return true;
                            }
                            bandageCount = ai.getCharacter().getInventory().countItem(ItemType.bandage)-1;
                            medicineCount = ai.getCharacter().getInventory().countItem(ItemType.medicine);
                            potionCount = solveMaxPotionCount(bandageCount, medicineCount);
                            pickaxeCount = ai.getCharacter().getInventory().countItem(ItemType.pickaxe);
                            bombCount = ai.getCharacter().getInventory().countItem(ItemType.bomb);
                        }
                    }
                }
            }
            pathfinder.generate(ai.getCharacter(), target, ai.getCharacter().getHp(), ai.getCharacter().getMp(), true, true, bandageCount, medicineCount, potionCount, pickaxeCount, bombCount);
            if (!pathfinder.isEmpty()){
                return true;
            }
            return false;
        }
    }

    /**
     * Queues a medicine use on the AI itself when its personality rules allow it; it never moves
     * the AI.
     */
    public boolean medicine(){
        // Use medicine
        if (!ai.getCharacter().getInventory().contains(ItemType.medicine)){
            return false;
        }
        // If HP can be gained without medicine, don't
        if (ai.getCharacter().getInventory().contains(ItemType.bandage)){
            // ItemType.medicine.damage serves as the amount healed. While holding a bandage, the
            // AI skips medicine when the heal would overshoot: with max HP 5 and a damage of 2, HP
            // 4 is above 3, so it waits.
            if (ai.getCharacter().getHp() > ai.getCharacter().getMaxHp()-ItemType.medicine.damage){
                return false;
            }
        }
        boolean use = false;
        // Wary AIs can heal if not at full HP
        if (ai.getProfile().personality.wary){
            if (ai.getCharacter().getHp() != ai.getCharacter().getMaxHp()){
                use = true;
            }
        }
        // Other AIs can heal if it's not a waste
        else{
            // A non-wary AI heals below max only when endangered, or otherwise once at least a
            // full dose is missing, for example HP 3 of 5 with a damage of 2.
            if (ai.getCharacter().getHp() != ai.getCharacter().getMaxHp() && solveEndangered()){
                use = true;
            }
            else if (ai.getCharacter().getHp() <= ai.getCharacter().getMaxHp()-ItemType.medicine.damage){
                use = true;
            }
        }
        if (use){
            ai.delay(120);
            Game.queue(new AIFunction(ai.getCid())
            {
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createUseMedicineRequest());
                }
            });
            return true;
        }
        return false;
    }

    /**
     * step is the next step of the AI's route, and the mortar is never placed in that direction. A
     * fight value of 3 limits use to times when solveEndangered holds.
     */
    public boolean mortar(Pathfinder.Step step){
        // Place a mortar if there are enemies nearby
        if (step == null){
            return false;
        }
        if (!ai.getCharacter().getInventory().contains(ItemType.mortar)){
            return false;
        }
        if (ai.getProfile().personality.fight == 3){
            if (!solveEndangered()){
                return false;
            }
        }
        // One weight per direction. Bit 2 (x+1) goes to index 0, bit 4 (y-1) to 1, bit 1 (x-1) to
        // 2 and bit 8 (y+1) to 3.
        int[] hostileDirections = new int[4];
        // Weighs each direction by the hostile characters within reach
        for (Character character : Game.match.getCave().getCharacters()){
            // Only monsters and foes within their own maximum MP of the AI count. Any such hostile
            // on the AI's own cell cancels the mortar outright.
            if (character.getCid() != ai.getCid()){
                if (character.getTeam() == Team.monster || ai.fetchRelationship(character.getCid()).solveFoe()){
                    if (ai.getCharacter().x == character.x && ai.getCharacter().y == character.y){
                        return false;
                    }
                    int rectDistance = ai.getCharacter().rectDistance(character);
                    if (rectDistance <= character.getMaxMp()){
                        byte direction = solveGeneralDirection(ai.getCharacter().x, ai.getCharacter().y, character.x, character.y);
                        if((direction & 1) != 0){
                            // Each set bit of the general direction adds the hostile's max MP,
                            // minus its offset along that axis, plus HP times attack. A foe with
                            // max MP 5 two cells to the left, 3 HP and attack 1 adds 5-2+3=6 to
                            // the x-1 entry. When two bits are set, both entries grow.
                            hostileDirections[2] += character.getMaxMp()-(ai.getCharacter().x-character.x) + (character.getHp()*character.solveAttack(true));
                        }
                        if((direction & 2) != 0){
                            hostileDirections[0] += character.getMaxMp()-(character.x-ai.getCharacter().x) + (character.getHp()*character.solveAttack(true));
                        }
                        if((direction & 4) != 0){
                            hostileDirections[1] += character.getMaxMp()-(ai.getCharacter().y-character.y) + (character.getHp()*character.solveAttack(true));
                        }
                        if((direction & 8) != 0){
                            hostileDirections[3] += character.getMaxMp()-(character.y-ai.getCharacter().y) + (character.getHp()*character.solveAttack(true));
                        }
                    }
                }
            }
        }

        // Ignore the direction toward the step and directions toward open cells
        byte stepDirection = Pathfinder.getDirection(ai.getCharacter().x, ai.getCharacter().y, step.x, step.y);
        // The direction of the next step is zeroed so that side is never picked, and so is any
        // side whose neighbouring cell has value 0. The bounds checks keep the cell lookups inside
        // the cave.
        hostileDirections[Direction.bToR4(stepDirection)] = 0;
        if (ai.getCharacter().x > 0){
            Cell cell = Game.match.getCave().getCell(ai.getCharacter().x-1, ai.getCharacter().y);
            if (cell != null){
                if (cell.getValue() == 0){
                    hostileDirections[Direction.bToR4((byte) 1)] = 0;
                }
            }
        }
        if (ai.getCharacter().x < Game.match.getCave().getSize()-1){
            Cell cell = Game.match.getCave().getCell(ai.getCharacter().x+1, ai.getCharacter().y);
            if (cell != null){
                if (cell.getValue() == 0){
                    hostileDirections[Direction.bToR4((byte) 2)] = 0;
                }
            }
        }
        if (ai.getCharacter().y > 0){
            Cell cell = Game.match.getCave().getCell(ai.getCharacter().x, ai.getCharacter().y-1);
            if (cell != null){
                if (cell.getValue() == 0){
                    hostileDirections[Direction.bToR4((byte) 4)] = 0;
                }
            }
        }
        if (ai.getCharacter().y < Game.match.getCave().getSize()-1){
            Cell cell = Game.match.getCave().getCell(ai.getCharacter().x,ai.getCharacter().y+1);
            if (cell != null){
                if (cell.getValue() == 0){
                    hostileDirections[Direction.bToR4((byte) 8)] = 0;
                }
            }
        }

        // Gets the heaviest direction and the total
        int sum = hostileDirections[0];
        // heaviest keeps the lowest index on ties, and sum totals all four entries. A sum of 0
        // means no hostile side is left.
        byte heaviest = 0;
        for(byte i=1; i<hostileDirections.length; i++){
            if(hostileDirections[i] > hostileDirections[heaviest]){
                heaviest = i;
            }
            sum += hostileDirections[i];
        }
        if (sum == 0){
            return false;
        }
        // A larger total makes a mortar more likely
        int weight = (int) Math.ceil(sum/3f)+1;
        if (Game.getRandomInt(weight) == 0){
            return false;
        }
        int mortarX = ai.getCharacter().x;
        int mortarY = ai.getCharacter().y;
        // The index is turned back into a direction bit, and the mortar goes on the adjacent cell
        // that way.
        switch (Direction.r4ToB(heaviest)){
            case 1: mortarX--; break;
            case 2: mortarX++; break;
            case 4: mortarY--; break;
            case 8: mortarY++; break;
            default: break;
        }
        // Make sure the mortar can be built and no friendly characters are in the way
        if (!Game.match.getCave().canBuild(ai.getCharacter().x, ai.getCharacter().y, mortarX, mortarY)){
            return false;
        }
        if (ai.getProfile().personality.protective){
            for (Character character : Game.match.getCave().getCharacters()){
                if (character.equals(mortarX, mortarY)){
                    if (ai.fetchRelationship(character.getCid()).solveFriend()){
                        return false;
                    }
                }
            }
        }
        ai.delay(120);
        Game.queue(new AIFunction(ai.getCid())
        {
            private int cx;
            private int cy;
            public void call(){
                Game.serverHandle(cid, ClientItemNetcode.createUseMortarRequest(cx, cy));
            }
            private AIFunction set(int cx, int cy){
                this.cx = cx;
                this.cy = cy;
                return this;
            }
        }.set(mortarX, mortarY));
        return true;
    }

    /**
     * An AI with 0 MP never bombs. Unlike the lantern cell, the bomb cell is searched afresh on
     * each call.
     */
    public boolean bomb(){
        if (!ai.getCharacter().getInventory().contains(ItemType.bomb)){
            return false;
        }
        if (ai.getCharacter().getMp() == 0){
            return false;
        }
        // Go to chosen cell
        Cell cell = findBombCell();
        if(cell == null){
            return false;
        }
        // Use the bomb
        if (Game.match.getCave().canDig(ai.getCharacter().x, ai.getCharacter().y, cell.x, cell.y)){
            ai.delay(240);
            Game.queue(new AIFunction(ai.getCid())
            {
                private IntPoint2d cell;
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createUseBombRequest(cell.x, cell.y));
                }
                private AIFunction set(IntPoint2d cell){
                    this.cell = cell;
                    return this;
                }
            }.set(cell));
            return true;
        }
        // Move to the cell
        else {
            pathfinder.generate(ai.getCharacter(), cell, ai.getCharacter().getHp(), ai.getCharacter().getMp(), false, true, 0, 0, 0, 0, 0);
            if (!pathfinder.isEmpty()){
                return true;
            }
            return false;
        }
    }

    /**
     * Drops all three cached goals, so the next lantern, hook or bandage call searches again.
     */
    public void clear(){
        lanternCell = null;
        hookTarget = null;
        healTarget = null;
    }

    /**
     * Scores each cell within MP range by the characters on it and picks the heaviest cell,
     * breaking ties by shorter distance and then by a coin flip; closest starts at MP. The base
     * weights are reveal 2, burn 1, defeat 2, loot 2 and protect 0.
     */
    private Cell findLanternCell(){
        Cell cell = null;
        int heaviest = 0;
        int closest = ai.getCharacter().getMp();
        int weightReveal = lanternWeightHigh;
        int weightBurn = lanternWeightLow;
        int weightDefeat = lanternWeightHigh;
        int weightLoot = lanternWeightHigh;
        int weightProtect = 0;
        // Personality shifts the weights. Protective adds 10 to protect and greedy adds 1 to loot;
        // fight 1 adds 1 to protect, fight 2 adds 1 to defeat, and fight 3 adds 1 each to burn and
        // defeat.
        if (ai.getProfile().personality.protective){
            weightProtect += lanternWeightThreshold;
        }
        if (ai.getProfile().personality.greedy){
            weightLoot++;
        }
        switch (ai.getProfile().personality.fight){
            case 1:
                weightProtect++;
                break;
            case 2:
                weightDefeat++;
                break;
            case 3:
                weightBurn++;
                weightDefeat++;
                break;
            default: break;
        }
        List<Cell> cells = fetchCellsAroundSelf(ai.getCharacter().getMp());
        List<Character> characters = Game.match.getCave().getCharacters();
        for (int c=0; c<cells.size(); c++){
            int weight = 0;
            int distance = ai.getCharacter().rectDistance(cells.get(c));
            int monsterCount = 0;
            int friendCount = 0;
            for (Character character : characters){
                if (character.getCid() != ai.getCid()){
                    if (character.equals(cells.get(c))){
                        // Monsters
                        if (character.getTeam() == Team.monster){
                            // Monsters at 1 HP can be defeated, more so if they carry valuable loot
                            if (character.getHp() == 1){
                                weight += weightDefeat;
                                if (character.getInventory().contains(ItemType.duffel) || character.getInventory().contains(ItemType.coffer) || character.getInventory().contains(ItemType.trove)){
                                    weight += weightLoot;
                                }
                            }
                            // Burn monsters that are above 1 HP
                            else {
                                weight += weightBurn;
                            }
                            monsterCount++;
                        }
                        // Players
                        else {
                            // Higher weight if player is hidden
                            if (!Game.match.getServerData().fetchStorage(ai.getCid()).getRevealedCids().contains(character.getCid())){
                                weight += weightReveal;
                            }
                            // Count friends sharing the cell with monsters
                            if (ai.fetchRelationship(character.getCid()).solveFriend()){
                                friendCount++;
                            }
                        }
                    }
                }
            }
            // The protect bonus scales with both counts. A protective, fight-1 AI adds 11*2*1=22
            // for a cell holding two monsters and one friend.
            weight += (weightProtect * monsterCount * friendCount);
            if (weight > heaviest || (weight == heaviest && (distance < closest || (distance == closest && Game.flipCoin())))){
                cell = cells.get(c);
                heaviest = weight;
                closest = distance;
            }
        }
        // No scoring cell means no lantern. Below the threshold, the cell is kept only with odds
        // of 1 in (10 - heaviest), so a heaviest of 4 gives 1 in 6; at 10 or more it is always
        // returned.
        if (heaviest == 0){
            return null;
        }
        if (heaviest < lanternWeightThreshold){
            if (Game.getRandomInt(lanternWeightThreshold - heaviest) != 0) {
                return null;
            }
        }
        return cell;
    }

    /**
     * Compares the attack target's defence with each blade's damage. For the blade decided on, an
     * equip request is sent in two cases: it is equipped and the defence is at least 1 plus its
     * damage, or it is not equipped and the defence is lower. Nothing is queued in any other case.
     */
    private boolean manageWeapon(){
        if (getAttackTarget() == null){
            return false;
        }
        ItemType weapon = null;
        int defence = getAttackTarget().solveDefence(true);
        // An offensive AI checks the cutlass first and looks at the gully only when it holds no
        // cutlass.
        if (ai.getProfile().personality.offensive){
            if (ai.getCharacter().getInventory().contains(ItemType.cutlass)){
                if (defence >= 1+ItemType.cutlass.damage){
                    if (ai.getCharacter().getEquipment().has(ItemType.cutlass)){
                        weapon = ItemType.cutlass;
                    }
                }
                else{
                    if (!ai.getCharacter().getEquipment().has(ItemType.cutlass)){
                        weapon = ItemType.cutlass;
                    }
                }
            }
            else if (ai.getCharacter().getInventory().contains(ItemType.gully)){
                if (defence >= 1+ItemType.gully.damage){
                    if (ai.getCharacter().getEquipment().has(ItemType.gully)){
                        weapon = ItemType.gully;
                    }
                }
                else{
                    if (!ai.getCharacter().getEquipment().has(ItemType.gully)){
                        weapon = ItemType.gully;
                    }
                }
            }
        }
        else{
            // Other AIs act only against a defence of at least 1 and only while holding a gully.
            // The cutlass is weighed only once the defence reaches 1 plus the gully's damage, so
            // without a gully the cutlass is never touched.
            if (defence < 1){
                // No change to currently equipped weapon
            }
            else if (ai.getCharacter().getInventory().contains(ItemType.gully)){
                if (defence >= 1+ItemType.gully.damage){
                    if (ai.getCharacter().getInventory().contains(ItemType.cutlass)){
                        if (defence >= 1+ItemType.cutlass.damage){
                            if (ai.getCharacter().getEquipment().has(ItemType.cutlass)){
                                weapon = ItemType.cutlass;
                            }
                        }
                        else{
                            if (!ai.getCharacter().getEquipment().has(ItemType.cutlass)){
                                weapon = ItemType.cutlass;
                            }
                        }
                    }
                    else{
                        if (ai.getCharacter().getEquipment().has(ItemType.gully)){
                            weapon = ItemType.gully;
                        }
                    }
                }
                else{
                    if (!ai.getCharacter().getEquipment().has(ItemType.gully)){
                        weapon = ItemType.gully;
                    }
                }
            }
        }
        if (weapon != null){
            ai.delay(120);
            Game.queue(new AIFunction(ai.getCid())
            {
                private ItemType type;
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createEquipRequest(type));
                }
                private AIFunction set(ItemType type){
                    this.type = type;
                    return this;
                }
            }.set(weapon));
            return true;
        }
        return false;
    }

    /**
     * Picks a shield against the highest threat to the AI. For the preferred shield, a request is
     * sent only if it is held and not already equipped. When the threat exceeds neither shield's
     * damage, a non-defensive AI instead requests whichever shield is equipped, buckler first.
     */
    private boolean manageShield(){
        int attack = solveHighestThreat(ai.getCharacter());
        ItemType shield = null;
        // A defensive AI prefers the targe once the threat reaches the targe's damage, and the
        // buckler below that. Other AIs need the threat to exceed the targe's damage for the
        // targe, or the buckler's damage for the buckler, and do nothing at zero threat.
        if (ai.getProfile().personality.defensive){
            if (attack >= 0 + ItemType.targe.damage){
                if (ai.getCharacter().getInventory().contains(ItemType.targe)){
                    if (!ai.getCharacter().getEquipment().has(ItemType.targe)){
                        shield = ItemType.targe;
                    }
                }
                else if (ai.getCharacter().getInventory().contains(ItemType.buckler)){
                    if (!ai.getCharacter().getEquipment().has(ItemType.buckler)){
                        shield = ItemType.buckler;
                    }
                }
            }
            else{
                if (ai.getCharacter().getInventory().contains(ItemType.buckler)){
                    if (!ai.getCharacter().getEquipment().has(ItemType.buckler)){
                        shield = ItemType.buckler;
                    }
                }
                else if (ai.getCharacter().getInventory().contains(ItemType.targe)){
                    if (!ai.getCharacter().getEquipment().has(ItemType.targe)){
                        shield = ItemType.targe;
                    }
                }
            }
        }
        else{
            if (attack == 0){
                return false;
            }
            else{
                if (attack > 0 + ItemType.targe.damage){
                    if (ai.getCharacter().getInventory().contains(ItemType.targe)){
                        if (!ai.getCharacter().getEquipment().has(ItemType.targe)){
                            shield = ItemType.targe;
                        }
                    }
                    else if (ai.getCharacter().getInventory().contains(ItemType.buckler)){
                        if (!ai.getCharacter().getEquipment().has(ItemType.buckler)){
                            shield = ItemType.buckler;
                        }
                    }
                }
                else if (attack > 0 + ItemType.buckler.damage){
                    if (ai.getCharacter().getInventory().contains(ItemType.buckler)){
                        if (!ai.getCharacter().getEquipment().has(ItemType.buckler)){
                            shield = ItemType.buckler;
                        }
                    }
                    else if (ai.getCharacter().getInventory().contains(ItemType.targe)){
                        if (!ai.getCharacter().getEquipment().has(ItemType.targe)){
                            shield = ItemType.targe;
                        }
                    }
                }
                else{
                    if (ai.getCharacter().getEquipment().has(ItemType.buckler)){
                        shield = ItemType.buckler;
                    }
                    else if (ai.getCharacter().getEquipment().has(ItemType.targe)){
                        shield = ItemType.targe;
                    }
                }
            }
        }
        if (shield != null){
            ai.delay(120);
            Game.queue(new AIFunction(ai.getCid())
            {
                private ItemType type;
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createEquipRequest(type));
                }
                private AIFunction set(ItemType type){
                    this.type = type;
                    return this;
                }
            }.set(shield));
            return true;
        }
        return false;
    }

    /**
     * A bold AI requests the pickaxe whenever it is not equipped. Other AIs request it only when
     * it is already equipped and the pathfinder holds no route.
     */
    private boolean manageTool(){
        if (!ai.getCharacter().getInventory().contains(ItemType.pickaxe)){
            return false;
        }
        ItemType tool = null;
        if (ai.getProfile().personality.bold){
            if (!ai.getCharacter().getEquipment().has(ItemType.pickaxe)){
                tool = ItemType.pickaxe;
            }
        }
        else{
            if (ai.getCharacter().getEquipment().has(ItemType.pickaxe)){
                if (pathfinder.isEmpty()){
                    tool = ItemType.pickaxe;
                }
            }
        }
        if (tool != null){
            ai.delay(120);
            Game.queue(new AIFunction(ai.getCid())
            {
                private ItemType type;
                public void call(){
                    Game.serverHandle(cid, ClientItemNetcode.createEquipRequest(type));
                }
                private AIFunction set(ItemType type){
                    this.type = type;
                    return this;
                }
            }.set(tool));
            return true;
        }
        return false;
    }

    private Character findHookTarget(){
        // Find the closest character that might have something to steal
        Character target = null;
        int shortest = -1;
        for (Character character : Game.match.getCave().getCharacters()){
            // Monster-owned cids are skipped before getPlayer().getScore() is read, so the score
            // is read only for the remaining characters.
            if (character.getCid() == ai.getCid() || Monster.ownsCid(character.getCid())){
                continue;
            }
            // Only characters with gemstones, supplies or a non-zero score qualify.
            if (character.getInventory().hasGemstones() || character.getInventory().hasSupplies() || character.getPlayer().getScore() != 0){
                AIRelationship relationship = ai.fetchRelationship(character.getCid());
                // Honest AIs only sometimes steal gemstones from foes
                if (ai.getProfile().personality.honest){
                    if (!relationship.solveFoe() || !character.getInventory().hasGemstones() || Game.flipCoin()){
                        continue;
                    }
                }
                if (relationship.solveFriend()){
                    continue;
                }
                else if (relationship.solveNeutral()){
                    if (!ai.getProfile().personality.greedy){
                        if (ai.getProfile().personality.favourite == null || (character.getInventory().contains(ai.getProfile().personality.favourite) == false) || (ai.getProfile().personality.favourite == ItemType.coin && character.getPlayer().getScore() == 0)){
                            if (!character.getInventory().hasGemstones()){
                                continue;
                            }
                        }
                    }
                }
            }
            else{
                continue;
            }
            int distance = ai.getCharacter().rectDistance(character);
            // Only characters within the AI's MP are kept, nearest first. Each later tie replaces
            // the current pick with odds of 1 in 2, so with three tied the first survives a
            // quarter of the time.
            if (distance <= ai.getCharacter().getMp()){
                if (shortest == -1 || distance < shortest){
                    target = character;
                    shortest = distance;
                }
                else if (distance == shortest){
                    if (Game.getRandomInt(2) == 0){
                        target = character;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Candidates are non-monsters whose HP is neither full nor 0 and who lie within
     * solveSearchRadius, called with the AI's protective flag.
     */
    private Character findHealTarget(){
        // Find the closest character that needs healing
        Character target = null;
        for (Character character : Game.match.getCave().getCharacters()){
            if (character.getTeam() == Team.monster){
                continue;
            }
            if (character.getHp() == character.getMaxHp() || character.getHp() == 0){
                continue;
            }
            // The AI counts itself only when wary or endangered.
            if (character.getCid() == ai.getCid()){
                if (!ai.getProfile().personality.wary && !solveEndangered()){
                    continue;
                }
            }
            else {
                AIRelationship relationship;
                // Kind AIs don't heal their enemies
                if (ai.getProfile().personality.kind){
                    relationship = ai.fetchRelationship(character.getCid());
                    if (relationship.solveFoe()){
                        continue;
                    }
                    else if (relationship.solveNeutral()){
                        if (character.getHp() > 1){
                            continue;
                        }
                    }
                }
                // Other AIs only heal friends
                else {
                    relationship = ai.fetchRelationship(character.getCid());
                    if (!relationship.solveFriend()){
                        continue;
                    }
                }
            }
            // The nearest character wins. An equal distance goes to the lower HP, and a full tie
            // keeps the earlier character.
            if (ai.getCharacter().rectDistance(character) <= solveSearchRadius(ai.getProfile().personality.protective)){
                if (target == null){
                    target = character;
                }
                else {
                    int characterDistance = ai.getCharacter().rectDistance(character);
                    int targetDistance = ai.getCharacter().rectDistance(target);
                    if (characterDistance < targetDistance){
                        target = character;
                    }
                    else if (characterDistance == targetDistance){
                        if (character.getHp() < target.getHp()){
                            target = character;
                        }
                    }
                }
            }
        }
        return target;
    }

    /**
     * Picks uniformly among the dug cells returned by solveDugCellsAround, or returns null when
     * there are none.
     */
    private Cell searchDugCell(IntPoint2d cell){
        // Get a random dug cell near the queried cell
        int[] zones = new int[4];
        for (int i=0; i<zones.length; i++){
            zones[i] = 0;
        }
        List<Cell> cells = solveDugCellsAround(cell);
        if (cells.size() != 0){
            return cells.get(Game.getRandomInt(cells.size()));
        }
        return null;
    }

    private List<Cell> solveDugCellsAround(IntPoint2d cell){
        // Get the dug cells in the smallest radius around the queried cell that has any
        List<Cell> cells = new ArrayList<Cell>();
        // Grows a diamond of Manhattan radius from 1 until it holds a dug cell or the radius
        // reaches the cave size. Each round rescans the whole diamond, so the result is every dug
        // cell within the first radius that has any, the queried cell included. With none within 1
        // and two at distance 2, radius 2 returns those two.
        int radius = 1;
        while (cells.isEmpty() && radius < Game.match.getCave().getSize()){
            for (int y=-radius; y<=radius; y++){
                int cy = cell.y+y;
                if (cy >= 0 && cy < Game.match.getCave().getSize()){
                    for (int x=-radius; x<=radius; x++){
                        int cx = cell.x+x;
                        if (cx >= 0 && cx < Game.match.getCave().getSize()){
                            // These two bounds trim the square to |x| + |y| <= radius; out-of-cave
                            // coordinates and null cells were skipped above.
                            if (x >= -(radius-Math.abs(y))){
                                if (x <= radius-Math.abs(y)){
                                    if (Game.match.getCave().getCell(cx, cy) != null){
                                        if (Game.match.getCave().getCell(cx, cy).isDug()){
                                            cells.add(Game.match.getCave().getCell(cx, cy));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            radius++;
        }
        return cells;
    }

    /**
     * Scores each undug cell within MP by how many undug cells fetchCellsAround returns at radius
     * 1. It chooses the highest score, then the closer cell, then a coin flip, and returns null
     * when every score is 0, for example when no undug cell is in range.
     */
    private Cell findBombCell(){
        // Find the closest most heavily clustered location
        Cell cell = null;
        int heaviest = 0;
        int closest = ai.getCharacter().getMp();
        List<Cell> cells = fetchCellsAroundSelf(ai.getCharacter().getMp());
        for (int c=0; c<cells.size(); c++){
            if (!cells.get(c).isDug()) {
                int weight = 0;
                int distance = ai.getCharacter().rectDistance(cells.get(c));
                List<Cell> adjacents = fetchCellsAround(cells.get(c), 1);
                for (Cell adjacent : adjacents) {
                    if (!adjacent.isDug()) {
                        weight++;
                    }
                }
                if (weight > heaviest || (weight == heaviest && (distance < closest || (distance == closest && Game.flipCoin())))) {
                    cell = cells.get(c);
                    heaviest = weight;
                    closest = distance;
                }
            }
        }
        if (heaviest == 0){
            return null;
        }
        return cell;
    }
}
