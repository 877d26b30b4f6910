/*
 * Runs a fade out and back in on one attached palette, checking that the fade value stops at -4
 * and that the palette's offset returns to 0.
 */
package engine.video;

import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.video.render.Palette;

import org.junit.jupiter.api.Test;

class FadeTest {
    @Test
    void aFadeOutWithoutCallbackStopsAtFourStepsAndFadesBackToZero() {
        Palette palette = new Palette(0x00, 0x10, 0x20, 0x30);
        Fade fade = new Fade();
        fade.addPalette(palette);
        fade.out(Fade.toBlack, 0);
        // Ten cycles is more than four steps, so the value must stop rather than keep falling.
        for (int i = 0; i < 10; i++) fade.cycle();
        assertEquals(-4, fade.getValue());
        fade.in(0);
        for (int i = 0; i < 10; i++) fade.cycle();
        assertEquals(0, palette.getOffset());
    }
}
