/*
 * A swirl that drifts sideways and turns around vertically while it spins and shrinks, timed by
 * game cycles. Every 6th cycle it turns 45 degrees, loses 0.5 in size, moves by its speeds, halves
 * speedX and adds the negative weight to speedY. At size 0, after 16 steps, it deletes itself.
 */
package game.map.particle;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.cave.Cave;

public abstract class Spirit extends Particle {
    private static final int interval = 6;
    private static final float initSpeedY = 1.0f;

    private float speedX;
    private float speedY;
    private float weight;
    private int rotation;
    private float size;

    private double lifespan;
    private long lastCycle;
    private float render_origin;

    public Spirit(float x, float y, Cave map, float speedX) {
        super(x, y, map);

        this.speedX = speedX;
        speedY = initSpeedY;
        weight = -(40 + Game.getRandomInt(20)) / 100.0f;
        rotation = Game.getRandomInt(8) * 45;
        size = 8.0f;
        lifespan = 0;
        lastCycle = Game.getCycle();
        render_origin = size / 2;
    }

    @Override
    public boolean render() {
        if (!solveVisible()) return false;

        for (long i = Game.getCycle() - lastCycle; i > 0; i--) {
            lifespan++;

            if ((lifespan % interval) == 0) {
                rotation += 45;
                size -= 0.5f;
                x += speedX;
                y += speedY;
                // speedX is applied and then halved, so the total sideways drift stays under twice
                // the starting speedX.
                speedX /= 2;
                // speedY starts at +1; with weight -0.5 the vertical moves are 1, 0.5, 0, -0.5 and
                // so on.
                speedY += weight;
                render_origin = size / 2;
            }

            if (size <= 0) {
                delete();
                return false;
            }
        }

        lastCycle = Game.getCycle();

        Game.palette(Data.Palettes.mapSpirit);
        // Adding 4 - origin and rotating about size/2 keeps the shrinking sprite horizontally
        // centred in its 8-pixel box; at size 4 the offset is 2.
        Game.draw(Data.Tilesets.game.get(Tiles.gameSwirl), solveRenderX() + (4.0f - render_origin), solveRenderY(), size, size, render_origin, render_origin, rotation);

        return true;
    }
}
