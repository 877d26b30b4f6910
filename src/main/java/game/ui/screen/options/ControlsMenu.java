/*
 * Shows and edits the bindings for nine controls, LEFT through CHAT, and draws each control's
 * keyboard binding and gamepad-0 binding as icons beside its option. Choosing a control passes its
 * index and label to the ButtonDialog, and SET ALL passes every index in order. GAMEPAD opens the
 * GamepadMenu beside this box, and DETECT DEVICE CHANGE re-runs controller detection. refresh
 * reloads every icon and the gamepad label from Game. Options are indexed in the order loadOptions
 * adds them, and the move overrides depend on that order to jump between the two columns.
 */
package game.ui.screen.options;

import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.function.TimedFunction;
import game.ui.ButtonIcon;
import game.ui.Instructions;
import game.ui.Text;
import game.ui.UIContainer;
import game.ui.container.ButtonDialog;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

public class ControlsMenu extends Menu {

	public static final int
		boxWidth = 28 * 8,
		boxHeight = 16 * 8;

	private static final int
		colLeftOffsetX = 2 * 8,
		colRightOffsetX = 16 * 8,
		kbOffsetX = 8 * 8,
		gpOffsetX = 10 * 8;

	/**
	 * Longest gamepad name that refreshGamepad keeps before StringUtils.toMaxLength cuts it.
	 */
	private static final int gamepadMaxLength = 25;

	/**
	 * Control indices in the same order as setAllStrings. They match the single indices that each
	 * option passes to buttonDialog.call and that refresh reads.
	 */
	private static final byte[] setAllControls = {
		0, 1, 2, 3, 4, 5, 6, 7, 8
	};

	private static final String[] setAllStrings = {
		"LEFT", "RIGHT", "UP", "DOWN", "ACTION", "BACK", "LOOK", "MENU", "CHAT"
	};

	private Text gamepad;
	private ButtonIcon leftButtonKb, rightButtonKb, upButtonKb, downButtonKb, actionButtonKb, backButtonKb,
		lookButtonKb, menuButtonKb, chatButtonKb;
	private ButtonIcon leftButtonGp, rightButtonGp, upButtonGp, downButtonGp, actionButtonGp, backButtonGp,
		lookButtonGp, menuButtonGp, chatButtonGp;
	/**
	 * Opened and focused by the GAMEPAD option.
	 */
	private ButtonDialog buttonDialog;
	private GamepadMenu gamepadMenu;

	public ControlsMenu(int x, int y) {

		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();

		int
			line = 12,
			sep = 4;

		// The label sits one line below the GAMEPAD option, at this.y + 20. The icon rows start
		// line + sep lower, at this.y + 36, which is the same y that loadOptions gives the LEFT
		// and ACTION options.
		gamepad = new Text(this.x + colLeftOffsetX, this.y + 8 + line, "");

		// Keyboard icons sit kbOffsetX right of their column's option, and gamepad icons sit
		// gpOffsetX right of it. In the left column that puts them at this.x + 80 and this.x + 96.
		// Each icon steps down by line, one row per option.
		leftButtonKb = new ButtonIcon(this.x + colLeftOffsetX + kbOffsetX, gamepad.y + line + sep);
		rightButtonKb = new ButtonIcon(leftButtonKb.x, leftButtonKb.y + line);
		upButtonKb = new ButtonIcon(rightButtonKb.x, rightButtonKb.y + line);
		downButtonKb = new ButtonIcon(upButtonKb.x, upButtonKb.y + line);
		actionButtonKb = new ButtonIcon(this.x + colRightOffsetX + kbOffsetX, leftButtonKb.y);
		backButtonKb = new ButtonIcon(actionButtonKb.x, actionButtonKb.y + line);
		lookButtonKb = new ButtonIcon(backButtonKb.x, backButtonKb.y + line);
		menuButtonKb = new ButtonIcon(lookButtonKb.x, lookButtonKb.y + line);
		chatButtonKb = new ButtonIcon(menuButtonKb.x, menuButtonKb.y + line);

		leftButtonGp = new ButtonIcon(this.x + colLeftOffsetX + gpOffsetX, gamepad.y + line + sep);
		rightButtonGp = new ButtonIcon(leftButtonGp.x, leftButtonGp.y + line);
		upButtonGp = new ButtonIcon(rightButtonGp.x, rightButtonGp.y + line);
		downButtonGp = new ButtonIcon(upButtonGp.x, upButtonGp.y + line);
		actionButtonGp = new ButtonIcon(this.x + colRightOffsetX + gpOffsetX, leftButtonGp.y);
		backButtonGp = new ButtonIcon(actionButtonGp.x, actionButtonGp.y + line);
		lookButtonGp = new ButtonIcon(backButtonGp.x, backButtonGp.y + line);
		menuButtonGp = new ButtonIcon(lookButtonGp.x, lookButtonGp.y + line);
		chatButtonGp = new ButtonIcon(menuButtonGp.x, menuButtonGp.y + line);

		buttonDialog = new ButtonDialog(this);
		// Placed at this.x + width, so it opens against the right edge of this box.
		gamepadMenu = new GamepadMenu(this.x + width, this.y);

		setChildren(new UIContainer[] { buttonDialog, gamepadMenu });
	}

	@Override
	public void refresh() {

		super.refresh();
		refreshGamepad();
		// Byte n fetches the binding of control n, the same numbering buttonDialog.call uses.
		// Every gamepad lookup asks about slot 0.
		leftButtonKb.set(Game.getKeyboardButton((byte) 0));
		rightButtonKb.set(Game.getKeyboardButton((byte) 1));
		upButtonKb.set(Game.getKeyboardButton((byte) 2));
		downButtonKb.set(Game.getKeyboardButton((byte) 3));
		actionButtonKb.set(Game.getKeyboardButton((byte) 4));
		backButtonKb.set(Game.getKeyboardButton((byte) 5));
		lookButtonKb.set(Game.getKeyboardButton((byte) 6));
		menuButtonKb.set(Game.getKeyboardButton((byte) 7));
		chatButtonKb.set(Game.getKeyboardButton((byte) 8));
		leftButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 0));
		rightButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 1));
		upButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 2));
		downButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 3));
		actionButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 4));
		backButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 5));
		lookButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 6));
		menuButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 7));
		chatButtonGp.set(Game.getGamepadButton((byte) 0, (byte) 8));
		Instructions.update();
	}

	@Override
	public boolean render() {

		if (!super.render())
			return false;
		Game.palette(Data.Palettes.uiBlack);
		gamepad.render();
		leftButtonKb.render();
		rightButtonKb.render();
		upButtonKb.render();
		downButtonKb.render();
		actionButtonKb.render();
		backButtonKb.render();
		lookButtonKb.render();
		menuButtonKb.render();
		chatButtonKb.render();
		leftButtonGp.render();
		rightButtonGp.render();
		upButtonGp.render();
		downButtonGp.render();
		actionButtonGp.render();
		backButtonGp.render();
		lookButtonGp.render();
		menuButtonGp.render();
		chatButtonGp.render();
		// The dialog and the gamepad menu are drawn after every icon.
		buttonDialog.render();
		gamepadMenu.render();
		return true;
	}

	@Override
	protected void instructions() {

		super.instructions();
		instructions.add((byte) 2, "");
		instructions.add((byte) 3, "MOVE");
		instructions.add((byte) 4, "SELECT");
		instructions.add((byte) 5, "BACK");
	}

	@Override
	protected void loadOptions() {

		int
			x = this.x + 2 * 8,
			y = this.y + 8,
			line = 12,
			sep = 4;

		add(new MenuOption(this, x, y, "GAMEPAD") {

			@Override
			public void action() {

				super.action();
				gamepadMenu.show();
				gamepadMenu.focus();
			}
		});

		// Moves from the GAMEPAD row at this.y + 8 down to this.y + 36, leaving room for the
		// gamepad label in between.
		add(new MenuOption(this, x, y += line * 2 + sep, "LEFT") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 0, "LEFT");
			}

			// Both sideways moves jump to index 5, which is ACTION on the same row of the right
			// column. Indices count options in add order, with GAMEPAD at 0.
			@Override
			public void moveLeft() {

				parent.select(5);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(5);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "RIGHT") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 1, "RIGHT");
			}

			@Override
			public void moveLeft() {

				parent.select(6);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(6);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "UP") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 2, "UP");
			}

			@Override
			public void moveLeft() {

				parent.select(7);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(7);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "DOWN") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 3, "DOWN");
			}

			@Override
			public void moveLeft() {

				parent.select(8);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(8);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			// Down would otherwise reach index 5 (ACTION), the next option in add order. Instead
			// it lands on SET ALL at index 10, below the left column.
			@Override
			public void moveDown() {

				parent.select(10);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		// The right column restarts at the same y as LEFT, so rows pair LEFT/ACTION, RIGHT/BACK,
		// UP/LOOK and DOWN/MENU, and CHAT has no left partner.
		x = this.x + colRightOffsetX;
		y = this.y + 8 + line * 2 + sep;

		add(new MenuOption(this, x, y, "ACTION") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 4, "ACTION");
			}

			@Override
			public void moveLeft() {

				parent.select(1);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(1);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			// Up from the top of the right column goes to GAMEPAD at index 0.
			@Override
			public void moveUp() {

				parent.select(0);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "BACK") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 5, "BACK");
			}

			@Override
			public void moveLeft() {

				parent.select(2);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(2);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "LOOK") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 6, "LOOK");
			}

			@Override
			public void moveLeft() {

				parent.select(3);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(3);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "MENU") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 7, "MENU");
			}

			@Override
			public void moveLeft() {

				parent.select(4);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(4);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		add(new MenuOption(this, x, y += line, "CHAT") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call((byte) 8, "CHAT");
			}

			// With no left-column option on its row, CHAT sends both sideways moves to SET ALL at
			// index 10.
			@Override
			public void moveLeft() {

				parent.select(10);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(10);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		// SET ALL returns to the left column one line below CHAT, at this.y + 96.
		x = this.x + 2 * 8;
		add(new MenuOption(this, x, y += line, "SET ALL") {

			@Override
			public void action() {

				super.action();
				buttonDialog.call(setAllControls, setAllStrings);
			}

			@Override
			public void moveLeft() {

				parent.select(9);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			@Override
			public void moveRight() {

				parent.select(9);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}

			// Up goes to DOWN at index 4, the last left-column control, instead of CHAT, which
			// comes just before it in add order.
			@Override
			public void moveUp() {

				parent.select(4);
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			}
		});

		// Placed sep + line below SET ALL, at this.y + 112 within the box's height of 128.
		add(new MenuOption(this, x, y += sep + line, "DETECT DEVICE CHANGE", Game.isControllerRedetectable()) {

			@Override
			public void action() {

				super.action();

				// Any exception from detection is dropped, so the option is still disabled and the
				// timer is still queued.
				try {
					Game.detectControllers();
				}
				catch (Exception exception) { }

				setEnabled(false);
				// The TimedFunction built with 60 re-enables this option and redraws the gamepad
				// label. set passes in the option, because this inside the anonymous function
				// names the function.
				Game.queue(new TimedFunction(60) {

					private MenuOption option;

					@Override
					public void call() {

						option.setEnabled(true);
						refreshGamepad();
					}

					private TimedFunction set(MenuOption option) {

						this.option = option;
						return this;
					}
				}.set(this));
			}
		});
	}

	/**
	 * Writes a fixed prefix character followed by the gamepad-0 name cut to gamepadMaxLength. It
	 * writes (None) instead when Game.getGamepadIndex returns -1 for that slot.
	 */
	private void refreshGamepad() {

		gamepad.setValue(String.valueOf('\u012d') + (Game.getGamepadIndex((byte) 0) != -1 ?
			StringUtils.toMaxLength(Game.getGamepadName((byte) 0), gamepadMaxLength, true) : "(None)"));
	}
}
