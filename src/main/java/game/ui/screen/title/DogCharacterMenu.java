/*
 * Offers three sliders that edit the dog's look in the shared profile: style, body colour and hair
 * colour. Sliders count from 1 while the profile stores 0-based indices, so each change subtracts
 * one before writing. Each change then writes the profile at once, plays a move sound and passes
 * the shared repeater and delay to input repeating. Saving the profile is left to the parent's
 * back handling.
 */
package game.ui.screen.title;

import game.Data;
import game.Game;
import game.constant.Constants;
import game.ui.container.menu.SliderOption;

public class DogCharacterMenu extends CharacterMenu {
    /**
    Constructor.
    @param x Box x in pixels.
    @param y Box y in pixels.
    */
    public DogCharacterMenu(int x, int y) {
        super(x, y);
    }

    /**
    Load options after menu is created.
    */
    @Override
    protected void loadOptions() {
        // Rows stack downward from the box origin, 12 pixels apart.
        int x = this.x, y = this.y;

        // Style.
        add(new SliderOption(this, x, y, "STYLE", sliderOffset, spriteSliderWidth, 1, Data.Tilesets.dogPortraits.length, 1, Game.profile.getDogSprite() + 1, true, true) {
            @Override
            protected void change(int value) {
                // Style spans 1 to the number of dog portraits, so choosing 3 stores sprite index
                // 2 as a byte.
                Game.profile.setDogSprite((byte)(value - 1));
                Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
                Game.repeatInput(sliderInputRepeat, DogCharacterMenu.this.repeater);
            }
        });

        // Colour 1.
        y += 12;
        add(new SliderOption(this, x, y, "COLOUR 1", sliderOffset, colourSliderWidth, 1, Constants.profileColours.length, 1, Game.profile.getDogBodyColour() + 1, true, true) {
            @Override
            protected void change(int value) {
                // Both colour sliders span 1 to the profile colour count, so choosing 1 stores
                // colour index 0.
                Game.profile.setDogBodyColour(value - 1);
                Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
                Game.repeatInput(sliderInputRepeat, DogCharacterMenu.this.repeater);
            }
        });

        // Colour 2.
        y += 12;
        add(new SliderOption(this, x, y, "COLOUR 2", sliderOffset, colourSliderWidth, 1, Constants.profileColours.length, 1, Game.profile.getDogHairColour() + 1, true, true) {
            @Override
            protected void change(int value) {
                Game.profile.setDogHairColour(value - 1);
                Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
                Game.repeatInput(sliderInputRepeat, DogCharacterMenu.this.repeater);
            }
        });
    }
}
