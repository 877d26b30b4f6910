package engine.video.render;

/**
 * This class allows textures to be chopped up
 * by region support.
 *
 * @see Texturable
 */
public class TextureRegion implements Texturable {
    /** Texture fix. */
    private static final float fix = 0.01f;

    /** The texture in use. */
    private Texture texture;
    /** Texture x1 coordinate. */
    private float x1;
    /** Texture y1 coordinate. */
    private float y1;
    /** Texture x2 coordinate. */
    private float x2;
    /** Texture y2 coordinate. */
    private float y2;
    /** The width of the region. */
    private short width;
    /** The height of the region. */
    private short height;

    /**
     * Create a new texture region.
     *
     * @param texture The texture to use.
     * @param x       The x starting position.
     * @param y       The y starting position.
     * @param width   The width of the region.
     * @param height  The height of the region.
     */
    public TextureRegion(Texture texture, int x, int y, short width, short height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        // setXY reads width and height, so they must be assigned before it runs.
        setXY(x, y);
    }

    public Texture getTexture() {
        return texture;
    }

    public short getWidth() {
        return width;
    }

    public short getHeight() {
        return height;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    /**
     * Set a new X,Y position.
     *
     * @param x The x starting position.
     * @param y The y starting position.
     */
    public void setXY(float x, float y) {
        // fix pulls each edge 0.01 texel inward so nearest sampling does not pick the neighbouring
        // texel. Example: texture 256 wide, x 16, width 16 gives x1 16.01/256 and x2 31.99/256.
        x1 = (x + fix) / getTexture().getWidth();
        y1 = (y + fix) / getTexture().getHeight();
        x2 = (x + getWidth() - fix) / getTexture().getWidth();
        y2 = (y + getHeight() - fix) / getTexture().getHeight();
    }
}
