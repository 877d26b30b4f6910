package engine.video.render;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * The simple vertex container.
 */
public class VertexArray {
    /** The vertex attributes. */
    private VertexAttribute[] attributes;
    /** The number of floats per vertex. */
    private int size;
    /** The stride. */
    private int stride;
    /** The data. */
    private FloatBuffer buffer;

    // draw is mainly to cache the variables in the draw method

    /** The draw offset. */
    private int drawOffset;
    /** The draw index. */
    private int drawIndex;

    /**
     * Create a new vertex array.
     *
     * @param vertexCount The maximum amount of vertices.
     * @param attributes  The attributes to associate this vertex array to.
     */
    public VertexArray(int vertexCount, VertexAttribute[] attributes) {
        this.attributes = attributes;
        for (VertexAttribute attribute : attributes) {
            size += attribute.size;
        }
        // The stride is in bytes: 8 floats times 4 bytes gives 32.
        stride = size * 4;
        // The buffer holds vertexCount times the floats per vertex.
        buffer = BufferUtils.createFloatBuffer(vertexCount * size);
    }

    /**
     * Add a float to the buffer.
     *
     * @param value The value to add.
     */
    public void put(float value) {
        buffer.put(value);
    }

    /**
     * Flip the buffer.
     */
    public void flip() {
        buffer.flip();
    }

    /**
     * Clear the buffer.
     */
    public void clear() {
        buffer.clear();
    }

    /**
     * Draw the contents of this vertex
     * buffer.
     *
     * @param offset The first vertex to draw.
     * @param count  The vertex count.
     */
    public void draw(int offset, int count) {
        // Each attribute starts at the float offset of the sizes before it: position 0, color 2,
        // texcoord 6. All of them share one stride.
        drawOffset = 0;
        drawIndex = 0;
        while (drawIndex < attributes.length) {
            buffer.position(drawOffset);
            GL20.glEnableVertexAttribArray(attributes[drawIndex].location);
            GL20.glVertexAttribPointer(attributes[drawIndex].location, attributes[drawIndex].size, false, stride, buffer);
            drawOffset += attributes[drawIndex].size;
            drawIndex++;
        }

        // offset and count are in vertices, not floats.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, offset, count);

        drawIndex = 0;
        while (drawIndex < attributes.length) {
            // The arrays are disabled afterwards so they do not stay enabled for other draw code.
            GL20.glDisableVertexAttribArray(attributes[drawIndex].location);
            drawIndex++;
        }
    }
}
