/*
 * Abstract checkbox that draws its container tile and, whenever the subclass's solveChecked
 * returns true, a check-mark tile over it in the azure palette.
 */
package game.ui;

import game.Data;
import game.Game;
import game.constant.Tiles;

public abstract class Checkbox extends UIComponent {
    public Checkbox(int x, int y) {
        super(x, y);
    }
    @Override
    public boolean render() {
        Game.palette(Data.Palettes.uiDefault);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiCheckboxContainer), x, y);
        if (solveChecked()) {
            Game.palette(Data.Palettes.uiAzure);
            Game.draw(Data.Tilesets.ui.get(Tiles.uiCheckboxValue), x, y);
        }

        return true;
    }

    /**
     * Asked on every render, so the mark follows state without a setter.
     */
    protected abstract boolean solveChecked();
}
