/*
 * Computes a gain factor per sample: a linear attack from start to peak, a linear decay from peak
 * to sustain, a hold at sustain and, when ends is true, a linear release from sustain to end.
 * Durations are in slots and are converted to samples with the same per-slot unit as the rest of
 * the package. A disabled slide returns 1.
 */
package engine.audio.music;

public class Slide {

	// Components
	public static final boolean defaultEnabled = false;
	public static final float defaultStart = 1, defaultPeak = 1, defaultSustain = 1, defaultEnd = 1; // (0 -> 1)
	public static final float defaultAttack = 0, defaultDecay = 0, defaultRelease = 0; // (in beats)
	
	// Fade
	private boolean enabled = Slide.defaultEnabled;
	private float start = Slide.defaultStart, peak = Slide.defaultPeak, sustain = Slide.defaultSustain, end = Slide.defaultEnd; // Envelope factors (0 -> 1)
	private float attack = Slide.defaultAttack, decay = Slide.defaultDecay, release = Slide.defaultRelease; // (in beats)
	
	// Calculations
	private float output;
	private int unit;
	private float x1, x2, y1, y2;
	private boolean holdingSustain;
	
	// Getters
	public boolean isEnabled() {
		return enabled;
	}
	public float getStart() {
		return start;
	}
	public float getPeak() {
		return peak;
	}
	public float getSustain() {
		return sustain;
	}
	public float getEnd() {
		return end;
	}
	public float getAttack() {
		return attack;
	}
	public float getDecay() {
		return decay;
	}
	public float getRelease() {
		return release;
	}
	
	// Setters
	public void setEnabled(boolean value) {
		enabled = value;
	}
	public void setStart(float value) {
		start = value;
	}
	public void setPeak(float value) {
		peak = value;
	}
	public void setSustain(float value) {
		sustain = value;
	}
	public void setEnd(float value) {
		end = value;
	}
	public void setAttack(float value) {
		attack = value;
	}
	public void setDecay(float value) {
		decay = value;
	}
	public void setRelease(float value) {
		release = value;
	}
	public void set(boolean enabled, float start, float peak, float sustain, float end, float attack, float decay, float release) {
		setEnabled(enabled);
		setStart(start);
		setPeak(peak);
		setSustain(sustain);
		setEnd(end);
		setAttack(attack);
		setDecay(decay);
		setRelease(release);
	}
	
	// Effects
	public float f(int x, int time, boolean ends, short tempo) {
		output = 1;
		if (isEnabled()) {
			// At tempo 120 the unit is 661500/120 = 5512.5, truncated to 5512 samples.
			unit = (int)(44100 * 15 / (float)tempo);
			
			// Attack, decay
			x1 = 0;
			x2 = time;
			y1 = 0;
			y2 = 0;
			holdingSustain = true;
			// With an attack of 0 and x counting up from 0, this branch is skipped.
			if (x < getAttack() * unit) { // Attack
				x1 = 0;
				x2 = getAttack() * unit;
				y1 = getStart();
				y2 = getPeak();
				holdingSustain = false;
				output *= (y2 - y1) / (x2 - x1) * (x - x1) + y1;
			}
			else if (x < (getAttack() + getDecay()) * unit) { // Decay
				x1 = getAttack() * unit;
				x2 = (getAttack() + getDecay()) * unit;
				y1 = getPeak();
				y2 = getSustain();
				holdingSustain = false;
				output *= (y2 - y1) / (x2 - x1) * (x - x1) + y1;
			}
			
			// Release
			if (ends && x >= time - (getRelease() * unit)) { // Release
				x1 = time - (getRelease() * unit);
				x2 = time;
				y1 = getSustain();
				y2 = getEnd();
				holdingSustain = false;
				output *= (y2 - y1) / (x2 - x1) * (x - x1) + y1;
			}
			
			// Sustain
			if (holdingSustain) { // Sustain
				output = getSustain();
			}
		}
		
		return output;
	}
}
