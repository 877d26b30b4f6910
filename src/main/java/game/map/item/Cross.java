/*
 * Draws a two-stroke cross marker on one cave cell, coloured by the zone that cell belongs to. The
 * constructor picks a palette from the cave's zone for the cell and starts in the left-to-right
 * stage. Each render call draws the strokes reached so far and steps a frame counter. Once the
 * first stroke finishes, a mirrored second stroke plays over it. After that both strokes stay
 * drawn, finished, for as long as render keeps being called.
 */
package game.map.item;

import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.map.cave.Cave;
import game.ui.screen.PlayScreen;

public class Cross extends IntPoint2d implements Renderable {
    /**
     * Stages run strictly in order: left-to-right, then right-to-left, then done, and the done
     * stage is never left.
     */
    private static final byte stageL2R = 0;
    private static final byte stageR2L = 1;
    private static final byte stageDone = 2;
    private static final int frameCount = 4;
    private static final int frameDelay = 4;
    private static final int lastFrame = frameCount - 1;

    private Cave container;

    private int paletteId;
    private byte stage;
    private int frame;
    private int delay;

    public Cross(Cave map, int x, int y) {
        super(x, y);

        container = map;

        // Zones 0 to 3 each pick their own flash palette; any other zone value matches no case, so
        // paletteId keeps its default of zero.
        switch (map.solveZone(x, y)) {
            case 0:
                paletteId = Data.Palettes.mapFlashDiamond;

                break;

            case 1:
                paletteId = Data.Palettes.mapFlashEmerald;

                break;

            case 2:
                paletteId = Data.Palettes.mapFlashRuby;

                break;

            case 3:
                paletteId = Data.Palettes.mapFlashSapphire;

                break;
        }

        stage = stageL2R;
        frame = 0;
        delay = frameDelay;
    }

    @Override
    public boolean render() {
        // Cells are 32 pixels apart, and the half-cell 16 minus 8 puts the tile's origin 8 pixels
        // before the cell centre; for container.x 10 and cell x 2, x is 10 + 64 + 16 - 8 = 82.
        int x = (int) Math.floor(container.x + this.x * 32 + 16.0f - 8.0f);
        int y = (int) Math.floor(container.y + this.y * 32 + 16.0f - 8.0f);

        // The stage and frame logic sits inside this bounds check, so a cross that is off screen
        // does not advance its animation.
        if (PlayScreen.solveInbound(x, y, Data.Tilesets.particle.getTileWidth(), Data.Tilesets.particle.getTileHeight())) {
            Game.palette(paletteId);

            switch (stage) {
                case stageL2R:
                    // Animate the left-to-right stroke.
                    Game.draw(Data.Tilesets.particle.get(frame, 1), x, y + 4);

                    // delay starts at 4 and only the call that finds it at 0 advances the frame,
                    // so each frame stays up for five render calls and each stroke takes twenty.
                    if (delay <= 0) {
                        frame++;
                        delay = frameDelay;

                        // Once all four frames have played, the counter restarts at 0 so the
                        // second stroke also begins from its first frame.
                        if (frame == frameCount) {
                            frame = 0;
                            stage = stageR2L;
                        }
                    } else {
                        delay--;
                    }

                    break;

                case stageR2L:
                    // Completed left-to-right stroke.
                    Game.draw(Data.Tilesets.particle.get(lastFrame, 1), x, y + 4);

                    // Animate the mirrored right-to-left stroke.
                    Game.draw(Data.Tilesets.particle.get(frame, 1), x, y + 4, (byte) 1);

                    if (delay <= 0) {
                        frame++;
                        delay = frameDelay;

                        if (frame == frameCount) {
                            frame = 0;
                            stage = stageDone;
                        }
                    } else {
                        delay--;
                    }

                    break;

                // No counters change here, so the finished cross stays static.
                case stageDone:
                    // Completed left-to-right stroke.
                    Game.draw(Data.Tilesets.particle.get(lastFrame, 1), x, y + 4);

                    // Completed right-to-left stroke.
                    Game.draw(Data.Tilesets.particle.get(lastFrame, 1), x, y + 4, (byte) 1);

                    break;
            }
        }

        // Returns true even when the cross is outside the screen and nothing was drawn.
        return true;
    }
}
