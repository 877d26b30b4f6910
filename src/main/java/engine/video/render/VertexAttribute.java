package engine.video.render;

/**
 * The simple vertex attribute link.
 */
public class VertexAttribute {
    /** The attribute location. */
    public final int location;
    /** The attribute name. */
    public final String name;
    /** The attribute size. */
    public final int size;

    /**
     * Create a new vertex attribute.
     *
     * @param location The location
     * @param name     The name
     * @param size     The size.
     */
    public VertexAttribute(int location, String name, int size) {
        // location must match the shader's binding for this attribute. size is the number of
        // floats per vertex.
        this.location = location;
        this.name = name;
        this.size = size;
    }
}
