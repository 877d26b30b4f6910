package engine.audio.music;

/**
 * Periodic offset of the Instrument waveforms: pulse, triangle or noise, swinging between -depth
 * and +depth once a period, starting after a delay. Period and delay are in steps, like Slide's
 * times; the offset is in semitones for pitch and a gain fraction for gain.
 */
public class Vibrato {

	// Vibrato
	private boolean enabled = false;
	private byte waveform = Instrument.waveformTriangle;
	private float depth = 0, period = 0, delay = 0;
	
	// Calculations
	private float step, phase;
	/**
	 * Starting at -1 makes the first noise period draw a level.
	 */
	private int noiseCycle = -1;
	private float noiseLevel;
	
	// Setters
	public void setEnabled(boolean value) {
		enabled = value;
	}
	public void setWaveform(byte value) {
		waveform = value;
	}
	public void setDepth(float value) {
		depth = value;
	}
	public void setPeriod(float value) {
		period = value;
	}
	public void setDelay(float value) {
		delay = value;
	}
	
	// Effects
	public float f(float time, short tempo) {
		// A period of 0 or less gives no offset, which also avoids dividing by zero below.
		if (!enabled || period <= 0) return 0;
		// Seconds per step, as in Note.getTime. At tempo 120 a step is 0.125 s.
		step = 15 / (float)tempo;
		time -= delay * step;
		if (time < 0) return 0;
		// The phase is counted in periods. At tempo 120 with period 4, one period lasts 0.5 s.
		phase = time / (period * step);
		switch (waveform) {
		case Instrument.waveformPulse:
			// The pulse holds +depth for the first half of each period and -depth for the second.
			return (phase - (int)phase < 0.5f) ? depth : -depth;
		case Instrument.waveformTriangle:
			// Starts at 0, rises to +depth at a quarter period, falls to -depth at three quarters.
			phase -= (int)phase;
			if (phase < 0.25f) return depth * 4 * phase;
			if (phase < 0.75f) return depth * (2 - 4 * phase);
			return depth * (4 * phase - 4);
		case Instrument.waveformNoise:
			// A new random level each period, held until the next one.
			if ((int)phase != noiseCycle) {
				noiseCycle = (int)phase;
				noiseLevel = (float)Math.random() * 2 - 1;
			}
			return depth * noiseLevel;
		}
		return 0;
	}
}
