package game.ui;

import game.Game;

/**
 * Part of {@link UI} layout system. UI components can be
 * drawn and also manage their own input. Base class for
 * focusable elements that may hold child containers.
 */
public abstract class UIContainer
extends UIComponent
{

	private UIContainer[] children;
	private boolean visible;
	private boolean focused;
	protected Instructions instructions;

	public UIContainer(int x, int y, int width, int height)
	{
		super(x, y, width, height);
		this.visible = false;
		this.focused = false;
		// Runs from the constructor, before subclass field initialisers, so overrides must not
		// rely on them.
		this.instructions();
	}

	public UIContainer(int x, int y)
	{
		super(x, y);
		this.visible = false;
		this.focused = false;
		this.instructions();
	}

	public UIContainer() { this(0, 0); }

	public boolean isFocused() { return this.focused; }
	public boolean isVisible() { return this.visible; }

	public void setChildren(UIContainer[] children) { this.children = children; }

	/**
	 * Focus goes down to the first visible child, recursively; only a container with none visible
	 * takes focus itself. Null children are not skipped here.
	 */
	public void focus()
	{
		if (this.children != null) {
			for (UIContainer child: this.children) {
				if (child.isVisible()) {
					child.focus();
					return;
				}
			}
		}
		Game.ui.setFocus(this);
	}

	public void focused()
	{
		this.focused = true;
		this.refresh();
	}

	public void unfocused()
	{
		this.focused = false;
	}

	public void refresh()
	{
		/** Override me. **/
	}

	public void show() { this.visible = true; }

	public void hide()
	{
		this.visible = false;
		// Hiding the focused container moves focus back through the screen.
		if (this.isFocused()) Game.ui.resetFocus();
	}

	public boolean render()
	{
		if (!this.isVisible()) return false;
		return true;
	}

	protected void instructions()
	{
		/** Override me. **/
	}

}
