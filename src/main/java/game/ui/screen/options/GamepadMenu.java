/*
 * Lets the player choose which listed controller becomes gamepad 0. Option 0, NONE, stores index
 * -1, and each later option stores the position of its controller in Game.getControllers(). After
 * any choice the button icon theme is updated and the menu is reset and hidden.
 */
package game.ui.screen.options;

import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.ui.ButtonIcon;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

public class GamepadMenu extends Menu {

	public static final int boxWidth = 24 * 8;

	private static final int nameMaxLength = 21;

	public GamepadMenu(int x, int y) {

		super(x, y, boxWidth, 0, true);
		enableCurtain();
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
			sep = 12;

		add(new MenuOption(this, x, y, "NONE") {

			@Override
			public void action() {

				super.action();
				Game.setGamepadIndex((byte) 0, (byte) -1);
				ButtonIcon.updateTheme();
				parent.reset();
				parent.hide();
			}
		});

		for (byte
			i = 0,
			iCount = (byte) Game.getControllers().size();

			i < iCount;
			i++
		) {
			String name = Game.getControllers().get(i).getName();

			add(new MenuOption(this, x, y + sep + i * line, StringUtils.toMaxLength(name, nameMaxLength, true)) {

				private byte index; // index in Game.getControllers()

				@Override
				public void action() {

					super.action();
					Game.setGamepadIndex((byte) 0, index);
					ButtonIcon.updateTheme();
					parent.reset();
					parent.hide();
				}

				@Override
				protected int solvePaletteId() {

					// Controllers that report they are not connected are drawn with the red
					// palette.
					if (index != -1 && !Game.getControllers().get(index).isConnected())
						return Data.Palettes.uiRed;
					return super.solvePaletteId();
				}

				private MenuOption set(byte index) {

					this.index = index;
					return this;
				}
			}.set(i));
		}

		// One 12-high row per controller, one more for NONE, plus 12; two controllers give 12 + 3
		// * 12 = 48.
		height = 12 + (Game.getControllers().size() + 1) * 12;
		refresh();
		// Adding 1 maps the stored index to its option: -1 selects NONE, and controller 0 selects
		// option 1.
		setDefaultSelection(Game.getGamepadIndex((byte) 0) + 1);
	}
}
