/*
 * Shows a plus sign followed by a score's digits, moving one pixel toward smaller y every 9 game
 * cycles, and removes itself after 90 cycles. The constructor stores digitAt(score, i) at the
 * mirrored index and precomputes a centring offset. render replays the elapsed cycles, then draws
 * the plus and each digit tile 4 pixels apart.
 */
package game.map.particle;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.utility.IntUtils;

import game.Data;
import game.Game;
import game.constant.Tiles;

public abstract class Floater extends Particle {
    private static final double maxLifespan = 90;
    private static final int interval = 9;
    private static final float charWidth = 4.0f;

    private byte[] digits;
    private float offsetX;

    private double lifespan;
    private long lastCycle;

    public Floater(int x, int y, FloatPoint2d container, int score) {
        super(x, y, container);

        digits = new byte[IntUtils.length(score)];

        for (byte i = 0; i < digits.length; i++) digits[digits.length - 1 - i] = IntUtils.digitAt(score, i);

        // Centres the plus sign and the digits, 4 pixels each, on x: a 3-digit score gives -((3 +
        // 1) * 4 / 2) = -8.
        offsetX = -((digits.length + 1) * charWidth / 2.0f);

        lifespan = maxLifespan;
        lastCycle = Game.getCycle();
    }

    @Override
    public boolean render() {
        if (!solveVisible()) return false;

        // Lifespan counts down once per elapsed cycle. At each multiple of 9 (81, 72 and so on
        // down to 0), y drops by 1. At 0 the floater deletes itself before drawing.
        for (long i = Game.getCycle() - lastCycle; i > 0; i--) {
            lifespan--;

            if ((lifespan % interval) == 0) {
                this.y -= 1.0f;
            }

            if (lifespan <= 0) {
                delete();
                return false;
            }
        }

        lastCycle = Game.getCycle();

        float x = solveRenderX() + offsetX;
        float y = solveRenderY();

        Game.palette(Data.Palettes.uiDefault);
        Game.draw(Data.Tilesets.floater.get(Tiles.floaterPlus), x, y);

        // Digit value d picks column d % tile columns and row d / tile columns, so digits can wrap
        // onto further rows of the floater tileset.
        for (byte i = 0; i < digits.length; i++)
            Game.draw(Data.Tilesets.floater.get(digits[i] % Data.Tilesets.floater.getTileCountX(), (int) Math.floor(digits[i] / Data.Tilesets.floater.getTileCountX())), x + (i + 1) * charWidth, y);

        return true;
    }
}
