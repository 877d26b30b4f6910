package engine.video.render;

/**
 * Quick interface to allow for image chopping.
 *
 * @see Texture
 * @see TextureRegion
 */
public interface Texturable {
    /**
     * Get the actual Texture object.
     *
     * @return Texture.
     */
    public Texture getTexture();

    /**
     * Get the Texturable width.
     *
     * @return The width.
     */
    public short getWidth();
    /**
     * Get the Texturable height.
     *
     * @return The height.
     */
    public short getHeight();
    /**
     * Get the remapped X1 position.
     *
     * @return Float number from 0f to 1f.
     */
    public float getX1();
    /**
     * Get the remapped Y1 position.
     *
     * @return Float number from 0f to 1f.
     */
    public float getY1();
    /**
     * Get the remapped X2 position.
     *
     * @return Float number from 0f to 1f.
     */
    public float getX2();
    /**
     * Get the remapped Y2 position.
     *
     * @return Float number from 0f to 1f.
     */
    public float getY2();
}
