/*
 * Builds a character menu of three stacked slider rows that edit the profile's pony style, body
 * colour and hair colour. Each slider shows a one-based position, while the profile keeps
 * zero-based indices.
 */
package game.ui.screen.title;

import game.Data;
import game.Game;
import game.constant.Constants;
import game.ui.container.menu.SliderOption;

public class PonyCharacterMenu
	extends CharacterMenu
{
	public PonyCharacterMenu(int x, int y)
	{
		super(x, y);
	}
	
	protected void loadOptions()
	{
		int x = this.x;
		int y = this.y;
		
		// The range runs from 1 to the number of pony portraits, and the start value is the stored
		// sprite plus one, so stored sprite 0 shows as 1.
		this.add(new SliderOption(this, x, y, "STYLE", 80, 56, 1, Data.Tilesets.ponyPortraits.length, 1, Game.profile.getPonySprite() + 1, true, true)
		{
			protected void change(int value)
			{
				// Subtracting one turns slider position 3 back into stored index 2.
				Game.profile.setPonySprite((byte)(value - 1));
				Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
				Game.repeatInput(3, PonyCharacterMenu.this.repeater);
			}
		});
		// Each row sits 12 pixels below the one before.
		y += 12;
		this.add(new SliderOption(this, x, y, "COLOUR 1", 80, 48, 1, Constants.profileColours.length, 1, Game.profile.getPonyBodyColour() + 1, true, true)
		{
			protected void change(int value)
			{
				Game.profile.setPonyBodyColour(value - 1);
				Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
				Game.repeatInput(3, PonyCharacterMenu.this.repeater);
			}
		});
		y += 12;
		this.add(new SliderOption(this, x, y, "COLOUR 2", 80, 48, 1, Constants.profileColours.length, 1, Game.profile.getPonyHairColour() + 1, true, true)
		{
			protected void change(int value)
			{
				Game.profile.setPonyHairColour(value - 1);
				Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
				Game.repeatInput(3, PonyCharacterMenu.this.repeater);
			}
		});
	}
}
