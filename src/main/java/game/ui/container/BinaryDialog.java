package game.ui.container;

import game.Data;
import game.Game;
import game.ui.ControlIcon;
import game.ui.Text;
import game.ui.UIContainer;

/**
 * Two-choice modal dialog; button 4 calls action() and button 5 calls cancel(). Subclasses
 * override action() to do the work, since the base version only plays a sound.
 */
public abstract class BinaryDialog extends ModalContainer {

	public static final int layoutHeight = 40;

	private UIContainer parent;

	private Text caption;

	private Text actionText, cancelText;
	private ControlIcon actionIcon, cancelIcon;

	/**
	 * Public constructor.
	 *
	 * @param x				Horizontal coordinate.
	 * @param y				Vertical coordinate.
	 * @param width			Width of the dialog box.
	 * @param parent		Container from which the dialog is to take focus.
	 * @param caption		Caption to be displayed.
	 * @param stringAction	Action text prompt.
	 * @param stringCancel	Cancel text prompt.
	 */
	public BinaryDialog(int x, int y, int width, UIContainer parent, String caption, String stringAction, String stringCancel) {
		super(x, y, width, BinaryDialog.layoutHeight, true);

		this.parent = parent;

		// Centres the caption assuming 8 pixels per character: a 10-character caption in a
		// 200-wide box starts at x + 100 - 40 = x + 60.
		this.caption = new Text(this.x + (this.width / 2) - (((caption.length() * 8) / 2)), this.y + 8, caption, true);

		// Coordinates of the prompts and icons are left at zero here and laid out by refresh(),
		// which depends on the final dialog position.
		this.actionText = new Text(0, 0, stringAction, true);
		this.cancelText = new Text(0, 0, stringCancel, true);

		this.actionIcon = new ControlIcon(0, 0, (byte) 4);
		this.cancelIcon = new ControlIcon(0, 0, (byte) 5);
	}

	/**
	 * Invoked action method to be overridden as necessary.
	 */
	public void action() {
		// The base action neither hides the dialog nor returns focus; an override that closes the
		// dialog has to do that itself.
		Game.playSoundEffect(Data.SoundEffects.menuAction, (byte) 0, true);
	}

	/**
	 * Invoked cancel method to be overriden as necessary.
	 */
	public void cancel() {
		// Hiding first and then focusing the parent hands input back to the container that opened
		// the dialog.
		this.hide();
		this.parent.focus();

		Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte) 0, true);
	}

	/**
	 * Public dialog call.
	 */
	public void call() {
		super.show();
		super.focus();
	}

	/* (non-Javadoc)
	 * @see game.ui.container.ModalContainer#refresh()
	 */
	@Override public void refresh() {
		super.refresh();

		// Centres the whole "icon + action text + gap + icon + cancel text" row, counting each
		// icon as one 8-pixel cell: the +3 covers the action icon plus a two-cell gap, and the 2
		// covers the cancel icon plus its spacing.
		this.actionIcon.setCoordinates(this.x + (this.width / 2) - ((((this.actionText.getValue().length() + 3) + (2 + this.cancelText.getValue().length())) * 8) / 2), this.y + 24);
		this.actionText.setCoordinates(this.actionIcon.x + 8, this.y + 24);

		// The cancel icon begins three cells past the end of the action text, matching the +3 used
		// in the centring sum above.
		this.cancelIcon.setCoordinates(this.actionText.x + ((this.actionText.getValue().length() + 3) * 8), this.y + 24);
		this.cancelText.setCoordinates(this.cancelIcon.x + 8, this.y + 24);

		this.actionIcon.refresh();
		this.cancelIcon.refresh();
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#inputPress(byte, byte)
	 */
	@Override public void inputPress(byte port, byte button) {
		// Input is ignored while the open animation is running, so a press cannot act on a dialog
		// that has not finished drawing.
		if (this.isTransitioning()) {
			return;
		}

		switch(button) {
			case 4:
				this.action();
				break;

			case 5:
				this.cancel();
				break;
		}

		/**
		 * Refresh the interface when user changes the control scheme.
		 */
		if(Game.hasLastEventSourceChanged() == true) {
			this.refresh();
		}
	}

	/* (non-Javadoc)
	 * @see game.ui.container.ModalContainer#render()
	 */
	@Override public boolean render() {
		/**
		 * Invoke the base render method to handle transitions.
		 */
		if (super.render() != true) {
			return false;
		}

		this.caption.render();

		this.actionIcon.render();
		this.actionText.render();

		this.cancelIcon.render();
		this.cancelText.render();

		return true;
	}

}
