/*
 * Shows a number as white digit tiles ending 8 pixels left of x, with an optional sprite in the 8
 * pixels just before x. setValue rebuilds the digit list; render draws nothing while solveVisible
 * is false, which by default means the value is zero.
 */
package game.ui;

import engine.kernel.type.list.ByteList;
import engine.kernel.utility.IntUtils;

import game.Data;
import game.Game;

public class Counter extends UIComponent {
    private int     paletteId;
    private byte[]  sprite;
    private ByteList digits;
    private int     value;

    public Counter(int x, int y, int paletteId, byte[] sprite) {
        super(x, y);
        this.paletteId  = paletteId;
        this.sprite     = sprite;

        value           = 0;
        digits          = new ByteList();
    }
    public Counter(int palette, byte[] sprite) {
        this(0, 0, palette, sprite);
    }
    public Counter() {
        // Palette -1 and no sprite, so only digits are drawn.
        this(-1, null);
    }

    public void setValue(int value) {
        this.value = value;

        updateDigits();
    }

    @Override
    public boolean render() {
        if (!solveVisible()) {
            return false;
        }

        for (byte i = 0; i < digits.size(); i++) {
            Game.palette(Data.Palettes.uiWhite);
            // Digit i of n goes at x - (n + 1 - i) * 8: for 42, "4" at x - 24 and "2" at x - 16,
            // leaving x - 8 for the sprite. The digit's value picks the tile column in row 12.
            Game.draw(Data.Tilesets.ui.get(digits.get(i), 12), x - (digits.size() + 1 - i) * 8, y);
        }
        if (sprite != null) {
            Game.palette(paletteId);
            Game.draw(Data.Tilesets.game.get(sprite), x - 8, y);
        }

        return true;
    }

    protected boolean solveVisible() {
        // the default behavior of the counter is to hide when the value is zero.
        if (value == 0) {
            return false;
        }
        return true;
    }
    private void updateDigits() {
        digits.clear();

        // Positions run from IntUtils.length(value) - 1 down to 0, and digits are appended in that
        // order.
        for (byte i = (byte)(IntUtils.length(value) - 1); i >= 0; i--) {
            digits.add(IntUtils.digitAt(value, i));
        }
    }
}
