package game.ai;

import engine.kernel.Cyclable;

import game.Game;
import game.constant.profile.AIProfile;
import game.function.TimedFunction;
import game.match.ServerData;
import game.netcode.ClientRosterNetcode;

public class AIManager implements Cyclable {

    /*
    ClientAIs managed by the manager
    */
    private AI[] instances;

    /*
    Thread used by the manager to process AI actions
    */
    private AIThread thread;

    /*
    Delay until next tick
    */
    private int nextTick;

    /*
    Stores booleans storing whether an AI personality profile is used
    */
    private boolean[] usedProfiles;

    /*
    Stores integers storing the client-IDs of the AI personality profiles
    */
    private int[] profileCids;

    /*
    Returns true if no ClientAIs are under the manager's control
    */
    private boolean empty;

    /**
     * Constructor. Initializes an AI manager.
     */
    public AIManager() {
        
        //Set initial values
        instances = new AI[Game.getServerClientLimit()];
        // The manager cycles the thread on its first cycle() call because nextTick starts at 0.
        nextTick = 0;
        usedProfiles = new boolean[AIProfile.count];
        profileCids = new int[AIProfile.count];
        for (int i = 0; i < profileCids.length; i++) {
            // A value of -1 marks a profile with no AI assigned to it.
            profileCids[i] = -1;
        }
        empty = true;
    }

    /**
     * Accesses the ClientAI bound to the client-ID
     *
     * @param cid
     *	- Client-ID of the ClientAI
     * @return
     *	- The ClientAI bound to the passed client-ID
     */
    
    public AI ai(int cid) {
        // There is no bounds or null check: a client-ID outside the AI range, or an empty slot,
        // throws or returns null.
        return instances[solveIndex(cid)];
    }

    /**
     * Retrieves the highest client-ID of the existing AI instances
     *
     * @return
     *	- The highest client-ID of the existing AI instances
     */
    
    public int getLastClientId() {
        // Scans from the top down, so removed slots in the middle do not affect the result; -1
        // means there are no AIs at all.
        for (int index = instances.length - 1; index >= 0; index--) {
            if (instances[index] != null) {
                return index + AI.idOffset;
            }
        }
        return -1;
    }

    /**
     * Determines whether the passed AI personality profile is in use
     * 
     * @param id 
     * 	- The ID of the personality profile
     * @return 
     * 	- Returns true if the personality profile is in use, otherwise false
     */
    public boolean isProfileUsed(byte id) {
        return usedProfiles[id];
    }
    
    /**
     * Retrieves the client-ID of the AI instance associated with the used AI personality profile
     * 
     * @param id 
     * 	- The ID of the AI personality profile
     * @return 
     * 	- The client-ID of the AI instance
     */
    public int getProfileCid(byte id) {
        return profileCids[id];
    }

    /**
     * Denotes if there are no ClientAIs under the manager's control
     *
     * @return
     *	- Returns true if no ClientAIs are under the manager's control, otherwise returns false
     */
    
    public boolean isEmpty() {
        return empty;
    }
    
    /** 
     * Adds a new AI instance to the list of managed AIs
     * 
     * @param profile 
     * 	- The personality profile used by the AI
     * @return 
     * 	- The client-ID of the AI instance, or -1 if an AI instance could not be created
     */
    public int addAI(AIProfile profile) {
        int index = -1;

        //Finds the next null index in the AI array
        for (index = 0; index < instances.length; index++) {
            if (instances[index] == null) {
                break;
            }
        }

        //Error if there is no empty slot in the instances array
        if (index == instances.length) {
            return -1;
        }

        //Creates the new AI object, sets the instance null index and sets the used profile to true
        instances[index] = new AI(index + AI.idOffset, true, profile, null);
        usedProfiles[profile.id] = true;
        profileCids[profile.id] = instances[index].getCid();
        empty = false;
        return instances[index].getCid();
    }
    
    /**
     * Removes the ClientAI instance stored in the client-ID index, and sets the used profile to false
     * 
     * @param cid 
     * 	- The client-ID of the AI instance
     */
    public void removeAI(int cid) {
        int index = solveIndex(cid);
        // The slot must be occupied, or getProfile throws.
        profileCids[instances[index].getProfile().id] = -1;
        usedProfiles[instances[index].getProfile().id] = false;
        instances[index] = null;
        empty = true;
        for(int i = 0; i < instances.length; i++){
            if(instances[i] != null) {
                empty = false;
                break;
            }
        }
    }

    /**
     * Queues a new timed function to the AI thread's timed function handler
     * 
     * @param function 
     * 	- The timed function being queued
     */
    public void queue(TimedFunction function) {

        //Doesn't accept new queue if not running
        if (!thread.isRunning()) {
            return;
        }

        //Queue up the timed function
        thread.queue(function);
    }

    /**
     * Makes the AI shop for items from the shop
     */
    
    public void shop() {
        for(int i = 0; i < instances.length; i++) {
            if (instances[i] != null) {
                ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(instances[i].getCid());
                // Buys the top-priority entry repeatedly on coin flips while coins last; each
                // extra purchase has a 1/2 chance of continuing.
                while(storage.getCoin() >= instances[i].getProfile().personality.priorities[0].value &&
                     Game.flipCoin()){
                    Game.serverHandle(instances[i].getCid(), ClientRosterNetcode.createBuyRequest(instances[i].getProfile().personality.priorities[0]));
                }
                for(int e = 0; e < instances[i].getProfile().personality.priorities.length; e++){
                    if(storage.getCoin() >= instances[i].getProfile().personality.priorities[e].value &&
                       Game.getRandomInt(e + 1) == 0){
                        Game.serverHandle(instances[i].getCid(), ClientRosterNetcode.createBuyRequest(instances[i].getProfile().personality.priorities[e]));
                    }
                }
            }
        }
    }
    
    /**
     * Resets all the ClientAI instances in the list of managed AIs
     */
    public void resetAll() {
        int iCount = instances.length;
        for(int i = 0; i < iCount; i++) {
            try {
                // The try/catch skips empty (null) slots.
                instances[i].reset();
            } catch(Exception ex) {}
        }
    }

    /**
     * Called when the manager is included
     * <p>
     * Creates a new thread to manage the ClientAIs procedures
     */
    
    public void included() {

        //Assign thread
        thread = new AIThread();
    }

    /**
     * Called when the manager is excluded
     * <p>
     * Terminates the running thread
     */
    
    public void excluded() {

        //Interrupts the running thread
        if (thread != null && thread.isAlive()) {
            // The interrupt makes the waiting thread set running to false, which exits run().
            thread.interrupt();
        }
        thread = null;
    }

    /**
     * Runs at regular intervals
     * <p>
     * Executes the ClientAI thread once the delay between ticks has elapsed
     */
    
    public void cycle() {

        //Reduces the delay to the next tick
        nextTick--;

        //Only execute once the delay has elapsed and a thread exists
        if (nextTick <= 0 && thread != null) {

            //Executes the AI thread
            thread.execute();
            // After the first run, the AI thread advances once every 6 manager cycles.
            nextTick = 6;
        }
    }

    /**
     * Solves the relative index of the AI instance
     * 
     * @param cid 
     * 	- The client-ID of the AI instance
     * @return 
     * 	- The index of the AI instance in the list of AI instances
     */
    private byte solveIndex(int cid) {
        int index = cid - AI.idOffset;
        // The cast to byte wraps any index above 127 to a negative value, so ai() and removeAI
        // work correctly only for slots 0 to 127.
        return (byte) index;
    }
}
