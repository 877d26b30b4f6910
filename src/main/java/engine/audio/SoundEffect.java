package engine.audio;

import engine.kernel.Archive;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.openal.AL10;
import org.lwjgl.util.WaveData;

/**
 * Sound effect data from a wav file.
 */
public class SoundEffect {
    
    /**
     * The number of instantiated sound effects.
     */
    private static int count = 0;

    /**
     * The ID of the effect.
     */
    private int id;

    /**
     * Whether or not this effect is looping.
     */
    private boolean looping;

    /**
     * The byte buffer of the wav file.
     */
    private ByteBuffer data;

    /**
     * The wav format.
     */
    private int format;

    /**
     * The wav sample rate.
     */
    private int sampleRate;

    /**
     * The length of the wav data.
     */
    private float dataLength;

    /**
     * Create a new sound effect.
     * @param archive - The archive to load from.
     * @param source - The source path
     * @param looping - Whether or not this effect is looping.
     * @throws Exception
     */
    public SoundEffect(Archive archive, String source, boolean looping) throws Exception {
        // The ID is the number of effects built before this one, so IDs run 0, 1, 2 in
        // construction order; the counter is only advanced after loading succeeds.
        this.id = SoundEffect.count;

        // Get the wav data from the archive
        InputStream inputStream = archive.getStream(source);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        WaveData file = WaveData.create(bufferedInputStream);
        this.data = file.data;
        this.format = file.format;
        this.sampleRate = file.samplerate;
        // Duration in milliseconds: bytes divided by sample rate divided by the bytes per sample
        // frame for the format. For example 88200 bytes of mono 16-bit at 44100 Hz gives 1000 ms.
        int bytesPerFrame = (this.format == AL10.AL_FORMAT_MONO8) ? 1 : (this.format == AL10.AL_FORMAT_STEREO16) ? 4 : 2;
        this.dataLength = ((float)this.data.capacity() / (float)this.sampleRate / bytesPerFrame) * 1000;

        // The data buffer is kept in this object after dispose is called on the wave wrapper.
        file.dispose();
        // Closing happens only on success; if create throws, the stream stays open.
        bufferedInputStream.close();

        // Set the looping
        this.looping = looping;

        // Increment the number of sound effects
        SoundEffect.count ++;
    }

    /**
     * Create a new sound effect.
     * @param archive - The archive to load from.
     * @param source - The source path.
     * @throws Exception
     */
    public SoundEffect(Archive archive, String source) throws Exception {
        this(archive, source, false);
    }

    /**
     * Get the ID of the effect.
     * @return - int
     */
    public int getId() {
        return this.id;
    }

    /**
     * Get the byte buffer of the wav file.
     * @return - ByteBuffer
     */
    public ByteBuffer getData() {
        return this.data;
    }

    /**
     * Get the wav format.
     * @return - int
     */
    public int getFormat() {
        return this.format;
    }

    /**
     * Get the wav sample rate.
     * @return - int
     */
    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Get the length of the wav data.
     * @return - float
     */
    public float getDataLength() {
        return this.dataLength;
    }

    /**
     * Whether or not this effect is looping.
     * @return - boolean
     */
    public boolean isLooping() {
        return this.looping;
    }

}
