package engine.input;

/**
 * Receives mouse events in game coordinates.
 */
public interface Clickable {
    public void mousePress(int x, int y, byte button);
    public void mouseRelease(int x, int y, byte button);
    public void mouseScroll(int x, int y, int scroll);
    public void mouseMove(int x, int y);
}
