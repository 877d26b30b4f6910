/*
 * Prompts the user to press a key or gamepad input and binds what was pressed to a chosen control
 * through Game.bind. The single call stores the target control, lays out the centred prompt and
 * opens the dialog. The array call stores parallel control and caption arrays and walks an index
 * through them, re-entering the single call after each captured input until the batch is done. The
 * count field tells the two modes apart: zero means one binding, so the first capture closes the
 * dialog and returns focus to the parent.
 */
package game.ui.container;

import engine.kernel.utility.StringUtils;

import game.Game;
import game.constant.Strings;
import game.ui.ButtonIcon;
import game.ui.Text;
import game.ui.UIContainer;

public class ButtonDialog extends ModalContainer {

	private final static int layoutWidth = 336;
	private final static int layoutHeight = 36;

	protected UIContainer parent;

	/**
	 * Control that the next captured input is bound to; each single call overwrites it.
	 */
	protected byte button;
	protected Text text[];

	protected ButtonIcon escapeIcon;

	private byte[] buttons;
	private String[] captions;
	private int index;
	/**
	 * Number of entries in the running batch; zero means no batch, and the escape path resets it
	 * to zero so any remaining entries are dropped.
	 */
	private int count;

	/**
	 * Public constructor.
	 *
	 * @param parent	Parent container that monitors the dialog.
	 */
	public ButtonDialog(UIContainer parent) {
		super(48, 102, 336, 36, true);

		this.parent = parent;

		this.text = new Text[2];
		this.text[0] = new Text(0, 110, true);
		this.text[1] = new Text(0, 122, true);

		this.escapeIcon = new ButtonIcon(1);
		this.count = 0;
	}

	/**
	 * Calls the button dialog.
	 *
	 * @param button
	 * @param caption
	 */
	public void call(byte button, String caption) {
		this.button = button;

		String message[] = new String[2];
		message[0] = StringUtils.replace(Strings.dialogButton[0], new String[] {caption});
		message[1] = Strings.dialogButton[1];

		this.text[0].setValue(message[0]);
		// Centres each line about x = 216 (48 + 336 / 2) at 8 pixels per character; a 20-character
		// line starts at 216 - 80 = 136.
		this.text[0].setCoordinates(216 - ((message[0].length() * 8) / 2), this.text[0].y);
		this.text[1].setValue(message[1]);
		this.text[1].setCoordinates(216 - ((message[1].length() * 8) / 2), this.text[1].y);
		// The icon sits nine characters (72 pixels) past the start of the second line.
		this.escapeIcon.setCoordinates(this.text[1].x + 72, this.text[1].y);

		this.show();
		this.focus();
	}

	/**
	 * Calls a batch of button dialogs.
	 *
	 * @param buttons
	 * @param captions
	 */
	public void call(byte[] buttons, String[] captions) {
		// Empty or mismatched arrays return at once, leaving the dialog hidden and its state
		// unchanged.
		if ((buttons.length == 0)
		|| (captions.length == 0)
		|| (buttons.length != captions.length)) {
			return;
		}

		// The arrays are stored, not copied, so later prompts read whatever they hold when
		// reached.
		this.buttons = buttons;
		this.captions = captions;

		this.index = 0;
		this.count = this.buttons.length;
		this.call(this.buttons[this.index], this.captions[this.index]);
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#inputPress(byte, byte)
	 */
	@Override
	public void inputPress(byte port, byte button) {
		if (this.isTransitioning()) {
			return;
		}

		int kbEvent;
		String gpEvent;

		// The keyboard is checked first; -1 means no key event, and only then is the gamepad on
		// the pressing port tried.
		kbEvent = Game.getKeyboardEvent();
		if (kbEvent != -1) {
			// Escape key aborts the binding.
			if (kbEvent == 1) {
				this.count = 0;
				this.hide();
				this.parent.focus();

				return;
			}

			Game.bind(this.button, kbEvent);

			// With three controls, index goes 0, 1, 2 with a re-call each time; the third capture
			// makes index 3, equal to count, so the dialog closes.
			if (this.count > 0) {
				this.index++;
				if (this.index < this.count) {
					this.call(this.buttons[this.index], this.captions[this.index]);

					return;
				}

				this.hide();
				this.parent.focus();

				return;
			}

			this.hide();
			this.parent.focus();

			return;
		}

		gpEvent = Game.getGamepadEvent(port);
		if (gpEvent != null) {
			// Gamepad bindings are made per port, unlike keyboard bindings.
			Game.bind(port, this.button, gpEvent);

			if (this.count > 0) {
				this.index++;
				if (this.index < this.count) {
					this.call(this.buttons[this.index], this.captions[this.index]);

					return;
				}

				this.hide();
				this.parent.focus();

				return;
			}

			this.hide();
			this.parent.focus();

			return;
		}
	}

	/* (non-Javadoc)
	 * @see game.ui.container.ModalContainer#render()
	 */
	@Override
	public boolean render() {
		if (!super.render()) {
			return false;
		}

		// Text and icon are drawn only after the base render has finished its opening transition.
		int iCount = this.text.length;
		for (int i = 0; i < iCount; i++) {
			this.text[i].render();
		}

		this.escapeIcon.render();

		return true;
	}

}
