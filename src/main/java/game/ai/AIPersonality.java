package game.ai;

import game.constant.ItemType;
import game.constant.ShopEntry;

/**
 * A shared profile object: relationships read their scores from here at each update, so any change
 * to these fields affects all later updates.
 */
public class AIPersonality {

    /**Avoidant fighting behaviour*/
    public static final byte fightAvoidant = 0;
    
    /**Heroic fighting behaviour*/
    public static final byte fightHeroic = 1;
    
    /**Opportunistic fighting behaviour*/
    public static final byte fightOpportunistic = 2;
    
    /**Aggressive fighting behaviour*/
    public static final byte fightAggressive = 3;
    
    /**Combat behaviour*/
    public boolean offensive, defensive, bold, wary, reckless, protective;
    
    /**Team behaviour*/
    public boolean kind, honest, greedy;
    
    /**Extra state traits*/
    public boolean vengeful, evasive;
    
    /**Fighting behaviour (one of the fight constants)*/
    public byte fight;
    
    /**Favourite item type*/
    public ItemType favourite;
    
    /**Shop buy priorities*/
    public ShopEntry[] priorities;
    
    /**Scores used for determining AI relationships*/
    public int scoreTeammate, scoreOpponent, scoreHeal, scoreAssist, scoreAttack, scoreDefeat, scoreSteal;
    /**
     * Constructor. Sets initial values
     * @param offensive - The offensive aspect of a ClientAI's personality
     * @param defensive - The defensive aspect of a ClientAI's personality
     * @param bold - The boldness aspect of a ClientAI's personality
     * @param wary - The wariness aspect of a ClientAI's personality
     * @param reckless - The recklessness aspect of a ClientAI's personality
     * @param protective - The protectiveness aspect of a ClientAI's personality
     * @param kind - The kindness aspect of a ClientAI's personality
     * @param honest - The honesty aspect of a ClientAI's personality
     * @param greedy - The greediness aspect of a ClientAI's personality
     * @param vengeful - The vengefulness aspect of a ClientAI's personality
     * @param evasive - The evasiveness aspect of a ClientAI's personality
     * @param fight - The ClientAI's fighting behaviour
     * @param favourite - The ClientAI's favourite item type
     * @param priorities - The items that a ClientAI values enough to buy from the shop
     * @param scoreTeammate - The value that having a teammate adds to a ClientAI's relationship object
     * @param scoreOpponent - The value that having an opponent adds to a ClientAI's relationship object
     * @param scoreHeal - The value that healing adds to a ClientAI's relationship object
     * @param scoreAssist - The value that each assist adds to a ClientAI's relationship object
     * @param scoreAttack - The value that an attack adds to a ClientAI's relationship object
     * @param scoreDefeat - The value that a defeat adds to a ClientAI's relationship object
     * @param scoreSteal - The value that a theft adds to a ClientAI's relationship object
     */
    public AIPersonality(boolean offensive, boolean defensive, boolean bold, boolean wary, boolean reckless,
            boolean protective, boolean kind, boolean honest, boolean greedy, boolean vengeful, boolean evasive, 
            byte fight, ItemType favourite, ShopEntry[] priorities, int scoreTeammate, 
            int scoreOpponent, int scoreHeal, int scoreAssist, int scoreAttack, int scoreDefeat, int scoreSteal){
        
        //Combat behaviour traits
        this.offensive = offensive;
        this.defensive = defensive;
        this.bold = bold;
        this.wary = wary;
        this.reckless = reckless;
        this.protective = protective;
        
        //Team behaviour traits
        this.kind = kind;
        this.honest = honest;
        this.greedy = greedy;
        
        //Extra state traits
        this.vengeful = vengeful;
        this.evasive = evasive;
        
        //Misc data
        this.fight = fight;
        this.favourite = favourite;
        // The array is stored as given, so later changes to it affect shopping. AIManager.shop
        // requires it to have at least one entry.
        this.priorities = priorities;
        
        //Scoring data
        this.scoreTeammate = scoreTeammate;
        this.scoreOpponent = scoreOpponent;
        this.scoreHeal = scoreHeal;
        this.scoreAssist = scoreAssist;
        this.scoreAttack = scoreAttack;
        this.scoreDefeat = scoreDefeat;
        this.scoreSteal = scoreSteal;
    }
}
