package engine;

import engine.audio.SoundEffect;
import engine.audio.SoundTrack;
import engine.kernel.Archive;
import engine.kernel.Memory;
import engine.video.render.MasterPalette;
import engine.video.render.Palette;
import engine.video.render.Texture;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * A cartridge's data. The engine calls the load hooks at start; they load resources from the data
 * archive on the classpath into memory, where each handle returned is the resource's index.
 */
public abstract class EngineData {
    /** The data archive's name on the classpath, written by the data build. */
    public static final String archiveName = "data.zip";

    private Archive archive;
    /**
     * This empty palette stays in place until setMasterPalette replaces it.
     */
    private MasterPalette masterPalette = new MasterPalette();
    private byte[][][] icon16;
    private byte[][][] icon32;

    /** Load the master palette; runs before the screen is on. */
    protected abstract void loadMasterPalette() throws Exception;

    protected abstract void loadTextures() throws Exception;

    protected abstract void loadPalettes();

    protected abstract void loadSoundEffects() throws Exception;

    protected abstract void loadSoundTracks() throws Exception;

    /** Load a texture from its HPT entry. */
    protected int loadTexture(String name) throws Exception {
        // Pass the name without its extension. HPT entries come from the PNGs converted by the
        // data build.
        return Engine.getMemory().addTexture(new Texture(getArchive(), name + ".hpt"));
    }

    protected int loadPalette(int colour0, int colour1, int colour2, int colour3) {
        return Engine.getMemory().addPalette(new Palette(colour0, colour1, colour2, colour3));
    }

    /** Load a sound effect from its WAV entry. */
    protected int loadSoundEffect(String name, boolean looping) throws Exception {
        return Engine.getMemory().addSoundEffect(new SoundEffect(getArchive(), name + ".wav", looping));
    }

    protected int loadSoundEffect(String name) throws Exception {
        return loadSoundEffect(name, false);
    }

    /** Load a sound track from its HPM entry. */
    protected int loadSoundTrack(String name) throws Exception {
        Memory memory = Engine.getMemory();
        // The count equals the id that addSoundTrack is about to return. With two tracks loaded,
        // the new one is given 2.
        return memory.addSoundTrack(new SoundTrack(memory.countSoundTracks(), getArchive(), name + ".hpm"));
    }

    public MasterPalette getMasterPalette() {
        return masterPalette;
    }

    protected void setMasterPalette(MasterPalette masterPalette) {
        this.masterPalette = masterPalette;
    }

    /** Set the 16x16 icon, as {r, g, b, a} pixels in rows. */
    protected void setIcon16(byte[][][] icon) {
        icon16 = icon;
    }

    /** Set the 32x32 icon, as {r, g, b, a} pixels in rows. */
    protected void setIcon32(byte[][][] icon) {
        icon32 = icon;
    }

    /** Get the icons as RGBA buffers for the window. */
    public ByteBuffer[] getDisplayIcon() {
        return new ByteBuffer[] {toBuffer(icon16), toBuffer(icon32)};
    }

    /** Get the 32x32 icon as an image for message dialogs. */
    public BufferedImage getMessageIcon() {
        // Width comes from the first row and height from the row count. icon32 must be set by now,
        // or this throws inside start's try.
        BufferedImage image = new BufferedImage(icon32[0].length, icon32.length, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < icon32.length; y++) {
            for (int x = 0; x < icon32[y].length; x++) {
                byte[] p = icon32[y][x];
                // The & 0xff stops signed bytes from spreading into higher channels. Without it,
                // (byte)0xC8 would become -56 and overwrite every bit above it.
                image.setRGB(x, y, (p[3] & 0xff) << 24 | (p[0] & 0xff) << 16 | (p[1] & 0xff) << 8 | (p[2] & 0xff));
            }
        }
        return image;
    }

    private static ByteBuffer toBuffer(byte[][][] icon) {
        // Each pixel takes 4 bytes, so a 16x16 icon needs 1024. Every pixel array must hold at
        // least 4 bytes.
        ByteBuffer buffer = BufferUtils.createByteBuffer(icon.length * icon[0].length * 4);
        for (byte[][] row : icon) {
            for (byte[] pixel : row) {
                buffer.put(pixel, 0, 4);
            }
        }
        // Flipping sets the limit to what was written and the position to 0, so readers start at
        // the first pixel.
        buffer.flip();
        return buffer;
    }

    /** Open the data archive on first use. */
    private Archive getArchive() throws Exception {
        // The archive is read only once and kept for every later load.
        if (archive == null) {
            // The leading "/" resolves from the classpath root, not from this package.
            InputStream input = EngineData.class.getResourceAsStream("/" + archiveName);
            if (input == null) throw new FileNotFoundException(archiveName);
            archive = new Archive(input);
        }
        return archive;
    }
}
