/*
 * Synthesises one note at a time into signed 8-bit samples at 44100 Hz, from a 32-entry wavetable
 * (a pulse with adjustable duty, or a shared triangle) or from held random levels for noise. For
 * each sample, play() applies pitch vibrato and glide to the frequency, and the gain slide and
 * gain vibrato to the amplitude. The fields synci and glidei carry state from one play() call to
 * the next, so chained notes must be rendered in order through the same instrument.
 */
package engine.audio.music;

public class Instrument {

	public static final byte waveformPulse = 0;
	public static final byte waveformTriangle = 1;
	public static final byte waveformNoise = 2;
	public static final short wavelength = 32;
	public static final float defaultVolume = 0.25f;
	public static final short defaultDuty = Instrument.wavelength / 2;
	private static final float[] triangleWave = new float[Instrument.wavelength];
	private byte index, waveform;
	private float[] wave;
	private Slide gainSlide;
	private Vibrato gainVibrato, pitchVibrato;
	private float volume;
	private short duty;
	
	// Static
	static {
		// Triangle wave
		int shift = Instrument.triangleWave.length / 4;
		// Shifted by a quarter period, so entry 0 is 0, the wave falls to -0.5 at entry 8 and
		// rises to 0.5 at entry 24.
		for (int i = 0; i < Instrument.triangleWave.length; i++) {
			float period = (float)(i + shift) / Instrument.triangleWave.length;
			float value = 2 * Math.abs(period - (int)Math.floor(period + 0.5f)) - 0.5f;
			Instrument.triangleWave[i] = -value;
		}
	}
	
	// Audio
	private int synci = 0;
	private int glidei = 0;
	private int effectiveDataLength;
	private int sampleIndex, waveIndex;
	private float value, time, frequency, amplitude;
	private float phase, previousFrequency;
	private float noiseValue;
	private int noiseCount;

	// Constructors
	public Instrument(byte index, byte waveform) {
		
		// Member variables
		this.index = index;
		this.waveform = waveform;
		switch (this.waveform) {
		case Instrument.waveformPulse:
			wave = new float[Instrument.wavelength];
			setDuty(Instrument.defaultDuty);
			break;
		case Instrument.waveformTriangle:
			wave = Instrument.triangleWave;
			break;
		case Instrument.waveformNoise:
			wave = null;
			break;
		}
		this.gainSlide = new Slide();
		this.gainVibrato = new Vibrato();
		this.pitchVibrato = new Vibrato();
		setVolume(Instrument.defaultVolume);
	}
	
	// Getters
	public byte getIndex() {
		return index;
	}
	public Slide getGainSlide() {
		return gainSlide;
	}
	public Vibrato getGainVibrato() {
		return gainVibrato;
	}
	public Vibrato getPitchVibrato() {
		return pitchVibrato;
	}
	public float getVolume() {
		return volume;
	}
	public short getDuty() {
		return duty;
	}
	
	// Setters
	public void setVolume(float value) {
		volume = value;
	}
	public void setDuty(short value) {
		// Entries below duty are +0.5 and the rest -0.5, so the default of 16 gives a square wave;
		// non-pulse instruments ignore the call.
		if (waveform != Instrument.waveformPulse) return;
		duty = value;
		for (short i = 0; i < duty; i++) {
			wave[i] = 0.5f;
		}
		for (short i = duty; i < Instrument.wavelength; i++) {
			wave[i] = -0.5f;
		}
	}
	
	// Audio
	public byte[] play(Note note, short tempo, byte maxLength) {
		// Write to a byte stream (44.1kHz, 8bit)
		effectiveDataLength = note.getEffectiveDataLength(tempo);
		byte[] output;
		// A note longer than the space up to the next note is cut to maxLength slots.
		if (note.getEffectiveLength() <= maxLength) {
			output = new byte[effectiveDataLength];
		}
		else {
			output = new byte[(int)(((float)(maxLength * 15) / tempo) * 44100)];
		}
		phase = 0;
		previousFrequency = 0;
		noiseValue = 0;
		noiseCount = 0;
		waveIndex = 0;
		// A note that starts a chain restarts the envelope position.
		if (!note.hasPrevious()) {
			glidei = 0;
		}
		for (sampleIndex = 0; sampleIndex < output.length; sampleIndex++) {
			time = (float)sampleIndex / 44100;
			
			// Effects
			frequency = Pitch.toFrequency(note.getPitch()) * (float)Math.pow(Math.pow(2, 1.0f / 12), pitchVibrato.f(time, tempo)) * ((note.hasGlide()) ? (float)Math.pow(Math.pow(2, 1.0f / 12), note.getGlide().f(sampleIndex, tempo)) : 1);
			// With volume 0.25 and an envelope of 1 the amplitude is -32, so a ±0.5 wave entry
			// yields samples of ±16.
			amplitude = volume * -128 * gainSlide.f(sampleIndex + glidei, effectiveDataLength + glidei, !note.hasNext(), tempo) * (1 + gainVibrato.f(time, tempo));
			
			if (wave != null) { // Waveform
				if (sampleIndex > 0) {
					// Keeps frequency*time+phase continuous when the frequency changes. If f0
					// becomes f1 at time t, the phase grows by t*(f0-f1), so the wavetable
					// position does not jump.
					phase += time * (previousFrequency - frequency);
				}
				previousFrequency = frequency;
				waveIndex = (int)Math.floor(wave.length * (frequency * time + phase - Math.floor(frequency * time + phase)));
				// synci is the index the previous note ended on, so consecutive notes continue the
				// waveform.
				waveIndex = (waveIndex + synci) % wave.length;
				value = amplitude * wave[waveIndex];
			}
			else { // Noise
				// Pick a new random level once the previous one has run out
				if (noiseCount <= 0) {
					noiseValue = ((float)Math.random() * amplitude) - amplitude / 2;
					// Holds each level for half a period, 44100*0.5/frequency samples: 50 samples
					// at 440 Hz.
					noiseCount = (int)(((1000 / frequency) / 1000) * 44100 * 0.5f);
				}
				value = noiseValue;
				noiseCount--;
			}
			
			output[sampleIndex] = (byte)value;
		}
		synci = waveIndex;
		if (note.hasNext()) {
			// Advances the envelope position so the next note in the chain continues the gain
			// slide where this one stopped.
			glidei += output.length;
		}
		return output;
	}
}
