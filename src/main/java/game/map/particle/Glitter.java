/*
 * A glitter speck that steps through a caller-supplied list of palettes, one entry per 6 game
 * cycles, and is deleted after the last entry. The array length therefore sets its lifetime. Steps
 * come from elapsed game cycles, replayed inside render.
 */
package game.map.particle;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.cave.Cave;

public abstract class Glitter extends Particle {
    private static final int interval = 6;
    private static final float initSpeedY = -1.0f;

    private int[] paletteIds;

    private float speedY;
    private float weight;

    private byte frame;

    private double lifespan;
    private long lastCycle;

    public Glitter(float x, float y, Cave map, int[] paletteIds) {
        super(x, y, map);

        this.paletteIds = paletteIds;

        speedY = initSpeedY;
        // weight is -(20 + r) / 100, so it is negative for any non-negative random r.
        weight = -(20 + Game.getRandomInt(40)) / 100.0f;

        frame = 0;
        lifespan = 0;
        lastCycle = Game.getCycle();
    }

    @Override
    public boolean render() {
        if (!solveVisible()) return false;

        for (long i = Game.getCycle() - lastCycle; i > 0; i--) {
            lifespan++;

            if ((lifespan % interval) == 0) {
                frame++;
                // speedY starts at -1 and weight is negative, so y decreases by a growing amount
                // each step; with weight -0.3 the moves are -1, then -1.3, then -1.6.
                y += speedY;
                speedY += weight;
            }

            // frame indexes paletteIds, so deleting as soon as frame reaches the length keeps the
            // palette lookup below in range.
            if (frame >= paletteIds.length) {
                delete();
                return false;
            }
        }

        lastCycle = Game.getCycle();

        Game.palette(paletteIds[frame]);
        Game.draw(Data.Tilesets.game.get(Tiles.gameGlitter), solveRenderX(), solveRenderY());

        return true;
    }
}
