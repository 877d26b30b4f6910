/*
 * Checks Vibrato.f, the pitch offset at a time in seconds for a tempo. While disabled it gives
 * zero. Once enabled it gives zero until the delay has passed, then swings between plus and minus
 * depth once per period.
 */
package engine.audio.music;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VibratoTest {
    // At tempo 120 a step lasts 15 / 120 = 0.125 s.
    private static final short tempo = 120;

    @Test
    void disabledGivesNoOffset() {
        Vibrato vibrato = new Vibrato();
        vibrato.setWaveform(Instrument.waveformTriangle);
        vibrato.setDepth(2);
        vibrato.setPeriod(4);
        for (float t = 0; t < 2; t += 0.1f) assertEquals(0, vibrato.f(t, tempo));
    }

    @Test
    void enabledSwingsByDepthOncePerPeriodAfterDelay() {
        Vibrato vibrato = new Vibrato();
        vibrato.setEnabled(true);
        vibrato.setWaveform(Instrument.waveformTriangle);
        vibrato.setDepth(2);
        vibrato.setPeriod(4); // 0.5 s
        vibrato.setDelay(2); // 0.25 s
        // At 0.2 s the 0.25 s delay has not yet passed.
        assertEquals(0, vibrato.f(0.2f, tempo));
        // A quarter of the 0.5 s period after the delay, the triangle is at +2. At three quarters
        // it is at -2, and one period after the first peak it is back at +2.
        assertEquals(2, vibrato.f(0.25f + 0.125f, tempo), 1e-4);
        assertEquals(-2, vibrato.f(0.25f + 0.375f, tempo), 1e-4);
        assertEquals(2, vibrato.f(0.25f + 0.625f, tempo), 1e-4);

        vibrato.setWaveform(Instrument.waveformPulse);
        // The pulse holds +2 for the first half of the period and -2 for the second half.
        assertEquals(2, vibrato.f(0.25f + 0.1f, tempo));
        assertEquals(-2, vibrato.f(0.25f + 0.3f, tempo));
    }
}
