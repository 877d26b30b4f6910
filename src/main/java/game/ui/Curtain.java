/*
 * Covers a 432 by 240 area with copies of the curtain texture. Counts round up, so a texture 100
 * pixels wide gives ceil(4.32) = 5 columns, the last partly past the edge; they are read from the
 * texture at construction.
 */
package game.ui;

import engine.video.render.Renderable;

import game.Data;
import game.Game;

public class Curtain implements Renderable {
    private int width   = (int)Math.ceil(432.0F / Game.getTexture(Data.Textures.curtain).getWidth());
    private int height  = (int)Math.ceil(240.0F / Game.getTexture(Data.Textures.curtain).getHeight());

    @Override
    public boolean render() {
        Game.palette(Data.Palettes.uiDefault);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Game.draw(Data.Textures.curtain, x * Game.getTexture(Data.Textures.curtain).getWidth(), y * Game.getTexture(Data.Textures.curtain).getHeight());
            }
        }

        return true;
    }
}
