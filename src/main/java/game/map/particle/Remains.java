/*
 * Plays row 3 of the particle tileset once, left to right, in a fixed palette. It advances one
 * column every 8 game cycles and deletes itself when it runs past the last column.
 */
package game.map.particle;

import engine.kernel.type.geometry.FloatPoint2d;

import game.Data;
import game.Game;

public abstract class Remains extends Particle {
    private static final int interval = 8;

    private int paletteId;

    private double lifespan;
    private long lastCycle;

    private int frame;

    public Remains(float x, float y, FloatPoint2d container, int paletteId) {
        super(x, y, container);

        this.paletteId = paletteId;

        lifespan = 0;
        lastCycle = Game.getCycle();

        frame = 0;
    }

    @Override
    public boolean render() {
        if (!solveVisible()) return false;

        // With 4 columns, frame reaches 4 at lifespan 32, so the effect lasts 32 cycles no matter
        // how often render is called.
        for (long i = Game.getCycle() - lastCycle; i > 0; i--) {
            lifespan++;

            if ((lifespan % interval) == 0) {
                frame++;
            }

            if (frame >= Data.Tilesets.particle.getTileCountX()) {
                delete();
                return false;
            }
        }

        lastCycle = Game.getCycle();

        Game.palette(paletteId);
        Game.draw(Data.Tilesets.particle.get(frame, 3), solveRenderX(), solveRenderY());

        return true;
    }
}
