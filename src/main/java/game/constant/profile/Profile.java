/*
 * Gives read access to a profile's display name and to its dog and pony sprite and colours.
 */
package game.constant.profile;

public interface Profile {
	public String getName();
	public byte getDogSpriteIndex();
	public int getDogBodyColour();
	public int getDogHairColour();
	public byte getPonySpriteIndex();
	public int getPonyBodyColour();
	public int getPonyHairColour();
}
