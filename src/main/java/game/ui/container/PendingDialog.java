/*
 * Modal waiting box that shows a caption with a "press to cancel" prompt; button 5 runs the cancel
 * Function passed to call. The one-argument call supplies a Function that invokes cancel(), which
 * only hides the dialog, so overriding cancel changes the default behaviour. Layout matches the
 * message dialog: refresh sets the height to 32 plus the caption height and centres the box about
 * y = 120, and setCoordinates moves the children.
 */
package game.ui.container;

import engine.kernel.function.Function;

import game.Game;
import game.ui.ControlIcon;
import game.ui.Text;
import game.ui.TextArea;

public class PendingDialog extends ModalContainer {

	private static final int layoutWidth = 256;

	private static final int captionCharWidth = (int) Math.floor(layoutWidth / 8.0);
	private static final int captionCharHeight = 16;
	private TextArea caption;

	// ____ BUTTONS ____ //
	private Function cancel;

	private Text buttonText;
	private ControlIcon buttonIcon;

	/**
	 * Public constructor.
	 */
	public PendingDialog() {
		super(88, 0, PendingDialog.layoutWidth, 0, true);

		this.caption = new TextArea(0, 0, PendingDialog.captionCharWidth, PendingDialog.captionCharHeight, 1, 0);

		this.buttonIcon = new ControlIcon(0, 0, (byte) 5);
		this.buttonText = new Text(true);
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#setCoordinates(int, int)
	 */
	@Override public void setCoordinates(int x, int y) {
		super.setCoordinates(x, y);

		if (this.isConstructed()) {
			this.caption.setCoordinates(this.x + 8, this.y + 8);

			// The prompt starts 72 pixels left of the box's centre; at x 88, width 256 that is 216
			// - 72 = 144, and the icon 48 pixels on fills the gap after "Press ".
			this.buttonText.setCoordinates(this.x + (this.width / 2) - 72, this.y + this.height - 16);
			this.buttonIcon.setCoordinates(this.buttonText.x + 48, this.buttonText.y);
		}
	}

	/**
	 * Default cancel method.
	 */
	public void cancel() {
		this.hide();
	}

	/**
	 * Calls the dialog.
	 *
	 * @param caption
	 * @param cancel
	 */
	public void call(String caption, Function cancel) {
		this.caption.clear();
		this.caption.add(new Text(caption, true));

		// Each call replaces the stored callback, so button 5 runs the one from the latest call.
		this.cancel = cancel;

		this.show();
		this.focus();
	}

	/**
	 * Calls the dialog with default cancel.
	 *
	 * @param caption
	 */
	public void call(String caption) {
		this.call(caption, new Function() {

			@Override public void call() {
				// Calling through cancel() lets a subclass override it and still be used by the
				// default.
				PendingDialog.this.cancel();
			}

		});
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#inputPress(byte, byte)
	 */
	@Override public void inputPress(byte port, byte button) {
		if (this.isTransitioning()) {
			return;
		}

		switch(button) {
			case 5:
				// Only the callback runs; the dialog hides only if that callback hides it.
				this.cancel.call();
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
		// A 16-pixel caption gives height 48 and y = 96; this setCoordinates call also repositions
		// the caption and prompt.
		this.setCoordinates(this.x, 120 - (this.height / 2));

		this.buttonText.setValue("Press   to cancel.");
		this.buttonIcon.refresh();
	}

	/* (non-Javadoc)
	 * @see game.ui.container.ModalContainer#render()
	 */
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
