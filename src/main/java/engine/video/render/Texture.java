package engine.video.render;

import engine.kernel.Archive;
import engine.kernel.utility.ImageManager;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

/**
 * This class represents a image loaded into the system
 * as a texture.
 *
 * @see Texturable
 */
public class Texture implements Texturable {
    /** Filtering type. */
    public static final int filter = GL11.GL_NEAREST;
    /** Wrapping type. */
    public static final int wrap = GL11.GL_REPEAT;
    /** Target type. */
    public static final int target = GL11.GL_TEXTURE_2D;

    /** Texture ID. */
    private int id;
    /** The width of the loaded texture. */
    private short width;
    /** The height of the loaded texture. */
    private short height;

    /**
     * Create a new texture.
     *
     * @param archive    The archive to use.
     * @param filename   The filepath to load.
     * @throws Exception If there is a data error.
     */
    public Texture(Archive archive, String filename) throws Exception {
        ByteBuffer image = ImageManager.loadHPT(archive, filename);
        GL11.glEnable(target);
        // An id of 0 is treated as "no texture" by bind and dispose.
        id = GL11.glGenTextures();
        width = ImageManager.getSize();
        // Width and height come from the same getSize call, so this texture is square.
        height = ImageManager.getSize();
        bind();
        // The data is single-channel luminance, stored internally as RGBA.
        upload(GL11.GL_LUMINANCE, image);
    }

    /**
     * Create a new texture with external data.
     *
     * @param pixels     The pixels to render.
     * @param width      The width of the image.
     * @param height     The height of the image.
     * @param hasAlpha   Does the image have a alpha channel?
     */
    public Texture(ByteBuffer pixels, int width, int height, boolean hasAlpha) {
        GL11.glEnable(target);
        id = GL11.glGenTextures();
        // The values are narrowed to short, so sizes above 32767 wrap.
        this.width = (short) width;
        this.height = (short) height;
        bind();
        if (hasAlpha)
            upload(GL11.GL_RGBA, pixels);
        else
            upload(GL11.GL_RGB, pixels);
    }

    /**
     * Create a new texture with external data
     *  and no alpha channel.
     *
     * @param pixels  The pixels to render.
     * @param width   The width of the image.
     * @param height  The height of the image.
     */
    public Texture(ByteBuffer pixels, int width, int height) {
        this(pixels, width, height, false);
    }

    public Texture getTexture() {
        return this;
    }

    public short getWidth() {
        return width;
    }

    public short getHeight() {
        return height;
    }

    public float getX1() {
        // A whole texture spans 0..1 on both axes.
        return 0f;
    }

    public float getY1() {
        return 0f;
    }

    public float getX2() {
        return 1f;
    }

    public float getY2() {
        return 1f;
    }

    /**
     * Bind this texture.
     */
    public void bind() {
        // After dispose the id is 0, so bind does nothing.
        if (id == 0) return;
        GL11.glBindTexture(target, id);
    }

    /**
     * Dispose (delete) this texture.
     */
    public void dispose() {
        if (id == 0) return;
        GL11.glDeleteTextures(id);
        // Zeroing the id makes a repeated dispose do nothing.
        id = 0;
    }

    /**
     * Upload the texture data.
     *
     * @param type    The format of the pixel data.
     * @param pixels  The pixels to render.
     */
    private void upload(int type, ByteBuffer pixels) {
        // The texture is bound first because the parameter and image calls act on the bound
        // texture. Nearest filtering keeps pixel edges sharp, and repeat wraps coordinates outside
        // 0..1.
        bind();
        // Apply texture state.
        GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(target, GL11.GL_TEXTURE_WRAP_S, wrap);
        GL11.glTexParameteri(target, GL11.GL_TEXTURE_WRAP_T, wrap);

        // Use byte-aligned pixel rows.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        // An alignment of 1 lets rows of any byte length, such as odd-width RGB, be read without
        // padding.
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);

        // Upload texture.
        GL11.glTexImage2D(target, 0, GL11.GL_RGBA, width, height, 0, type, GL11.GL_UNSIGNED_BYTE, pixels);
    }
}
