/*
 * Declares one render operation that reports its outcome as a boolean.
 */
package engine.video.render;

public interface Renderable
{
	public boolean render();
}
