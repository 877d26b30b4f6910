package game.ui;

import engine.input.Inputtable;
import engine.kernel.type.geometry.IntRectangle;
import engine.video.render.Renderable;

/**
 * Base class for all UI elements. Extends IntRectangle for bounding box
 * and implements Inputtable + Renderable.
 */
public abstract class UIComponent
extends IntRectangle
implements Inputtable, Renderable
{

	/**
	 * Stays false while the IntRectangle constructor runs, so overrides called from it can tell
	 * the subclass fields are not ready yet.
	 */
	private boolean constructed;

	public UIComponent(int x, int y, int width, int height)
	{
		super(x, y, width, height);
		this.constructed = true;
	}

	public UIComponent(int x, int y)
	{
		super(x, y);
		this.constructed = true;
	}

	public UIComponent() { this(0, 0); }

	protected boolean isConstructed() { return this.constructed; }

	public void inputPress(byte port, byte button)
	{
		/** Override me. **/
	}

	public void inputRelease(byte port, byte button)
	{
		/** Override me. **/
	}

	public abstract boolean render();

}
