/*
 * Plays a short palette-tinted flash relative to its container, stepping one frame per render call
 * and deleting itself after the last frame.
 */
package game.map.item;

import engine.kernel.type.geometry.FloatPoint2d;

import game.Data;
import game.Game;
import game.map.particle.Particle;

public abstract class Flash extends Particle {
    private static final int delay = 4;

    private int paletteId;

    private int frame;

    public Flash(float x, float y, FloatPoint2d container, int paletteId) {
        super(x, y, container);
        this.paletteId = paletteId;
    }

    @Override
    public boolean render() {
        if (!solveVisible()) return false;

        float x = container.x + this.x;
        float y = container.y + this.y;

        Game.palette(paletteId);
        // The tile column rises then falls: min(frame, 24 - frame) / 4 gives 0 at frame 0, 3 at
        // frame 12, 2 at frame 13, and 0 again at frame 24.
        Game.draw(Data.Tilesets.particle.get((int) (Math.floor(Math.min(frame, 24 - frame) / delay)), 0), x + 6, y + 3);

        frame++;

        // Frame 24 is still drawn, so the flash lasts 25 calls.
        if (frame > 24) delete();

        return true;
    }
}
