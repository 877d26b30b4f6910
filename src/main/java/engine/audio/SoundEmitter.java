package engine.audio;

import engine.Engine;
import engine.kernel.Cyclable;
import engine.kernel.type.geometry.FloatPoint3d;

/**
 * Player sound effect control class.
 */
public class SoundEmitter implements Cyclable {

    /**
     * The speed of a sound wave in air.
     */
    public final static float soundSpeed = 340.29f;

    /**
     * The sound effect to play.
     */
    private int soundEffectId;

    /**
     * The position of the listener.
     */
    private FloatPoint3d listenerPosition;

    /**
     * The position of the sound source.
     */
    private FloatPoint3d sourcePosition;

    /**
     * The amount of falloff before the sound is inaudible.
     */
    private float radius;

    /**
     * The pitch modifier.
     */
    private float pitch;

    /**
     * Whether or not to enable doppler.
     */
    private boolean doppler;

    /**
     * The time at which the sound expires, or -1 if it never does.
     */
    private float expire;

    /**
     * The distance from the listener to the source.
     */
    private double distance;

    /**
     * The last distance from the listener to the source.
     */
    private double lastDistance;

    /**
     * Create a new emitter.
     * @param soundEffectId - The sound effect to play.
     * @param listenerPosition - The position of the listener.
     * @param sourcePosition - The position of the source.
     * @param radius - The play radius.
     * @param pitch - The pitch modifier.
     * @param doppler - Whether or not doppler is enabled.
     */
    public SoundEmitter(int soundEffectId, FloatPoint3d listenerPosition, FloatPoint3d sourcePosition, float radius, float pitch, boolean doppler) {
        this.soundEffectId = soundEffectId;
        this.listenerPosition = listenerPosition;
        this.sourcePosition = sourcePosition;
        this.radius = radius;
        this.pitch = pitch;
        this.doppler = doppler;
        // Looping effects never expire; otherwise the expiry is the current engine time plus the
        // clip length in milliseconds.
        if(Engine.getMemory().getSoundEffect(soundEffectId).isLooping()) {
            this.expire = -1f;
        }
        else {
            this.expire = Engine.getTime() + Engine.getMemory().getSoundEffect(soundEffectId).getDataLength();
        }
    }
    /**
     * Create a new emitter.
     * @param soundEffectId - The sound effect to play.
     * @param listenerPosition - The position of the listener.
     * @param sourcePosition - The position of the source.
     * @param radius - The play radius.
     * @param pitch - The pitch modifier.
     */
    public SoundEmitter(int soundEffectId, FloatPoint3d listenerPosition, FloatPoint3d sourcePosition, float radius, float pitch) {
        this(soundEffectId, listenerPosition, sourcePosition, radius, pitch, false);
    }

    /**
     * Create a new emitter.
     * @param soundEffectId - The sound effect to play.
     * @param listenerPosition - The position of the listener.
     * @param sourcePosition - The position of the source.
     * @param radius - The play radius.
     */
    public SoundEmitter(int soundEffectId, FloatPoint3d listenerPosition, FloatPoint3d sourcePosition, float radius) {
        this(soundEffectId, listenerPosition, sourcePosition, radius, 1f);
    }

    /**
     * Get the id of the sound effect.
     * @return - int
     */
    public int getSoundEffectId() {
        return this.soundEffectId;
    }

    /**
     * Get the volume.
     * @return - float
     */
    public float getVolume() {
        // A radius of zero disables falloff and plays at full volume at any distance.
        if(this.radius != 0) {
            if(this.distance == 0d) {
                return 1f;
            }
            else if(this.distance >= this.radius) {
                return 0f;
            }
            else {
                // Linear falloff: at distance 30 with radius 100 the volume is 0.7.
                return 1f - (float)(this.distance / this.radius);
            }
        }
        else {
            return 1f;
        }
    }

    /**
     * Get the pitch.
     * @return - float
     */
    public float getPitch() {
        if(this.doppler) {
            // Velocity is the change in distance over one cycle, positive when the source
            // approaches, and is compared directly with the speed of sound.
            double velocity = this.lastDistance - this.distance;
            // At or above the speed of sound the formula below would divide by zero or turn
            // negative, so the pitch drops to 0.
            if(velocity >= soundSpeed) {
                return 0;
            }
            else {
                // For example an approach of 34.029 per cycle gives a factor of 1 / 0.9, about
                // 1.11 times the pitch.
                return this.pitch * (1 / (1 - ((float)(velocity / soundSpeed))));
            }
        }
        else {
            return this.pitch;
        }
    }

    /**
     * Whether or not this emitter has expired.
     * @return - boolean
     */
    public boolean isExpired() {
        // -1 marks a never-expiring emitter; any other value is compared against engine time.
        return (this.expire == -1f ? false : Engine.getTime() >= this.expire);
    }

    /**
     * Do when this emitter is included in the Cycler.
     */
    @Override
    public void included() {
        // Seeds the distance on inclusion so the first cycle's lastDistance is real and the
        // doppler velocity does not start from zero.
        this.distance = (float)Math.sqrt(Math.pow(this.sourcePosition.x - this.listenerPosition.x, 2) + Math.pow(this.sourcePosition.y - this.listenerPosition.y, 2) + Math.pow(this.sourcePosition.z - this.listenerPosition.z, 2));
    }

    /**
     * Do when this emitter is excluded from the Cycler.
     */
    @Override
    public void excluded() {
        // Setting expiry to 0 makes isExpired true from now on, even for a looping effect.
        this.expire = 0f;
    }

    /**
     * Do every cycle.
     */
    @Override
    public void cycle() {
        this.update();
    }

    /**
     * Update the emitter.
     */
    private void update() {
        // The previous distance must be saved before recomputing, or the doppler velocity is
        // always zero.
        this.lastDistance = this.distance;
        this.distance = this.listenerPosition.distance(this.sourcePosition);
    }

}
