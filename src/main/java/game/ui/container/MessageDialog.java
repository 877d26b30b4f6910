/*
 * Modal message box that shows a caption in a TextArea over a "press to continue" prompt and
 * closes on button 4 through action, which subclasses can override. Its size follows the caption:
 * refresh sets the height to 32 plus the caption height and recentres the box vertically about y =
 * 120, and setCoordinates carries the children along.
 */
package game.ui.container;

import game.Game;
import game.ui.ControlIcon;
import game.ui.Text;
import game.ui.TextArea;

public class MessageDialog extends ModalContainer {

	private static final int layoutWidth = 256;

	private static final int captionCharWidth = (int) Math.floor(layoutWidth / 8.0);
	private static final int captionCharHeight = 16;
	private TextArea caption;

	private Text buttonText;
	private ControlIcon buttonIcon;

	/**
	 * Public constructor.
	 */
	public MessageDialog() {
		super(88, 0, MessageDialog.layoutWidth, 0, true);

		this.caption = new TextArea(0, 0, MessageDialog.captionCharWidth, MessageDialog.captionCharHeight, 1, 0);
		this.buttonText = new Text(true);
		this.buttonIcon = new ControlIcon(0, 0, (byte) 4);
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#setCoordinates(int, int)
	 */
	@Override public void setCoordinates(int x, int y) {
		super.setCoordinates(x, y);

		if (this.isConstructed()) {
			this.caption.setCoordinates(this.x, this.y + 8);

			// The prompt sits 16 pixels above the bottom edge; the icon is six characters (48
			// pixels) past its start, filling the gap after "Press " in the prompt text.
			this.buttonText.setCoordinates(this.x + 48, this.y + this.height - 16);
			this.buttonIcon.setCoordinates(this.buttonText.x + 48, this.buttonText.y);
		}
	}

	/**
	 * Calls the dialog.
	 *
	 * @param caption
	 */
	public void call(String caption) {
		// Clearing first leaves exactly one caption in the area.
		this.caption.clear();
		this.caption.add(new Text(caption, true));

		this.show();
		this.focus();
	}

	/**
	 * Action method to be overridden as necessary.
	 */
	public void action() {
		this.hide();
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#inputPress(byte, byte)
	 */
	@Override public void inputPress(byte port, byte button) {
		if (this.isTransitioning()) {
			return;
		}

		switch(button) {
			case 4:
				this.action();
				// Returning here skips the control-scheme check after the action.
				return;
		}

		/**
		 * Refresh the interface when user changes the control scheme.
		 */
		if(Game.hasLastEventSourceChanged() == true) {
			this.refresh();
		}
	}

	/* (non-Javadoc)
	 * @see game.ui.container.ModalContainer#refresh()
	 */
	@Override public void refresh() {
		super.refresh();

		this.setDimensions(this.width, 32 + this.caption.height);
		// With a 16-pixel caption, height becomes 48 and y becomes 120 - 24 = 96; this
		// setCoordinates call also moves the caption and prompt.
		this.setCoordinates(this.x, 120 - (this.height / 2));

		this.buttonText.setValue("Press   to continue.");
		this.buttonIcon.refresh();
	}

	@Override public boolean render() {
		if (super.render() != true) {
			return false;
		}

		this.caption.render();

		this.buttonText.render();
		this.buttonIcon.render();

		return true;
	}

}
