package engine.video.render;

import engine.kernel.utility.Utility;

import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Matrix4f;

/**
 * A simple sprite batcher which can handle multiple textures,
 * rotation, mirroring and outlines.
 *
 * @see Texturable
 */
public class SpriteBatcher {
    /**
    * Type of sprite mirror.
    */
    public static class Mirror extends Utility {
        /** No mirroring. */
        public static final byte none = 0;
        /** Horizontal mirroring. */
        public static final byte horizontal = 1;
        /** Vertical mirroring. */
        public static final byte vertical = 2;
        /** Horizontal and Vertical mirroring. */
        public static final byte both = horizontal | vertical;
    }

    /**
     * The outline to draw.
     */
    public static class Outline extends Utility {
        /** Top-side outline. */
        public static final short top = 1 << 0;
        /** UR-corner outline. */
        public static final short topRight = 1 << 1;
        /** Right-side outline. */
        public static final short right = 1 << 2;
        /** DR-corner outline. */
        public static final short bottomRight = 1 << 3;
        /** Bottom-side outline. */
        public static final short bottom = 1 << 4;
        /** DL-corner outline. */
        public static final short bottomLeft = 1 << 5;
        /** Left-side outline. */
        public static final short left = 1 << 6;
        /** UL-corner outline. */
        public static final short topLeft = 1 << 7;

        /** Draw a light outline. */
        public static final short light = top | right | bottom | left;
        /** Draw a bold outline. */
        public static final short heavy = top | right | bottom | left | topRight | bottomRight | bottomLeft | topLeft;
    }

    /** The vertex attributes used by the shader and the vertex array. */
    public static final VertexAttribute[] attribLocation = new VertexAttribute[]{new VertexAttribute(0, "a_position", 2), new VertexAttribute(1, "a_colour", 4), new VertexAttribute(2, "a_texCoord0", 2)};

    /** The number of sprites that can be rendered in one draw call. */
    public final static int size = 1000;
    /** The near value of the render space. */
    private final static float near = 1;
    /** The far value of the render space. */
    private final static float far = -1;

    /** The render projection matrix. */
    private Matrix4f projectionMatrix;
    /** The camera view matrix. */
    private Matrix4f viewMatrix;
    /** The transposition matrix. */
    private Matrix4f transpositionPool;
    /** The combined matrix. */
    private Matrix4f combinedMatrix;

    /** The texture in use. */
    private Texture texture;
    /** The shader in use. */
    private Shader shader = new Shader(attribLocation);
    /** The container for vertices. */
    private VertexArray data;
    /** The index of active vertices. */
    private int index;
    /** The maximum number of vertices to render at once. */
    private int indexLimit = size * 6;
    /** Is the sprite batcher active? */
    private boolean drawing;

    /** temp float used to swap 2 floats in drawing part. */
    private float drawTemp;
    /** First vertex when on an rotation. */
    private float drawP1x, drawP1y;
    /** Second vertex when on an rotation. */
    private float drawP2x, drawP2y;
    /** Third vertex when on an rotation. */
    private float drawP3x, drawP3y;
    /** Fourth vertex when on an rotation. */
    private float drawP4x, drawP4y;
    /** Variable used while doing rotation calculations. */
    private float drawRadians, drawCos, drawSin;
    /** Actual Top-Left vertex. */
    private float drawTlx, drawTly;
    /** Actual Top-Right vertex. */
    private float drawTrx, drawTry;
    /** Actual Bottom-Right vertex. */
    private float drawBrx, drawBry;
    /** Actual Bottom-Left vertex. */
    private float drawBlx, drawBly;

    /**
     * Create a new SpriteBatcher.
     *
     * @throws Exception If there is a data error.
     */
    public SpriteBatcher() throws Exception {
        // Capacity is counted in vertices: six per sprite (two triangles), so 1000 sprites need
        // 6000 vertices of 8 floats each, 48000 floats in all.
        data = new VertexArray(indexLimit, attribLocation);
        projectionMatrix = new Matrix4f();
        viewMatrix = new Matrix4f();
        transpositionPool = new Matrix4f();
        combinedMatrix = new Matrix4f();
        projectionMatrix = toOrthographic(projectionMatrix, 0, Display.getWidth(), Display.getHeight(), 0);
        // The view matrix is still identity from its constructor, so the combined matrix is the
        // transposed projection. It is uploaded with transpose false, so the layout built here is
        // the one the shader receives.
        Matrix4f.mul(Matrix4f.transpose(projectionMatrix, transpositionPool), viewMatrix, combinedMatrix);
        // The shader must be in use before its uniforms are set, because uniform calls apply to
        // the current program.
        shader.use();
        shader.setUniformMatrix("u_projView", false, combinedMatrix);
        // The sampler reads texture unit 0. The render step binds textures without selecting any
        // other unit.
        shader.setUniformInt("u_texture", 0);
        drawing = false;
    }

    /**
     * Get the current shader.
     *
     * @return The shader.
     */
    public Shader getShader() {
        return shader;
    }

    /**
     * Begin rendering all the sprites.
     */
    public void begin() {
        // A second begin is ignored, so vertices already queued are not discarded.
        if (drawing) return;
        drawing = true;
        shader.use();
        // Clearing the texture makes the first draw of the frame record its own texture. The flush
        // it triggers does nothing because index is 0.
        index = 0;
        texture = null;
    }

    /**
     * Flush all the remaining sprites to graphics card to be drawn.
     */
    public void end() {
        // An end without a begin does nothing. Otherwise the queued vertices are sent now.
        if (!drawing) return;
        drawing = false;
        flush();
    }

    /**
     * Flush all the sprites to the video card.
     */
    public void flush() {
        // An empty batch issues no draw call. Flip must come before render so the buffer reads the
        // written floats; clear then rewinds it for the next writes.
        if (index > 0) {
            data.flip();
            render();
            index = 0;
            data.clear();
        }
    }

    /**
     * Draw a texture.
     *
     * @param texture    The texture to use.
     * @param x          The x position.
     * @param y          The y position.
     * @param width      Sprite width.
     * @param height     Sprite height.
     * @param originX    Origin x-axis offset.
     * @param originY    Origin y-axis offset.
     * @param rotation   Number of degrees to rotate.
     * @param x1         The first x-coordinate.
     * @param y1         The first y-coordinate.
     * @param x2         The second x-coordinate.
     * @param y2         The second y-coordinate.
     * @param mirror     The mirror type to use.
     */
    public void draw(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, float x1, float y1, float x2, float y2, byte mirror) {
        // Any needed flush happens before this sprite writes a vertex, so one sprite never spans
        // two textures.
        checkFlush(texture);

        // Mirroring swaps texture coordinates, not positions. The quad stays in place and the
        // image flips inside it.
        if ((mirror & Mirror.horizontal) != 0) {
            drawTemp = x1;
            x1 = x2;
            x2 = drawTemp;
        }

        if ((mirror & Mirror.vertical) != 0) {
            drawTemp = y1;
            y1 = y2;
            y2 = drawTemp;
        }

        /* Do the rotational transformation if necessary. */
        if (rotation != 0) {
            /* Set up temporary variables. */
            drawP1x = -originX;
            drawP1y = -originY;
            drawP2x = width - originX;
            drawP2y = -originY;
            drawP3x = width - originX;
            drawP3y = height - originY;
            drawP4x = -originX;
            drawP4y = height - originY;

            /* Setup some math variables. */
            drawRadians = (float) (rotation / 180f * Math.PI);
            // Corners are taken relative to the origin, rotated about it, then shifted back by
            // x+originX, y+originY. Example: origin 0,0, width 10, rotation 90 gives cos 0 and sin
            // 1, so the corner (10,0) moves to (0,10).
            drawCos = (float) Math.cos(drawRadians);
            drawSin = (float) Math.sin(drawRadians);

            /* Transform the points. */
            drawTlx = x + (drawCos * drawP1x - drawSin * drawP1y) + originX;
            drawTly = y + (drawSin * drawP1x + drawCos * drawP1y) + originY;
            drawTrx = x + (drawCos * drawP2x - drawSin * drawP2y) + originX;
            drawTry = y + (drawSin * drawP2x + drawCos * drawP2y) + originY;
            drawBrx = x + (drawCos * drawP3x - drawSin * drawP3y) + originX;
            drawBry = y + (drawSin * drawP3x + drawCos * drawP3y) + originY;
            drawBlx = x + (drawCos * drawP4x - drawSin * drawP4y) + originX;
            drawBly = y + (drawSin * drawP4x + drawCos * drawP4y) + originY;
        } else {
            // Without rotation the origin is unused, and the corners are plain offsets from x,y.
            drawTlx = x;
            drawTly = y;
            drawTrx = x + width;
            drawTry = y;
            drawBrx = x + width;
            drawBry = y + height;
            drawBlx = x;
            drawBly = y + height;
        }

        /* Draw the vertices. */
        vertex(drawTlx, drawTly, x1, y1); // tl
        // The two triangles tl-tr-bl and tr-br-bl share the tr-bl diagonal. Each vertex gets the
        // texture corner that matches its position.
        vertex(drawTrx, drawTry, x2, y1); // tr
        vertex(drawBlx, drawBly, x1, y2); // bl
        vertex(drawTrx, drawTry, x2, y1); // tr
        vertex(drawBrx, drawBry, x2, y2); // br
        vertex(drawBlx, drawBly, x1, y2); // bl
    }

    /**
     * Draw an outline.
     *
     * @param texture    The texture to use.
     * @param x          The x position.
     * @param y          The y position.
     * @param width      Sprite width.
     * @param height     Sprite height.
     * @param originX    Origin x-axis offset.
     * @param originY    Origin y-axis offset.
     * @param rotation   Number of degrees to rotate.
     * @param x1         The first x-coordinate.
     * @param y1         The first y-coordinate.
     * @param x2         The second x-coordinate.
     * @param y2         The second y-coordinate.
     * @param mirror     The mirror type to use.
     * @param sides      The sides to draw (refer to Outline).
     */
    public void outline(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, float x1, float y1, float x2, float y2, byte mirror, short sides) {
        // The corner setup matches draw. Only the emitted quads differ.
        checkFlush(texture);

        if ((mirror & Mirror.horizontal) != 0) {
            drawTemp = x1;
            x1 = x2;
            x2 = drawTemp;
        }

        if ((mirror & Mirror.vertical) != 0) {
            drawTemp = y1;
            y1 = y2;
            y2 = drawTemp;
        }

        /* Do the rotational transformation if necessary. */
        if (rotation != 0) {
            /* Set up temporary variables. */
            drawP1x = -originX;
            drawP1y = -originY;
            drawP2x = width - originX;
            drawP2y = -originY;
            drawP3x = width - originX;
            drawP3y = height - originY;
            drawP4x = -originX;
            drawP4y = height - originY;

            /* Setup some math variables. */
            drawRadians = (float) (rotation / 180f * Math.PI);
            drawCos = (float) Math.cos(drawRadians);
            drawSin = (float) Math.sin(drawRadians);

            /* Transform the points. */
            drawTlx = x + (drawCos * drawP1x - drawSin * drawP1y) + originX;
            drawTly = y + (drawSin * drawP1x + drawCos * drawP1y) + originY;
            drawTrx = x + (drawCos * drawP2x - drawSin * drawP2y) + originX;
            drawTry = y + (drawSin * drawP2x + drawCos * drawP2y) + originY;
            drawBrx = x + (drawCos * drawP3x - drawSin * drawP3y) + originX;
            drawBry = y + (drawSin * drawP3x + drawCos * drawP3y) + originY;
            drawBlx = x + (drawCos * drawP4x - drawSin * drawP4y) + originX;
            drawBly = y + (drawSin * drawP4x + drawCos * drawP4y) + originY;
        } else {
            drawTlx = x;
            drawTly = y;
            drawTrx = x + width;
            drawTry = y;
            drawBrx = x + width;
            drawBry = y + height;
            drawBlx = x;
            drawBly = y + height;
        }

        /* See which sides they need. */
        if ((sides & Outline.top) != 0)
            vertices(drawTrx, drawTry - 1, drawBrx, drawBry - 1, drawBlx, drawBly - 1, drawTlx, drawTly - 1, x1, y1, x2, y2);

        // Each set bit draws the whole sprite again, shifted one unit in that direction; top moves
        // every corner up by 1 in y. Each bit adds six vertices, so heavy adds 48.
        if ((sides & Outline.topRight) != 0)
            vertices(drawTrx + 1, drawTry - 1, drawBrx + 1, drawBry - 1, drawBlx + 1, drawBly - 1, drawTlx + 1, drawTly - 1, x1, y1, x2, y2);

        if ((sides & Outline.right) != 0)
            vertices(drawTrx + 1, drawTry, drawBrx + 1, drawBry, drawBlx + 1, drawBly, drawTlx + 1, drawTly, x1, y1, x2, y2);

        if ((sides & Outline.bottomRight) != 0)
            vertices(drawTrx + 1, drawTry + 1, drawBrx + 1, drawBry + 1, drawBlx + 1, drawBly + 1, drawTlx + 1, drawTly + 1, x1, y1, x2, y2);

        if ((sides & Outline.bottom) != 0)
            vertices(drawTrx, drawTry + 1, drawBrx, drawBry + 1, drawBlx, drawBly + 1, drawTlx, drawTly + 1, x1, y1, x2, y2);

        if ((sides & Outline.bottomLeft) != 0)
            vertices(drawTrx - 1, drawTry + 1, drawBrx - 1, drawBry + 1, drawBlx - 1, drawBly + 1, drawTlx - 1, drawTly + 1, x1, y1, x2, y2);

        if ((sides & Outline.left) != 0)
            vertices(drawTrx - 1, drawTry, drawBrx - 1, drawBry, drawBlx - 1, drawBly, drawTlx - 1, drawTly, x1, y1, x2, y2);

        if ((sides & Outline.topLeft) != 0)
            vertices(drawTrx - 1, drawTry - 1, drawBrx - 1, drawBry - 1, drawBlx - 1, drawBly - 1, drawTlx - 1, drawTly - 1, x1, y1, x2, y2);
    }

    /**
     * Set variables to a orthographic view.
     *
     * @param matrix    The projection matrix.
     * @param left      The left coordinate.
     * @param right     The right coordinate.
     * @param bottom    The bottom coordinate.
     * @param top       The top coordinate.
     * @return The orthographic projection matrix.
     */
    private Matrix4f toOrthographic(Matrix4f matrix, float left, float right, float bottom, float top) {
        // A null matrix gets a freshly allocated one. Otherwise the given matrix is overwritten
        // and returned.
        if (matrix == null)
            matrix = new Matrix4f();
        // This maps left..right to -1..1 and bottom..top to -1..1, and leaves z as is. Example:
        // left 0, right 800 gives m00 0.0025 and m03 -1, so x 800 maps to 1.
        matrix.m00 = 2 / (right - left);
        matrix.m10 = 0;
        matrix.m20 = 0;
        matrix.m30 = 0;
        matrix.m01 = 0;
        matrix.m11 = 2 / (top - bottom);
        matrix.m21 = 0;
        matrix.m31 = 0;
        matrix.m02 = 0;
        matrix.m12 = 0;
        matrix.m22 = 1;
        matrix.m32 = 0;
        matrix.m03 = -(right + left) / (right - left);
        matrix.m13 = -(top + bottom) / (top - bottom);
        matrix.m23 = 0;
        matrix.m33 = 1;
        return matrix;
    }

    /**
     * Add a vertex to the batch.
     *
     * @param x        The x position.
     * @param y        The y position.
     * @param u        The texture x-coordinate.
     * @param v        The texture y-coordinate.
     */
    private void vertex(float x, float y, float u, float v) {
        // Positions are rounded to whole units, so sprites land on pixel boundaries.
        data.put(Math.round(x));
        data.put(Math.round(y));
        // The color is always opaque white. The write order must match attribLocation: 2 position
        // floats, 4 color floats, 2 texcoord floats.
        data.put(1);
        data.put(1);
        data.put(1);
        data.put(1);
        data.put(u);
        data.put(v);
        // index counts vertices, not floats or sprites.
        index++;
    }

    /**
     * Draw a outline on a sprite.
     *
     * @param trX    Top right x vertex.
     * @param trY    Top right y vertex.
     * @param brX    Bottom right x vertex.
     * @param brY    Bottom right y vertex.
     * @param blX    Bottom left x vertex.
     * @param blY    Bottom left y vertex.
     * @param tlX    Top left x vertex.
     * @param tlY    Top left y vertex.
     * @param x1     The first x-coordinate.
     * @param y1     The first y-coordinate.
     * @param x2     The second x-coordinate.
     * @param y2     The second y-coordinate.
     */
    private void vertices(float trX, float trY, float brX, float brY, float blX, float blY, float tlX, float tlY, float x1, float y1, float x2, float y2) {
        // This uses the same triangle order and corner mapping as draw.
        vertex(tlX, tlY, x1, y1); // tl
        vertex(trX, trY, x2, y1); // tr
        vertex(blX, blY, x1, y2); // bl
        vertex(trX, trY, x2, y1); // tr
        vertex(brX, brY, x2, y2); // br
        vertex(blX, blY, x1, y2); // bl
    }

    /**
     * Check to see if sprite batches needs to be finished.
     *
     * @param texture The next texture to render with.
     */
    private void checkFlush(Texturable texture) {
        // A null texturable, or one without a texture, flushes only near capacity; otherwise its
        // vertices join the current batch.
        if (texture == null || texture.getTexture() == null) {
            if (index > indexLimit - 48) flush();
            return;
        }
        // Changing texture, or lacking room for a heavy outline's 48 vertices, sends the queued
        // vertices first and then records the new texture.
        if (texture.getTexture() != this.texture || index > indexLimit - 48) {
            flush();
            this.texture = texture.getTexture();
        }
    }

    /**
     * Render and draw the current sprites.
     */
    private void render() {
        // Bind the used texture.
        if (texture != null) {
            // With no texture recorded, nothing is bound here and the previous binding stays in
            // effect.
            texture.bind();
        }

        // Commit the raw vertex data to the rendering pipeline side.
        data.draw(0, index);
    }
}
