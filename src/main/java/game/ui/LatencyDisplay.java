/*
 * Refreshes once per cycle, only while latency display is enabled and only when the client latency
 * differs from the last value handled; lastLatency starts at Long.MIN_VALUE so the first enabled
 * cycle always computes. cycle caches the palette and text, and render only draws them.
 */
package game.ui;

import engine.kernel.Cyclable;
import engine.video.render.Palette;

import game.Data;
import game.Game;
import game.constant.Tiles;

/**
 * Connection icon and score: the icon colour steps through five bands of the threshold, and the
 * text is (threshold - latency) / threshold as a percentage.
 */
public class LatencyDisplay extends UIComponent implements Cyclable {
    private int         threshold;
    private long        lastLatency;
    private float       value;
    private Text        text;
    private Palette     palette;

    public LatencyDisplay(int x, int y, int threshold) {
        super(x, y);
        this.threshold      = threshold;
        lastLatency         = Long.MIN_VALUE;
        // The text sits one UI tile right of the icon.
        text                = new Text(this.x + Data.Tilesets.ui.getTileWidth(), this.y, "");
    }

    @Override
    public void included() {
    }
    @Override
    public void excluded() {
    }
    @Override
    public void cycle() {
        if (!Game.getShowLatency()) {
            return;
        }

        long latency = Game.getClientLatency();
        if (latency == lastLatency) {
            return;
        }

        // -1 means no reading: red palette and the text "LAG".
        if (latency == -1) {
            palette = Game.getPalette(Data.Palettes.uiRed);
            value = 0;
        } else {
            // With threshold 200 the bands are below 40 green, below 80 lime, below 120 yellow,
            // below 160 orange, otherwise red.
            if (latency < threshold * 0.2f) {
                palette = Game.getPalette(Data.Palettes.uiGreen);
            } else if (latency < threshold * 0.4f) {
                palette = Game.getPalette(Data.Palettes.uiLime);
            } else if (latency < threshold * 0.6f) {
                palette = Game.getPalette(Data.Palettes.uiYellow);
            } else if (latency < threshold * 0.8f) {
                palette = Game.getPalette(Data.Palettes.uiOrange);
            } else {
                palette = Game.getPalette(Data.Palettes.uiRed);
            }

            // The result lies between 0 and 1 once clamped; the text shows it out of 100.
            value = (float)(threshold - latency) / threshold;
            // Latency past the threshold goes negative and reads 0; latency 50 with threshold 200
            // gives 0.75.
            if (value < 0) {
                value = 0;
            }
        }

        // Recorded so an unchanged latency skips this work on later cycles.
        lastLatency = latency;

        // The int cast truncates, so 0.755 shows as "75".
        text.setValue(latency != -1 ? String.valueOf((int)(value * 100)) : "LAG");
    }
    @Override
    public boolean render() {
        if (!Game.getShowLatency()) {
            return false;
        }

        Game.palette(palette);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiIconConnection), this.x, this.y);
        text.render();

        return true;
    }
}
