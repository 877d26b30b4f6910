package game.ui;

/**
 * Part of {@link UI} layout system. UI components can be
 * drawn and also manage their own input.
 */
public abstract class UIScreen
extends UIComponent
{

	private UI parent;
	private UIContainer[] children;

	public UIScreen(UI parent)
	{
		this.parent = parent;
	}

	public void setChildren(UIContainer[] children) { this.children = children; }

	/**
	 * Null entries are skipped; if no child is visible focus is cleared and blind is called.
	 */
	public void focus()
	{
		if (this.children != null) {
			for (UIContainer child: this.children) {
				if (child != null && child.isVisible()) {
					child.focus();
					return;
				}
			}
		}
		this.parent.setFocus(null);
		this.blind();
	}

	public abstract void blind();

	public abstract boolean render();

}
