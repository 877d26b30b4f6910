/*
 * Defines the seven computer-controlled opponent profiles as enum constants, each bundling an id,
 * a display name, appearance values and an AIPersonality. Appearance is stored once and returned
 * by both the dog and the pony getters, so both forms of a profile always look alike. Lookup by id
 * goes through declaration order, so each constant's id must equal its ordinal.
 */
package game.constant.profile;

import game.ai.AIPersonality;
import game.constant.ItemType;
import game.constant.ShopEntry;

public enum AIProfile implements Profile {
	/**
	 * The arguments are id, display name, sprite index, body colour, hair colour and personality.
	 * Across the seven constants, each sprite index from 0 to 6 is used exactly once, and every
	 * personality lists the same nine shop entries in its own order.
	 */
	amber	(0, "AMBER*BOLT", 4, 0x1E, 0x0E,
		new AIPersonality(true, false, true, false, true, true, false, false, false, true, false, (byte)1, ItemType.potion, new ShopEntry[]{
			ShopEntry.potion, ShopEntry.medicine, ShopEntry.bandage, ShopEntry.lantern, ShopEntry.gully, ShopEntry.buckler, ShopEntry.pickaxe, ShopEntry.bomb, ShopEntry.mortar
		}, 100, -1000, 50, 25, -100, -200, -100)),
	azure	(1, "AZURESP@RK",  3, 0x17, 0x25,
		new AIPersonality(true, false, false, false, false, true, true, false, false, false, false, (byte)2, ItemType.bomb,   new ShopEntry[]{
			ShopEntry.bomb, ShopEntry.pickaxe, ShopEntry.mortar, ShopEntry.gully, ShopEntry.buckler, ShopEntry.potion, ShopEntry.medicine, ShopEntry.bandage, ShopEntry.lantern
		}, 200, -100, 50, 10, -50, -50, -25)),
	lime	(2, "L!MEJU!CE",   6, 0x0D, 0x16,
		new AIPersonality(true, false, false, false, false, false, false, false, false, false, false,(byte)2, null, new ShopEntry[]{
			ShopEntry.medicine, ShopEntry.pickaxe, ShopEntry.bomb, ShopEntry.buckler, ShopEntry.lantern, ShopEntry.gully, ShopEntry.bandage, ShopEntry.potion, ShopEntry.mortar
		}, 100, -100, 25, 25, -50, -100, -50)),
	red		(3, "R3DT3NS10N",  0, 0x0F, 0x0A,
		new AIPersonality(true, false, true, true, false, false, false, false, true, true, false, (byte)3, ItemType.coin, new ShopEntry[]{
			ShopEntry.gully, ShopEntry.buckler, ShopEntry.medicine, ShopEntry.bandage, ShopEntry.potion, ShopEntry.pickaxe, ShopEntry.bomb, ShopEntry.mortar, ShopEntry.lantern
		}, 0, -1000, 20, 0, -100, -200, -100)),
	rose	(4, "R\u00a4SE~FIELD",  1, 0x07, 0x3A,
		new AIPersonality(false, true, false, true, false, true, true, true, false, false, true, (byte)0, null, new ShopEntry[]{
			ShopEntry.bandage, ShopEntry.buckler, ShopEntry.medicine, ShopEntry.lantern, ShopEntry.mortar, ShopEntry.pickaxe, ShopEntry.bomb, ShopEntry.gully, ShopEntry.potion
		}, 1000, -100, 50, 50, -50, -50, -25)),
	spring	(5, "SPRING\u00abHEAT\u00bb", 2, 0x0B, 0x1E,
		new AIPersonality(true, false, true, true, true, false, false, false, true, true, false, (byte)2, ItemType.medicine, new ShopEntry[]{
			ShopEntry.medicine, ShopEntry.potion, ShopEntry.gully, ShopEntry.buckler, ShopEntry.lantern, ShopEntry.pickaxe, ShopEntry.bomb, ShopEntry.mortar, ShopEntry.bandage
		}, 100, -500, 50, 25, -100, -100, -100)),
	violet	(6, "VIOLE\u00b1LIGH\u00b1", 5, 0x05, 0x33,
		new AIPersonality(false, false, true, false, false, true, true, true, false, false, false, (byte)1, ItemType.lantern,new ShopEntry[]{
			ShopEntry.lantern, ShopEntry.buckler, ShopEntry.bandage, ShopEntry.mortar, ShopEntry.medicine, ShopEntry.potion, ShopEntry.pickaxe, ShopEntry.gully, ShopEntry.bomb
		}, 1000, -1000, 50, 25, -50, -100, -50));
	
	/**
	 * This is computed once when the enum initialises. The valid ids for get run from 0 to count -
	 * 1, which is 0 to 6 here.
	 */
	public static final int count = values().length;	// number of elements
	
	/** identifier of the profile */
	public byte id;
	private String name;
	
	// appearance, shared by dog and pony
	private byte  spriteIndex;
	private int   bodyColour;
	private int   hairColour;
	
	public AIPersonality personality;
	
	
	/**
	 * The id and sprite index are narrowed to byte. Every value passed here lies between 0 and 6,
	 * so none of them wraps.
	 */
	private AIProfile(int id, String name, int spriteIndex, int bodyColour, int hairColour, AIPersonality personality){
		this.id = (byte)id;
		this.name        = name;
		this.spriteIndex = (byte)spriteIndex;
		this.bodyColour  = bodyColour;
		this.hairColour  = hairColour;
		
		this.personality = personality;
	}
	
	
	/**
	 * This indexes values() directly and relies on each id matching its ordinal; for example,
	 * get(3) returns red. An id outside 0 to count - 1 throws ArrayIndexOutOfBoundsException, and
	 * each call clones the values array.
	 */
	public static AIProfile get(int id){
		return values()[id];
	}
	
	public String getName(){
		return name;
	}
	
	public byte getDogSpriteIndex(){
		return this.spriteIndex;
	}
	
	public int getDogBodyColour(){
		return this.bodyColour;
	}
	
	public int getDogHairColour(){
		return this.hairColour;
	}
	
	public byte getPonySpriteIndex(){
		return this.spriteIndex;
	}
	
	public int getPonyBodyColour(){
		return this.bodyColour;
	}
	
	public int getPonyHairColour(){
		return this.hairColour;
	}
}
