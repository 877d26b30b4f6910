/*
 * Plays beach ambience through two sound effect slots taken from the ambience range: one slot for
 * a wave sound and one for seagull cries at random gain and pitch. Each call to play compares the
 * game cycle with the next scheduled cycle for each sound, and stop clears both slots and the
 * schedule.
 */
package game.audio;

import game.Data;
import game.Game;
import game.constant.Constants;

public class BeachAmbience {
	public static final int waveDelay = 60;
	public static final int seagullIntervalMin = 30;
	public static final int seagullIntervalMax = 600;
	public static final float seagullGainMin = 0.5f;
	public static final float seagullGainMax = 1f;
	public static final float seagullPitchMin = 0.9f;
	public static final float seagullPitchMax = 1.1f;
	private static final byte waveIndex = Constants.soundEffectIndexAmbienceMin;
	private static final byte seagullIndex = (byte)(Constants.soundEffectIndexAmbienceMin + 1);
	private boolean wavePlaying;
	/**
	 * A value of -1 means the sound has not been scheduled yet, so the first play call only
	 * schedules it and does not start it.
	 */
	private long nextWave = -1;
	private long nextSeagull = -1;
	
	public void play() {
		long cycle = Game.getCycle();
		
		if (!wavePlaying && cycle >= nextWave) {
			if (nextWave != -1) {
				// Once this returns true, no further waves are scheduled until stop resets the
				// flag.
				wavePlaying = Game.playSoundEffect(Data.SoundEffects.miscWave, waveIndex);
			}
			
			nextWave = cycle + waveDelay;
		}
		
		if (cycle >= nextSeagull) {
			if (nextSeagull != -1) {
				Game.playSoundEffect(Data.SoundEffects.miscSeagull, (seagullGainMax - seagullGainMin) * Game.getRandomFloat() + seagullGainMin, (seagullPitchMax - seagullPitchMin) * Game.getRandomFloat() + seagullPitchMin, seagullIndex);
			}
			
			// The delay is getRandomInt(570) plus 30 cycles.
			nextSeagull = cycle + (Game.getRandomInt(seagullIntervalMax - seagullIntervalMin) + seagullIntervalMin);
		}
	}
	
	public void stop() {
		Game.stopSoundEffect(waveIndex);
		Game.stopSoundEffect(seagullIndex);
		wavePlaying = false;
		// Resetting to -1 makes the next play call reschedule both sounds without playing them
		// straight away.
		nextWave = -1;
		nextSeagull = -1;
	}
}
