/*
 * Names four monster profiles, each with a byte id equal to its ordinal. No appearance is stored,
 * so every dog and pony getter returns zero.
 */
package game.constant.profile;

public enum MonsterProfile implements Profile {
	lesser	(0, "GHOST"),
	greater	(1, "SKELETON"),
	boss	(2, "REVENANT"),
	special	(3, "AVARICE");
	
	/** identifier of the profile */
	public byte id;
	
	private String name;
	
	
	private MonsterProfile(int id, String name){
		this.id   = (byte)id;
		this.name = name;
	}
	
	
	public String getName(){
		return name;
	}
	
	public byte getDogSpriteIndex(){
		return 0;
	}
	
	public int getDogBodyColour(){
		return 0;
	}
	
	public int getDogHairColour(){
		return 0;
	}
	
	public byte getPonySpriteIndex(){
		return 0;
	}
	
	public int getPonyBodyColour(){
		return 0;
	}
	
	public int getPonyHairColour(){
		return 0;
	}
}
