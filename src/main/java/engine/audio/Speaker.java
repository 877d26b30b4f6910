package engine.audio;

import engine.Cartridge;
import engine.Engine;
import engine.Powerable;
import engine.kernel.Cyclable;
import engine.kernel.Memory;
import engine.kernel.utility.StringUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.opengl.Display;

/**
 * An emulator of a speaker that controls the bit depth, sample
 * rate, and volume of a sound.
 * 
 * The Speaker class consists of methods that control the state of a sound.
 * A Speaker provides routines for changing the volume, play 
 * state, and queuing of sound effects and sound tracks.
 * 
 */
public class Speaker implements Powerable, Cyclable {
	
	// A value to represent an invalid index.
	public static final int nullIndex = -1;
	
	/**
	 * A buffer format using an 8-bit bit depth and mono-channel sound.
	 */
	private static final int format = AL10.AL_FORMAT_MONO8;
	
	/**
	 * The OpenAL buffer names holding the pre-loaded sound effect data.
	 */
	private IntBuffer soundEffectBuffer;
	
	/**
	 * The OpenAL source names of the sound effect channels.
	 */
	private IntBuffer soundEffectSource;
	
	/**
	 * The sound emitter attached to each sound effect channel, if any.
	 */
	private SoundEmitter[] soundEmitters;
	
	/**
	 * The Sound Track that is currently playing.
	 */
	private SoundTrack soundTrack;
	
	/**
	 * One buffer per sound track channel holding the streamed sound data.
	 */
	private ByteBuffer[] soundTrackBuffers;
	
	/**
	 * The OpenAL source names of the sound track channels.
	 */
	private IntBuffer soundTrackSource;
	
	private boolean queueSoundTrack;
	private int nextSoundTrackId;
	private boolean nextSoundTrackRewind = true;
	private float soundTrackFadeGain;
	private float soundTrackFadeStep;
	
	/**
	 * A reference to the Virtual Machine's memory.
	 */
	private Memory memory;
	
	/**
	 * Whether or not the OpenAL libaries have been loaded yet.
	 * This flag blocks the other classes until the engine has been
	 * started and can be safely shut down.
	 */
	private boolean loaded;
	
	/**
	 * The location of the speaker.
	 */
	private FloatBuffer position;
	
	/**
	 * The current velocity of the speaker.
	 */
	private FloatBuffer velocity;
	
	/**
	 * The location of the speaker's data stored as a buffer pair.
	 * The first pair is the direction of the speaker.
	 * The second pair is the location of the 'head', where up is in relation to
	 * sound space
	 */
	private FloatBuffer orientation;
	
	/**
	 * A value from 0 to 1 dictating the overall volume of the speaker.
	 */
	private float masterVolume;
	
	/**
	 * A value from 0 to 1 dictating the volume of just sound effects.
	 */
	private float soundEffectVolume;
	
	/**
	 * A value from 0 to 1 dictating the volume of just a sound track.
	 */
	private float soundTrackVolume;
	
	/**
	 * The volume of each channel of a sound track.
	 */
	private float[] soundTrackChannelVolumes;
	
	/**
	 * A value from 0 to 1 dictating the volume of the active sound when the 
	 * owning window is not focused.
	 */
	private float mutedVolume;
	
	/**
	 * Indicates whether or not this sound engine is currently muted.
	 * Being muted does not affect the user volume controls in any way.
	 */
	private boolean muted;
	
	private byte play_index;
	
	/**
	 * The listener sits at the origin facing -Z with +Y up. The buffers are flipped so that OpenAL
	 * reads them from the start.
	 */
	public Speaker(Memory memory) {
		this.position = BufferUtils.createFloatBuffer(3);
		this.velocity = BufferUtils.createFloatBuffer(3);
		this.orientation = BufferUtils.createFloatBuffer(3 + 3);
		
		this.memory = memory;
		
		loaded = false;
		position.put(new float[] {0f, 0f, 0f});
		position.flip();
		velocity.put(new float[] {0f, 0f, 0f});
		velocity.flip();
		orientation.put(new float[] {0f, 0f, -1f, 0f, 1f, 0f});
		orientation.flip();
	}
	
	public float getMasterVolume() {
		return masterVolume;
	}
	
	public float getSoundEffectVolume() {
		return soundEffectVolume;
	}
	
	public float getSoundTrackVolume() {
		return soundTrackVolume;
	}
	
	/**
	 * Channel indexes outside 0 to 3 read as volume 0 instead of throwing.
	 */
	public float getSoundTrackChannelVolume(byte index) {
		if ((index < 0) || (index > 3)) {
			return 0;
		}
		else {
			return soundTrackChannelVolumes[index];
		}
	}
	
	public float getMutedVolume() {
		return mutedVolume;
	}
	
	public void setMasterVolume(float volume) {
		// Values outside [0, 1] are silently ignored, and the previous volume is kept.
		if ((volume < 0) || (volume > 1)) {
			return;
		}
		masterVolume = volume;
		
		// Update the volume values in OpenAL, but only when the sound engine
		// is loaded.
		if (loaded) {
			updateSoundTrackGain();
		}
	}
	
	public void setSoundEffectVolume(float volume) {
		if ((volume < 0) || (volume > 1)) {
			return;
		}
		soundEffectVolume = volume;
	}
	
	public void setSoundTrackVolume(float volume) {
		if ((volume < 0) || (volume > 1)) {
			return;
		}
		soundTrackVolume = volume;
		
		// Update the volume values in OpenAL, but only when the sound engine
		// is loaded.
		if (loaded) {
			updateSoundTrackGain();
		}
	}
	
	/**
	 * Invalid indexes or volumes are dropped without error. Only the affected channel's source
	 * gain is refreshed.
	 */
	public void setSoundTrackChannelVolume(byte index, float volume) {
		if ((index < 0) || (index > 3) || (volume < 0) || (volume > 1)) {
			return;
		}
		soundTrackChannelVolumes[index] = volume;
		
		// Update the volume values in OpenAL, but only when the sound engine
		// is loaded.
		if (loaded) {
			updateSoundTrackGain(index);
		}
	}
	
	public void setMutedVolume(float volume) {
		if ((volume < 0) || (volume > 1)) {
			return;
		}
		mutedVolume = volume;
	}
	
	/* Sound Effect Methods */
	
	/**
	 * Plays a sound effect on the given channel.
	 * 
	 * @param soundEffectId The id of a sound effect to playback.
	 * @param gain A value dictating the volume of the sound effect.
	 * @param pitch A value dictating the pitch of the sound effect.
	 * @param index The channel of the sound effect.
	 * @param forced Whether to replace an existing sound effect.
	 * @return Whether the sound effect is being played.
	 */
	public boolean playSoundEffect(int soundEffectId, float gain,
			float pitch, byte index, boolean forced) {
		// Cancel if the channel is taken and is not being forced.
		if (isSoundEffectPlaying(index)) {
			if (forced) {
				stopSoundEffect(index);
			}
			else {
				return false;
			}
		}
		
		// The effective gain is the caller's gain scaled by the master and sound effect volumes. A
		// product of 0 or less makes the private overload refuse to play.
		return playSoundEffect(soundEffectId, gain * masterVolume * soundEffectVolume, pitch, index);
	}
	
	/**
	 * Finds the first available channel looping from min to max for use.
	 * 
	 * @param soundEffectId The id of a sound effect sample to playback.
	 * @param gain A value dictating the volume of the sound effect.
	 * @param pitch A value dictating the pitch of the sound effect.
	 * @param minIndex The lowest channel index.
	 * @param maxIndex The highest channel index.
	 * @param forced Whether to replace an existing sound effect.
	 * @return Whether the sound effect is being played.
	 */
	public boolean playSoundEffect(int soundEffectId, float gain, 
			float pitch, byte minIndex, byte maxIndex, boolean forced) {
		// play_index is a shared field that the overloads overwrite, so it is only meaningful
		// within one call.
		play_index = findNewIndex(minIndex, maxIndex);
		if (play_index == nullIndex) {
			if (forced) {
				// When every channel in [minIndex, maxIndex] is busy, a forced play picks a random
				// channel in that inclusive range. That channel is then stopped by the index-based
				// overload.
				play_index = (byte) (minIndex + Engine.getRandom().nextInt(
						(maxIndex - minIndex) + 1));
			}
			else {
				return false;
			}
		}
		return playSoundEffect(soundEffectId, gain, pitch, play_index, forced);
	}
	
	/**
	 * Finds any available channel.
	 * 
	 * @param soundEffectId The id of a sound effect sample to playback.
	 * @param gain A value dictating the volume of the sound effect.
	 * @param pitch A value dictating the pitch of the sound effect.
	 * @param forced Whether to replace an existing sound effect.
	 * @return Whether the sound effect is being played.
	 */
	public boolean playSoundEffect(int soundEffectId, float gain, 
			float pitch, boolean forced) {
		// Only sound effect channels 0 to 27 are picked automatically, and playSoundEffect(byte)
		// rejects any index above 27. Sources 28 to 31 are still created, and cycle() and
		// stopSoundEffects() handle them.
		play_index = findNewIndex((byte) 0, (byte) 27);
		if (play_index == nullIndex) {
			if (forced) {
				// A forced play with no free channel takes one of the 28 channels 0 to 27 at
				// random.
				play_index = (byte) (0 + Engine.getRandom().nextInt(28));
			}
			else {
				return false;
			}
		}
		return playSoundEffect(soundEffectId, gain, pitch, play_index, forced);
	}
	
	/**
	 * Attaches a sound emitter to the given channel and plays its sound effect.
	 * 
	 * @param emitter The sound emitter to attach.
	 * @param index The channel of the sound effect.
	 * @param forced Whether to replace an existing sound effect.
	 * @return Whether the sound effect is being played.
	 */
	public boolean addSoundEmitter(SoundEmitter emitter, byte index, boolean forced) {
		// Cancel if the channel is taken and is not being forced.
		if (isSoundEffectPlaying(index)) {
			if (forced) {
				stopSoundEffect(index);
			}
			else {
				return false;
			}
		}
		// The emitter is stored before playback, so it stays attached even if playSoundEffect
		// fails. cycle() then keeps driving it until it expires.
		soundEmitters[index] = emitter;
		soundEmitters[index].included();
		return playSoundEffect(emitter.getSoundEffectId(), 
				emitter.getVolume() * masterVolume * soundEffectVolume, emitter.getPitch(), 
				index);
	}
	
	/**
	 * Finds the first available channel looping from min to max for use.
	 * 
	 * @param emitter The sound emitter to attach.
	 * @param minIndex The lowest channel index.
	 * @param maxIndex The highest channel index.
	 * @param forced Whether to replace an existing sound effect.
	 * @return Whether the sound effect is being played.
	 */
	public boolean addSoundEmitter(SoundEmitter emitter, byte minIndex, byte maxIndex, boolean forced) {
		play_index = findNewIndex(minIndex, maxIndex);
		if (play_index == nullIndex) {
			if (forced) {
				play_index = (byte) (minIndex + Engine.getRandom().nextInt(
						(maxIndex - minIndex) + 1));
			}
			else {
				return false;
			}
		}
		return addSoundEmitter(emitter, play_index, forced);
	}
	
	/**
	 * Finds any available channel.
	 * 
	 * @param emitter The sound emitter to attach.
	 * @param forced Whether to replace an existing sound effect.
	 * @return Whether the sound effect is being played.
	 */
	public boolean addSoundEmitter(SoundEmitter emitter, boolean forced) {
		play_index = findNewIndex((byte) 0, (byte) 27);
		if (play_index == nullIndex) {
			if (forced) {
				play_index = (byte) (0 + Engine.getRandom().nextInt(28));
			}
			else {
				return false;
			}
		}
		return addSoundEmitter(emitter, play_index, forced);
	}
	
	public boolean isSoundEffectPlaying(byte index) {
		// Cancel if the sound engine is not operational.
		if (!loaded || index < 0 || index > 27) {
			return false;
		}
		
		// Check if the channel is currently busy.
		if (AL10.alGetSourcei(soundEffectSource.get(index), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void stopSoundEffect(byte index) {
		// Cancel if the sound engine is not operational.
		if (!loaded || index < 0 || index > 27) {
			return;
		}
		
		// Silence the playing sound effect.
		if (AL10.alGetSourcei(soundEffectSource.get(index), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
			AL10.alSourceStop(soundEffectSource.get(index));
		}
	}
	
	public void stopSoundEffects() {
		// Cancel if the sound engine is not operational.
		if (!loaded) {
			return;
		}
		
		// Silence all the playing sound effects.
		for (byte i = 0; i < 32; i++) {
			if (AL10.alGetSourcei(soundEffectSource.get(i), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
				AL10.alSourceStop(soundEffectSource.get(i));
			}
		}
	}
	
	
	/* Sound Track Methods */
	
	/**
	 * Fills all the buffers using the samples at id, and then starts playback, with
	 * rewind denoting a restart of the sound track.
	 * 
	 * @param soundTrackId The id of the sound track to play.
	 * @param rewind Whether to rewind the sound track or just resume it.
	 */
	public void playSoundTrack(int soundTrackId, boolean rewind) {
		// Cancel if the sound engine is not operational.
		if (!loaded) {
			return;
		}
		
		// Setting nextSoundTrackId to the new id and the fade gain to 1 cancels any fade in
		// progress, so cycle() treats this track as the target at full gain.
		this.nextSoundTrackId = soundTrackId;
		this.soundTrackFadeGain = 1;
		updateSoundTrackGain();
		
		// Stop the sound track that is currently playing.
		if (soundTrack != null) {
			stopSoundTrack();
		}
		
		soundTrack = Cartridge.getSoundTrack(soundTrackId);
		queueSoundTrack = true;
		
		// An unknown soundTrackId gives a null track, which plays nothing.
		if (soundTrack != null) {
			int bufferSize = findBufferSize(soundTrack);
			int bufferCount = findBufferCount(soundTrack);
			
			if (rewind) {
				// Rewind the channels to the beggining.
				for (byte c = 0; c < 4; c++) {
					soundTrack.getChannel(c).rewind();
				}
			}
			
			// Load the sound track data into memory.
			if (!soundTrack.isGenerated()) {
				for (byte c = 0; c < 4; c++) {
					soundTrack.getChannel(c).generate();
				}
				soundTrack.generate();
			}
			
			// Instantiate a sound buffer for each channel.
			for(byte c = 0; c < 4; c++) {
				soundTrackBuffers[c] = BufferUtils.createByteBuffer(bufferSize);
				
				// Pre-fill all the data.
				for (int i = 0; i < bufferCount; i++) {
					int buffer = AL10.alGenBuffers();
					if (!soundTrack.getChannel(c).play(soundTrackBuffers[c])) {
						queueSoundTrack = false;
					}
					AL10.alBufferData(buffer, format, soundTrackBuffers[c], 44100);
					AL10.alSourceQueueBuffers(soundTrackSource.get(c), buffer);
				}
			}
			// All four channel sources start in a single call so they begin in step.
			AL10.alSourcePlay(soundTrackSource);
		}
	}
	
	/**
	 * Fills all the buffers using the samples at id, and then starts playback.
	 * 
	 * @param soundTrackId The id of the sound track to play.
	 */
	public void playSoundTrack(int soundTrackId) {
		playSoundTrack(soundTrackId, true);
	}
	
	/**
	 * Transitions between sound tracks. Switches immediately when a sound track
	 * is not already playing or when rate is zero.
	 * 
	 * @param soundTrackId The id of the next sound track, or -1 to stop.
	 * @param rate The gain step applied each cycle while fading.
	 * @param rewind Whether to rewind the sound track or just resume it.
	 */
	public void fadeToSoundTrack(int soundTrackId, float rate, boolean rewind) {
		// Switch without fading if nothing is playing or no step is given.
		if ((soundTrack == null) || (rate == 0)) {
			// Start the next sound track right away.
			if (soundTrackId != -1) {
				playSoundTrack(soundTrackId, rewind);
			}
			else {
				stopSoundTrack();
			}
			return;
		}
		this.nextSoundTrackId = soundTrackId;
		this.nextSoundTrackRewind = rewind;
		this.soundTrackFadeStep = rate;
	}
	
	/**
	 * Transitions between sound tracks. Switches immediately when a sound track
	 * is not already playing or when rate is zero.
	 * 
	 * @param soundTrackId The id of the next sound track, or -1 to stop.
	 * @param rate The gain step applied each cycle while fading.
	 */
	public void fadeToSoundTrack(int soundTrackId, float rate) {
		fadeToSoundTrack(soundTrackId, rate, true);
	}
	
	public boolean isSoundTrackPlaying() {
		if (soundTrack != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void stopSoundTrack() {
		// Dispose of the sound delegate.
		if (soundTrack != null) {
			soundTrack.dispose();
		}
		soundTrack = null;
		queueSoundTrack = false;
		
		clearSoundTrackBuffers();
	}
	
	public void restart() {
		// Cancel if the sound engine is not operational.
		if (!loaded) {
			return;
		}
		
		// Remember the playing sound track, if one exists, and stop all playback.
		int soundTrackPaused = -1;
		if (isSoundTrackPlaying()) {
			soundTrackPaused = soundTrack.getId();
			stopSoundTrack();
		}
		stopSoundEffects();
		
		// Destroy the old sources.
		AL10.alDeleteSources(soundTrackSource);
		AL10.alDeleteSources(soundEffectSource);
		
		// Recreate the OpenAL context.
		AL.destroy();
		try {
			AL.create();
		} 
		catch (LWJGLException e) {
			// Our hardware is assumed functional from when the engine first initialized.
		}
		
		AL10.alGenBuffers(soundEffectBuffer);
		AL10.alGenSources(soundEffectSource);
		AL10.alGenSources(soundTrackSource);
		
		int iCount = memory.countSoundEffects();
		
		// Set up the sound effects in OpenAL's memory.
		for (int i = 0; i < iCount; i++) {
			AL10.alBufferData(soundEffectBuffer.get(i), memory.getSoundEffect(i).getFormat(), 
					memory.getSoundEffect(i).getData(), memory.getSoundEffect(i).getSampleRate());
		}
		
		// Update the position, velocity, and orientation data.
		AL10.alListener(AL10.AL_POSITION, position);
		AL10.alListener(AL10.AL_VELOCITY, velocity);
		AL10.alListener(AL10.AL_ORIENTATION, orientation);
		
		// Resumes the remembered track without rewinding its channels. Note that stopSoundTrack
		// has already disposed of it.
		if (soundTrackPaused != -1) {
			playSoundTrack(soundTrackPaused, false);
		}
	}
	
	
	/* Common Buffer Methods */
	@Override
	public void on () throws Exception {
		// Ignore the command if the engine is already running.
		if (loaded) {
			return;
		}
		
		// Initialize to the default settings.
		masterVolume = 1;
		soundEffectVolume = 1;
		soundTrackVolume = 1;
		
		// The channel-volume array only exists after on(). Before that, the channel volume getter
		// and setter index a null array.
		soundTrackChannelVolumes = new float[4];
		nextSoundTrackId = -1;
		soundTrackFadeGain = 1;
		
		for(byte c = 0; c < 4; c++) {
			soundTrackChannelVolumes[c] = 1;
		}
		
		mutedVolume = 0;
		muted = false;
		
		// Start up the OpenAL libraries.
		try {
			AL.create();
		} 
		catch (LWJGLException ex) {
			throw new Exception("Audio has been disabled because OpenAL support " +
					"was not detected.\nTry enabling your audio devices, " +
					"updating your audio drivers, or upgrading your audio hardware.");
		}
		
		// Create the sound effect and sound track buffers and sources.
		soundEffectBuffer = BufferUtils.createIntBuffer(memory.countSoundEffects());
		// 32 sound effect sources and emitter slots, and 4 sound track channels. The index checks
		// elsewhere assume these sizes.
		soundEffectSource = BufferUtils.createIntBuffer(32);
		
		soundEmitters = new SoundEmitter[32];
		
		soundTrackBuffers = new ByteBuffer[4];
		soundTrackSource = BufferUtils.createIntBuffer(4);
		
		// Generate the OpenAL buffer and source names.
		AL10.alGenBuffers(soundEffectBuffer);
		AL10.alGenSources(soundEffectSource);
		AL10.alGenSources(soundTrackSource);
		
		int iCount = memory.countSoundEffects();
		
		// Set up the sound effects in OpenAL's memory.
		for (int i = 0; i < iCount; i++) {
			AL10.alBufferData(soundEffectBuffer.get(i), memory.getSoundEffect(i).getFormat(), 
					memory.getSoundEffect(i).getData(), memory.getSoundEffect(i).getSampleRate());
		}
		
		// Initialize the position, velocity, and orientation data.
		AL10.alListener(AL10.AL_POSITION, position);
		AL10.alListener(AL10.AL_VELOCITY, velocity);
		AL10.alListener(AL10.AL_ORIENTATION, orientation);
		
		// Monitor for OpenAL Errors.
		int code = AL10.alGetError();
		if (code != AL10.AL_NO_ERROR) {
			throw new Exception(StringUtils.replace("Audio has been disabled " +
					"because OpenAL failed to load: %0", new String[] { openalErrorToString(code)}));
		}
		
		loaded = true;
	}

	@Override
	public void off () {
		// Ignore the command if the engine is not running.
		if (!loaded) {
			return;
		}
		
		// Delete the sources.
		AL10.alDeleteSources(soundTrackSource);
		AL10.alDeleteSources(soundEffectSource);
		
		// Destroy all the sound effect buffers.
		AL10.alDeleteBuffers(soundEffectBuffer);
		
		// Shut down the OpenAL libraries.
		AL.destroy();
		
		loaded = false;
	}
	
	@Override
	public void included() {
		
	}
	
	@Override
	public void excluded() {
		
	}

	@Override
	public void cycle() {
		if (!loaded) {
			return;
		}
		
		// Check if the window the engine is mounted on is in focus.
		if (Display.isActive()) {
			if (muted) {
				unmute();
			}
		}
		else if (!muted) {
			mute();
		}
		
		// Delegate for the sound effects.
		for (byte i = 0; i < 32; i++) {
			if (soundEmitters[i] != null) {
				if (!soundEmitters[i].isExpired()) {
					soundEmitters[i].cycle();
					// An attached emitter's gain and pitch are reapplied every cycle, so volume
					// changes take effect on live emitters.
					AL10.alSourcef(soundEffectSource.get(i), AL10.AL_GAIN, soundEmitters[i].getVolume() 
							* masterVolume * soundEffectVolume);
					AL10.alSourcef(soundEffectSource.get(i), AL10.AL_PITCH, soundEmitters[i].getPitch());
				}
				else {
					// An expired emitter is detached and its channel is stopped, even if the sound
					// is still playing.
					soundEmitters[i].excluded();
					soundEmitters[i] = null;
					AL10.alSourceStop(soundEffectSource.get(i));
				}
			}
		}
		
		// Delegate for the sound track.
		if (soundTrack != null) {
			// A fade is pending whenever the playing track's id differs from nextSoundTrackId. A
			// nextSoundTrackId of -1 means fade out and then stop.
			if (soundTrack.getId() != nextSoundTrackId) {
				// Fade-out: each cycle lowers the fade gain by soundTrackFadeStep and clamps it at
				// 0. With a step of 0.05 the track reaches silence after 20 cycles, and then the
				// next track starts or the track stops.
				soundTrackFadeGain = Math.max(soundTrackFadeGain - soundTrackFadeStep, 0);
				if (soundTrackFadeGain > 0) {
					updateSoundTrackGain();
				}
				else {
					if (nextSoundTrackId != -1) {
						playSoundTrack(nextSoundTrackId, nextSoundTrackRewind);
					}
					else {
						stopSoundTrack();
					}
				}
			}
			else {
				// Once the wanted track is playing, the gain climbs back toward 1 by the same
				// step. A gain that was left below 1 still recovers this way, even after a switch
				// that restarted the fade.
				if (soundTrackFadeGain < 1) {
					soundTrackFadeGain = Math.min(soundTrackFadeGain + soundTrackFadeStep, 1);
					updateSoundTrackGain();
				}
			}
			
			// Check if any of the buffers need swapping out.
			if (queueSoundTrack) {
				// Refill every buffer the source has finished with. Each channel is its own
				// source, so the four channels are streamed independently.
				for (byte c = 0; c < 4; c++) {
					int buffersProcessed = AL10.alGetSourcei(soundTrackSource.get(c), AL10.AL_BUFFERS_PROCESSED);
					for (int i = 0; i < buffersProcessed; i++) {
						int buffer = AL10.alSourceUnqueueBuffers(soundTrackSource.get(c));
						
						// play() returning false marks the end of the channel's data. The last
						// chunk is still queued, and queueing for all channels stops from here on.
						if (!soundTrack.getChannel(c).play(soundTrackBuffers[c])) {
							queueSoundTrack = false;
							
							// If the track ended, then queue the final buffer.
							AL10.alBufferData(buffer, format, soundTrackBuffers[c], 44100);
							AL10.alSourceQueueBuffers(soundTrackSource.get(c), buffer);
							break;
						}
						AL10.alBufferData(buffer, format, soundTrackBuffers[c], 44100);
						AL10.alSourceQueueBuffers(soundTrackSource.get(c), buffer);
					}
				}
				// If any channel source has run dry, all four are restarted together through one
				// alSourcePlay call on the whole source buffer, so the channels stay aligned.
				boolean synchronize = false;
				for (byte c = 0; c < 4; c++) {
					if (AL10.alGetSourcei(soundTrackSource.get(c), AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
						synchronize = true;
					}
				}
				if (synchronize) {
					AL10.alSourcePlay(soundTrackSource);
				}
			}
			else {
				// Check for the end of the track.
				for (byte c = 0; c < 4; c++) {
					if (AL10.alGetSourcei(soundTrackSource.get(c), AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
						stopSoundTrack();
						break;
					}
				}
			}
		}
	}
	
	
	/* Private Methods */
	
	/**
	 * Finds the first sound effect channel in the range that is not playing.
	 * 
	 * @param min The lowest channel index.
	 * @param max The highest channel index.
	 * @return The first available index, or nullIndex if none is free.
	 */
	private byte findNewIndex(byte min, byte max) {
		// Cancel if the sound engine is not operational.
		if (!loaded) {
			return (byte) nullIndex;
		}
		
		// Check if the channel is currently busy.
		for (byte i = min; i <= max; i++) {
			// A channel counts as free when its source is in any state other than AL_PLAYING,
			// including paused or stopped.
			if (AL10.alGetSourcei(soundEffectSource.get(i), AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
				return i;
			}
		}
		return (byte) nullIndex;
	}
	
	private boolean playSoundEffect(int soundEffectId, float gain, 
			float pitch, byte index) {
		// Cancel if the sound engine is not operational or the volume is nil.
		if (!loaded || gain <= 0 || (index < 0 || index > 27)) {
			return false;
		}
		
		// soundEffectId indexes both the OpenAL buffer list and memory's sound effects. It must be
		// below memory.countSoundEffects().
		AL10.alSourcei(soundEffectSource.get(index), AL10.AL_BUFFER, soundEffectBuffer.get(soundEffectId));
		
		AL10.alSourcef(soundEffectSource.get(index), AL10.AL_GAIN, gain);
		AL10.alSourcef(soundEffectSource.get(index), AL10.AL_PITCH, pitch);
		
		// New zeroed buffers place every effect at the origin with no motion, which is the same as
		// the listener's position.
		AL10.alSource(soundEffectSource.get(index), AL10.AL_POSITION, BufferUtils.createFloatBuffer(3).position(0));
		AL10.alSource(soundEffectSource.get(index), AL10.AL_VELOCITY, BufferUtils.createFloatBuffer(3).position(0));
		
		AL10.alSourcei(soundEffectSource.get(index), AL10.AL_LOOPING, memory.getSoundEffect(soundEffectId).isLooping() == true ? AL10.AL_TRUE : AL10.AL_FALSE);
		
		// Activate the speaker.
		AL10.alSourcePlay(soundEffectSource.get(index));
		
		// alGetError returns and clears the first error raised since the last check. An error left
		// over from any earlier call also makes this method report failure.
		int code = AL10.alGetError();
		if (code != AL10.AL_NO_ERROR) {
			return false;
		}
		return true;
	}
	
	private void updateSoundTrackGain(byte c) {
		// The final channel gain is the product of four factors, each from 0 to 1. For example, 1
		// * 0.5 * 0.8 * 0.5 = 0.2.
		AL10.alSourcef(soundTrackSource.get(c), AL10.AL_GAIN, masterVolume * 
				soundTrackVolume * soundTrackChannelVolumes[c] * soundTrackFadeGain);
	}
	
	private void updateSoundTrackGain() {
		for (byte c = 0; c < 4; c++) {
			updateSoundTrackGain(c);
		}
	}
	
	/**
	 * Number of buffers pre-queued per channel. For example, tempo 120 gives ceil(2) = 2, and
	 * tempo 150 gives ceil(2.5) = 3.
	 */
	private int findBufferCount(SoundTrack soundTrack) {
		return (int) Math.ceil(soundTrack.getTempo() / 60f);
	}
	
	/**
	 * Samples per buffer at 44100 Hz: one sixteenth note per buffer if tempo is in beats per
	 * minute. For example, tempo 120 gives 15/120*44100 = 5512 bytes of 8-bit mono. A tempo of 0
	 * divides by zero here.
	 */
	private int findBufferSize(SoundTrack soundTrack) {
		return (int) ((15f / soundTrack.getTempo()) * 44100);
	}
	
	private void clearSoundTrackBuffers() {
		// Cancel if the sound engine is not operational.
		if (!loaded) {
			return;
		}
		
		for(int c = 0; c < 4; c++) {
			// Silence the note in the specified channel.
			if (AL10.alGetSourcei(soundTrackSource.get(c), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
				AL10.alSourceStop(soundTrackSource.get(c));
			}
			
			// Detach all buffers from the source.
			AL10.alSourcei(soundTrackSource.get(c), AL10.AL_BUFFER, 0);
		}
	}
	
	/**
	 * Lowers the listener gain to the muted volume until the frame is refocused.
	 */
	private void mute() {
		AL10.alListenerf(AL10.AL_GAIN, mutedVolume);
		muted = true;
	}
	
	/**
	 * Restores the full listener gain.
	 */
	private void unmute() {
		AL10.alListenerf(AL10.AL_GAIN, 1.0f);
		muted = false;
	}

	/**
	 * Converts an OpenAL error code to a string detailing the error.
	 * 
	 * @param code The OpenAL error code.
	 * @return A string detailing the error.
	 */
	private String openalErrorToString(int code) {
		// Cancel if the sound engine is not operational.
		if (!loaded) {
			return null;
		}
		
		switch(code) {
			case AL10.AL_NO_ERROR:
				return "No error.";
			case AL10.AL_INVALID_NAME:
				return "Invalid name.";
			case AL10.AL_INVALID_ENUM:
				return "Invalid enum.";
			case AL10.AL_INVALID_VALUE:
				return "Invalid value.";
			case AL10.AL_INVALID_OPERATION:
				return "Invalid operation.";
			case AL10.AL_OUT_OF_MEMORY:
				return "Out of memory.";
			default:
				return "Unknown.";
		}
	}
	
}
