package game.ai;

public class AIRelationship {

    /**Score required for an AI to consider another player a friend*/
    public static final int thresholdFriend = 100;
    
    /**Score required for an AI to consider another player a foe*/
    public static final int thresholdFoe = -100;
    
    /**Client-ID of the player/monster*/
    private int cid;

    /**Personality of the AI*/
    private AIPersonality personality;

    /**Value of the relationship*/
    private int value;
    
    /**
     * Constructor. Sets initial values.
     * @param cid
     *      Client-ID of the player/monster
     * @param personality
     *      The AI personality containing the score values
     */
    public AIRelationship(int cid, AIPersonality personality) {
        this.cid = cid;
        this.personality = personality;
        value = 0;
    }
    
    /**
     * Fetches the client-ID of the player/monster.
     * @return
     *      The client-ID of the player/monster
     */
    public int getCid() {
        return cid;
    }

    /**
     * Gets the current value of the relationship.
     * @return
     *      The current value of the relationship
     */
    public int getValue() {
        return value;
    }
    
    /**
     * Performs the operation for when the other player is a teammate.
     */
    public void addTeammate() {
        // Each call adds again. Calling updateRelationship repeatedly for the same client-ID
        // stacks the team score.
        value += personality.scoreTeammate;
    }
    
    /**
     * Performs the operation for when the other player is an opponent.
     */
    public void addOpponent() {
        value += personality.scoreOpponent;
    }
    
    /**
     * Performs the operation for a heal.
     */
    public void addHeal() {
        value += personality.scoreHeal;
    }
    
    /**
     * Performs the operation for assists.
     * @param count
     *      Number of assists
     */
    public void addAssist(int count) {
        // A count of 0 adds nothing; a negative count reverses the score.
        value += personality.scoreAssist * count;
    }
    
    /**
     * Performs the operation for an attack.
     */
    public void addAttack() {
        value += personality.scoreAttack;
    }
    
    /**
     * Performs the operation for a defeat.
     */
    public void addDefeat() {
        value += personality.scoreDefeat;
    }
    
    /**
     * Performs the operation for a theft.
     */
    public void addSteal() {
        value += personality.scoreSteal;
    }

    /**
     * Checks to see if the other player is a friend.
     * @return - Returns true if the other player is a friend, otherwise false
     */
    public boolean solveFriend() {
        // The bounds are inclusive at ±100, so exactly one of solveFriend, solveNeutral and
        // solveFoe is true. For example, a value of 100 is a friend and -100 is a foe.
        if(value >= thresholdFriend) return true;
        return false;
    }
    
    /**
     * Checks to see if the other player is a neutral party.
     * @return - Returns true if the other player is a neutral party, otherwise false
     */
    public boolean solveNeutral() {
        if(value > thresholdFoe &&
           value < thresholdFriend) return true;
        return false;
    }
    
    /**
     * Checks to see if the other player is a foe.
     * @return - Returns true if the other player is a foe, otherwise false
     */
    public boolean solveFoe() {
        if(value <= thresholdFoe) return true;
        return false;
    }
}
