package engine.kernel;

/**
 * Something the engine runs once a pass while it is included.
 */
public interface Cyclable {
    /** Called once a pass while included. */
    public void cycle();

    /** Called when the engine includes this object. */
    public void included();

    /** Called when the engine excludes this object. */
    public void excluded();
}
