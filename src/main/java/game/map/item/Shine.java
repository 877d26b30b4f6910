/*
 * Draws a looping, rotating sparkle over one cell of its container; it has no end state, and
 * render always returns true.
 */
package game.map.item;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.ui.screen.PlayScreen;

public class Shine extends IntPoint2d implements Renderable {
    private static final int frameCount = 6;
    private static final int frameDelay = 6;

    private FloatPoint2d container;

    private int frame;
    private int rotation;
    private int delay;

    public Shine(FloatPoint2d container, int x, int y) {
        super(x, y);

        this.container = container;

        frame = 0;
        rotation = 0;
        delay = frameDelay;
    }

    @Override
    public boolean render() {
        int x = (int) Math.floor(container.x + this.x * 32 + 16.0f - 8.0f);
        int y = (int) Math.floor(container.y + this.y * 32 + 16.0f - 8.0f);

        // Only the drawing is skipped off screen; the timer below keeps running.
        if (PlayScreen.solveInbound(x, y, Data.Tilesets.particle.getTileWidth(), Data.Tilesets.particle.getTileHeight())) {
            Game.palette(Data.Palettes.mapShine);
            // min(frame, 6 - frame) makes the tile column go 0, 1, 2, 3, 2, 1 over the six frames.
            Game.draw(Data.Tilesets.particle.get(Math.min(frame, frameCount - frame), 0), x, y + 4, 8.0f, 8.0f, rotation);
        }

        // delay starts at 6 and is checked for zero before decrementing, so each step lasts seven
        // calls.
        if (delay <= 0) {
            frame = (frame + 1) % frameCount;
            // 90 / 6 is the integer 15, so each frame step turns the sparkle 15 degrees, and a
            // full turn takes 24 steps.
            rotation = (rotation + 90 / frameCount) % 360;
            delay = frameDelay;
        } else {
            delay--;
        }

        return true;
    }
}
