package game.ui.screen.title;

import engine.input.Repeater;

import game.Game;
import game.ui.container.menu.Menu;

/**
 * Base for the title-screen character customisation menus. It shares the slider layout constants,
 * the repeater and saving the profile on exit.
 */
public abstract class CharacterMenu extends Menu {
    /** Slider option indentation. */
    protected static final int sliderOffset = 80;

    /** Slider width. */
    protected static final int spriteSliderWidth = 56;
    /**
     * Colour sliders are narrower than sprite sliders.
     */
    protected static final int colourSliderWidth = 48;

    /** Input repeat delay. */
    protected static final int sliderInputRepeat = 3;

    /** Repeater. */
    protected Repeater repeater = new Repeater();

    /**
    Constructor.
    @param x Box x in pixels.
    @param y Box y in pixels.
    */
    public CharacterMenu(int x, int y) {
        super(x, y);
    }

    /**
    Menu back.
    */
    @Override
    public void back() {
        // Save character.
        try {
            // Any save failure is swallowed, so leaving the menu never fails. Unsaved changes stay
            // only in memory.
            Game.profile.save();
        } catch (Exception e) {
        }
        // Call super.
        super.back();
    }

    /**
    Draw instructions.
    */
    @Override
    protected void instructions() {
        super.instructions();
        // The instructions offer only moving, slider stepping and back. There is no select entry,
        // because options change as the slider moves.
        instructions.add((byte)2, "");
        instructions.add((byte)3, "MOVE");
        instructions.add((byte)0, "PREVIOUS");
        instructions.add((byte)1, "NEXT");
        instructions.add((byte)5, "BACK");
    }
}
