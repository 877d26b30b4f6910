/*
 * A swirl puff that spins, shrinks and brightens over time, timed by game cycles rather than by
 * render calls. The constructor takes the cave theme's dust palette into a new Palette and offsets
 * it by -4. render replays every cycle elapsed since the previous render, then draws the current
 * state.
 */
package game.map.particle;

import engine.video.render.Palette;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.cave.Cave;

public abstract class Dust extends Particle {
    private static final int interval = 6;
    private static final float origin = 4;

    private int rotation;
    private float size;

    private Palette palette;

    private double lifespan;
    private long lastCycle;

    public Dust(float x, float y, Cave map) {
        super(x, y, map);

        palette = new Palette(Game.getPalette(map.getTheme().dustPaletteId));
        palette.offset(-4);

        rotation = Game.getRandomInt(8) * 45;
        size = 8.0f;
        lifespan = 0;
        lastCycle = Game.getCycle();
    }

    @Override
    public boolean render() {
        if (!solveVisible()) return false;

        // Stepping once per elapsed cycle fixes the lifetime at 96 cycles however often render
        // runs: every 6th cycle takes 0.5 off the size, so 8.0 reaches 0 after 16 steps.
        for (long i = Game.getCycle() - lastCycle; i > 0; i--) {
            lifespan++;

            if ((lifespan % interval) == 0) {
                rotation += 45;
                size -= 0.5f;

                // Lighten back toward the unshifted palette.
                if (palette.getOffset() < 0) palette.lighten();
            }

            // Deleting inside the loop ends the catch-up early, so a finished puff is never drawn.
            if (size <= 0) {
                delete();
                return false;
            }
        }

        lastCycle = Game.getCycle();

        Game.palette(palette);
        // The rotation origin stays at 4 while the size shrinks.
        Game.draw(Data.Tilesets.game.get(Tiles.gameSwirl), solveRenderX(), solveRenderY(), size, size, origin, origin, rotation);

        return true;
    }
}
