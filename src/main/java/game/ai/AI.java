package game.ai;

import game.Game;
import game.ai.process.AIProcess;
import game.ai.process.DigProcess;
import game.ai.process.FightProcess;
import game.ai.process.InventoryProcess;
import game.ai.process.ItemSearchProcess;
import game.ai.process.MoveProcess;
import game.ai.process.ProcessLoop;
import game.ai.process.StepProcess;
import game.constant.MonsterType;
import game.constant.Team;
import game.constant.profile.AIProfile;
import game.function.TimedFunction;
import game.map.cave.Cave;
import game.map.character.Character;
import game.match.Monster;
import game.netcode.ClientCharacterNetcode;
import game.netcode.ClientMatchNetcode;

import java.util.ArrayList;
import java.util.List;

public class AI {
    
    /**Offset applied to the client-IDs of AI players*/
    public static final int idOffset = 256;
    
    /**Delay before beginning a turn (in game ticks)*/
    public static final int startTurnDelay = 30;
    
    /**Delay before digging (in game ticks)*/
    public static final int digDelay = 30;
    
    /**Delay before fighting (in game ticks)*/
    public static final int fightDelay = 60;
    
    /**Delay before ending a turn (in game ticks)*/
    public static final int endTurnDelay = 30;
    
    /**Failsafe to prevent the AI from getting stuck in a processing loop*/
    private static final int loopFailsafe = 64;
    
    /**Client-ID of the AI*/
    private int cid;
    
    /**Denotes whether the AI is a player or a monster*/
    private boolean player;
    
    /**Pathfinder used for AI operations*/
    private Pathfinder pathfinder;
    
    /**Contains the personality profile of the AI*/
    private AIProfile profile;
    
    /**Type of the AI (only for monsters)*/
    private MonsterType type;
    
    /**Character used by the AI*/
    private Character character;
    
    /**Current step the AI is using*/
    private Pathfinder.Step step;
    
    /**List of relationships with other players/monsters*/
    private ArrayList<AIRelationship> relationships;
    
    /**Marks whether the turn has started for the character*/
    private boolean turnStarted;
    
    /**Process loop data object used to alter AI gameplay loop*/
    private ProcessLoop loop;
    
    /**Timer counting the number of ticks until action can be taken*/
    private int delayNextAction;
    
    /**Counts how many times in a row the monster AI could not attack or flee*/
    private byte idle;
    
    /**Table of processes invoked by the AI*/
    private List<AIProcess> processes;

    /**Used to run steps by the AI*/
    private StepProcess stepProcess;

    /**Used to search for items by the AI*/
    private ItemSearchProcess itemSearchProcess;

    /**Used to select items by the AI*/
    private InventoryProcess inventoryProcess;

    /**Used to fight by the AI*/
    private FightProcess fightProcess;

    /**Used to dig by the AI*/
    private DigProcess digProcess;

    /**Used to move by the AI*/
    private MoveProcess moveProcess;
    
    /**
     * Constructor used to initialize an AI.
     * @param cid - Client-ID of the AI
     * @param player - Denotes whether the AI is a player or a monster
     * @param profile - Personality profile of the AI
     * @param type - The type of the AI (null if it is a player)
     */
    public AI(int cid, boolean player, AIProfile profile, MonsterType type) {
        // The client-ID must lie in [idOffset, idOffset * 2) so that ownsCid and
        // AIManager.solveIndex map it back to the right slot.
        this.cid = cid;
        this.player = player;
        this.type = type;
        // The cave is looked up on every call rather than captured, so the pathfinder follows
        // whatever cave the current match holds.
        pathfinder = new Pathfinder(){
            protected Cave map(){
                return Game.match.getCave();
            }
        };
        this.profile = profile;
        relationships = new ArrayList<>();
        loop = new ProcessLoop();
        idle = 0;
        // List order sets the order in which play() clears the processes. Every process must be
        // added here or it keeps stale data between turns.
        processes = new ArrayList<>();
        stepProcess = new StepProcess(this, pathfinder);
        processes.add(stepProcess);
        itemSearchProcess = new ItemSearchProcess(this, pathfinder);
        processes.add(itemSearchProcess);
        // Inventory decisions read the attack target from the fight process. The lookup goes
        // through AI.this at call time because fightProcess is not yet assigned when this object
        // is built.
        inventoryProcess = new InventoryProcess(this, pathfinder){
            public Character getAttackTarget(){
                return AI.this.fightProcess.getAttackTarget();
            }
        };
        processes.add(inventoryProcess);
        fightProcess = new FightProcess(this, pathfinder);
        processes.add(fightProcess);
        digProcess = new DigProcess(this, pathfinder);
        processes.add(digProcess);
        moveProcess = new MoveProcess(this, pathfinder);
        processes.add(moveProcess);
        // Leaves character null; setCharacter must be called before process() runs, since
        // delayAction and the turn-end check dereference it.
        reset();
    }
    
    /**
     * Fetches the client-ID of the AI.
     * @return
     *      The client-ID of the AI
     */
    public int getCid(){
        return cid;
    }
    
    /**
     * Denotes whether the AI is a player or a monster.
     * @return
     *      <i>True</i> if the AI is a player, <i>false</i> if it is a monster
     */
    public boolean isPlayer(){
        return player;
    }
    
    /**
     * Fetches the personality profile of the AI
     * @return
     *      The personality profile of the AI
     */
    public AIProfile getProfile(){
        return profile;
    }
    
    /**
     * Fetches the character used by the AI.
     * @return 
     *      The character used by the AI
     */
    public Character getCharacter(){
        return character;
    }
    
    /**
     * Sets the character used by the AI.
     * @param character
     *      The character used by the AI
     */
    public void setCharacter(Character character){
        this.character = character;
    }
    
    /**
     * Fetches the relationship the AI has with another player/monster.
     * If no such relationship exists, a new relationship is created.
     * @param cid
     *      Client-ID of the player/monster
     * @return
     *      The relationship the AI has with the player/monster
     */
    public AIRelationship fetchRelationship(int cid){
        for(AIRelationship relationship : relationships){
            if(relationship.getCid() == cid) return relationship;
        }
        // A new relationship starts at value 0, which is neutral under the thresholds in
        // AIRelationship.
        AIRelationship newRelationship = new AIRelationship(cid, profile.personality);
        relationships.add(newRelationship);
        return newRelationship;
    }
    
    /**
     * Updates the relationship between the AI and another player/monster.
     * @param cid
     *      Client-ID of the player/monster
     * @param team
     *      Team of the player/monster
     */
    public void updateRelationship(int cid, Team team){
        // Looks up this AI's own team through the player roster, so this only works for player
        // AIs; a monster client-ID is not found there.
        if(team == Game.match.getRoster().findPlayerByCid(this.cid).getTeam()){
            fetchRelationship(cid).addTeammate();
        } else {
            fetchRelationship(cid).addOpponent();
        }
    }
    
    /**
     * Initiates the AI turn.
     * @param delay
     *      Delay before the AI takes its next action (in game ticks), ignored if 0
     * @param callback
     *      If true, internal data is kept and only the loop is initiated
     */
    public void play(int delay, boolean callback){
        // A zero delay leaves any pending delay untouched. It does not cancel it.
        if(delay != 0) delayNextAction = delay;
        if(!callback){ //Reset internal data if not a follow-up loop iteration
            pathfinder.clear();
            step = null;
            
            //Clear all the processes' relevant data
            for(AIProcess process : processes) process.clear();
        }
        // The first call of a turn waits startTurnDelay ticks; endTurn and reset start the next.
        Game.match.getAIManager().queue(new TimedFunction(turnStarted ? 0 : startTurnDelay){
            private int clientId;
            public void call() {
                // Only the client-ID is captured, and the AI is looked up again when the function
                // runs. If the AI was removed in the meantime, the lookup finds nothing.
                if(Monster.ownsCid(clientId)){
                    Game.match.getRoster().findMonsterByCid(clientId).getAI().process();
                } else {
                    Game.match.getAIManager().ai(clientId).process();
                }
            }
            private TimedFunction set(int clientId){
                this.clientId = clientId;
                return this;
            }
        }.set(getCid()));
        turnStarted = true;
    }
    
    /**
     * Initiates the AI turn as a follow-up loop iteration.
     * @param callback
     *      If true, internal data is kept and only the loop is initiated
     */
    public void play(boolean callback){
        play(0, callback);
    }

    /**
     * Initiates the AI turn.
     * @param delay
     *      Delay before the AI takes its next action (in game ticks), ignored if 0
     */
    public void play(int delay){
        play(delay, false);
    }
    
    /**
     * Initiates the AI turn.
     */
    public void play(){
        play(0, false);
    }
    
    /**
     * Delays the start of the next AI action.
     * @param delay 
     *      Delay before the AI can take its next action (in game ticks)
     */
    public void delay(int delay){
        delayNextAction = delay;
    }
    
    /**
     * Detects whether an AI controls the passed client-ID
     * @param cid - Client-ID to pass to check if an AI controls it
     * @return - <i>True</i> if an AI controls the client-ID, <i>false</i> if it doesn't
     */
    public static boolean ownsCid(int cid){
        // Example: with idOffset 256, IDs 256 to 511 are AI-owned, and 255 and 512 are not.
        if(cid >= idOffset && cid < idOffset * 2) return true;
        return false;
    }
    
    /**
     * Resets all internal data of the AI.
     */
    public void reset(){
        character = null;
        step = null;
        relationships.clear();
        turnStarted = false;
        delayNextAction = 0;
        idle = 0;
    }

    /**
     * Processes the AI gameplay each loop iteration.
     */
    private void process(){
        int failsafe = 0;
        try {
            do {
                
                //Make sure the AI can take action
                if(delayAction()) return;
                
                //Reset the loop data object
                loop.hold = false;
                loop.end = false;

                //Process player actions
                if(player){

                    //No item action was taken
                    if(!processPlayerStep()){

                        //Process current pathfinding path if possible
                        if(!pathfinder.isEmpty()){
                            step = pathfinder.next();
                            
                            //Mortar immediately if it is used by the step
                            inventoryProcess.mortar(step);
                        } else {

                            //Prepare to dig
                            if(inventoryProcess.lantern()){
                                fightProcess.clear();

                            //Use recovery items if necessary
                            } else if(inventoryProcess.medicine() ||
                                    inventoryProcess.bandage() ||
                                    inventoryProcess.equipment() ||
                                    moveProcess.flee()){

                            //Search nearby for items or use a map if necessary
                            } else if(itemSearchProcess.near() ||
                                    inventoryProcess.map()){

                            //Attack a player if possible
                            } else if(fightProcess.steal() ||
                                    inventoryProcess.hook() ||
                                    fightProcess.attack(loop) ||
                                    
                            //Use a compass to find squares
                            inventoryProcess.compass()){
                            
                            //Use a bomb if no squares remain
                            } else if(inventoryProcess.bomb()){

                            //Dig the nearest square possible
                            } else if(digProcess.dig(loop)){

                            //Search for items in an unexplored area
                            } else if(itemSearchProcess.far()){

                            //End turn by default
                            } else loop.end = true;
                        }
                    }

                //Process monster actions
                } else {
                    
                    //No item action was taken
                    if(!processMonsterStep()){

                        //Process current pathfinding path if possible
                        if(!pathfinder.isEmpty()){
                            step = pathfinder.next();

                        //Attack or move (or wait if that fails)
                        } else if(type == MonsterType.special ?
                                moveProcess.flee() :
                                fightProcess.attack(loop)){

                            //Reset the idle counter
                            idle = 0;

                        //End turn if can't attack
                        } else {
                            idle++;
                            // After the fourth idle pass in a row, the monster asks to retreat.
                            // The loop then holds instead of ending, so it does not send a second
                            // turn end.
                            if(idle > 3){

                                //Retreat the monster if the idle counter exceeds 3
                                Game.queue(new AIFunction(getCid()) {
                                    public void call() {
                                        Game.serverHandle(cid,
                                                ClientCharacterNetcode.createRetreatRequest(cid));
                                    }
                                });
                                loop.hold = true;
                            } else loop.end = true;
                        }
                    }
                }
                
                //Break out of the loop if the failsafe is triggered
                if(++failsafe == loopFailsafe) loop.end = true;
            } while(!loop.end && !loop.hold);
        } catch(Exception ex){
            endTurn(); //End the turn if an error occurs
        }
        
        //End the turn if the loop ended and the character can still act
        if(loop.end && character.canAct()) endTurn();
    }
    
    /**
     * Processes the next pathfinding step used by the player AI.
     * @return
     *      <i>True</i> if a step was processed, <i>false</i> if there is no step
     */
    private boolean processPlayerStep(){
        // Each call performs at most one action flag of the step, in the fixed order bandage,
        // medicine, potion, pickaxe, bomb, dig, move. A failed action ends the turn and leaves its
        // flag set.
        if(step == null) return false;
        
        //Bandage
        if(step.bandage){
            if(stepProcess.bandage()){
                step.bandage = false;
            } else loop.end = true;
            
        //Medicine
        } else if(step.medicine){
            if(stepProcess.medicine()){
                step.medicine = false;
            } else loop.end = true;
            
        //Potion
        } else if(step.potion){
            if(stepProcess.potion()){
                step.potion = false;
            } else loop.end = true;
            
        //Pickaxe
        } else if(step.pickaxe){
            if(stepProcess.pickaxe()){
                step.pickaxe = false;
            } else loop.end = true;
            
        //Bomb
        } else if(step.bomb){
            if(stepProcess.bomb(step)){
                step.bomb = false;
            } else loop.end = true;
            
        //Dig square
        } else if(step.dig){
            if(stepProcess.dig(step, loop)){
                step.dig = false;
            } else loop.end = true;
            
        //Walk/swap
        } else if(step.move){
            if(stepProcess.move(step, loop)){
                step.move = false;
            } else loop.end = true;
        
        //No actions left in the step
        } else step = null;
        return true;
    }
    
    /**
     * Processes the next pathfinding step used by the monster AI.
     * @return
     *      <i>True</i> if a step was processed, <i>false</i> if there is no step
     */
    private boolean processMonsterStep(){
        if(step == null) return false;
        if(step.move){
            if(stepProcess.move(step, loop)){
                step.move = false;
            } else loop.end = true;
        } else {
            // A monster step only moves. Once it is done, the whole path is dropped, so the
            // monster re-plans after every step.
            step = null;
            pathfinder.clear();
        }
        return true;
    }

    /**
     * Ends an AI turn by invoking the turn-end server request function.
     */
    private void endTurn(){
        turnStarted = false;
        // Queued on the match rather than the AI thread, so the turn end is still sent if the AI
        // thread has stopped.
        Game.match.queue(new TimedFunction(endTurnDelay) {
            private int clientId;
            public void call() {
                Game.serverHandle(clientId,
                        ClientMatchNetcode.createTurnEndRequest());
            }
            private TimedFunction set(int clientId){
                this.clientId = clientId;
                return this;
            }
        }.set(getCid()));
    }

    /**
     * Delays the AI action.
     * @return
     *      <i>True</i> if the AI has to wait before taking action, <i>false</i> otherwise 
     */
    private boolean delayAction(){
        if(delayNextAction > 0){
            // Schedules a re-entry to process() after the delay and zeroes the counter. On
            // re-entry this check passes, unless the character cannot act or no solve is in
            // progress.
            Game.match.getAIManager().queue(new TimedFunction(delayNextAction) {
                private int clientId;
                public void call() {
                    if(Monster.ownsCid(clientId)){
                        Game.match.getRoster().findMonsterByCid(clientId).getAI().process();
                    } else {
                        Game.match.getAIManager().ai(clientId).process();
                    }
                }
                private TimedFunction set(int clientId){
                    this.clientId = clientId;
                    return this;
                }
            }.set(getCid()));
            delayNextAction = 0;
            return true;
        } else if(!character.canAct()) return true;
        if(!Game.match.solveInProgress()) return true;
        return false;
    }
}
