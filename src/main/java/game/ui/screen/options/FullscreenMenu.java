/*
 * Lists the display resolutions that Game reports. Each option switches to its resolution and then
 * hands control back to the ResolutionMenu's confirm dialog. The box size is worked out from the
 * captions once the options are loaded. At most maxOptions rows are visible at a time: offset
 * names the first visible option, select moves it to keep the selection away from the edges, and
 * renderOptions and the blinking arrows in render follow it.
 */
package game.ui.screen.options;

import engine.input.Repeater;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

import org.lwjgl.opengl.Display;

public class FullscreenMenu extends Menu {

	private static final int maxOptions = 12;
	public static final int scrollTrigger = 3;

	private ResolutionMenu parent;
	private int[][] resolutions;
	/**
	 * Index of the first visible option. back and done reset it to 0, so the list reopens at the
	 * top.
	 */
	private int offset;
	private Repeater repeater;

	public FullscreenMenu(int x, int y, ResolutionMenu parent) {

		super(x, y, 0, 0, true);
		this.parent = parent;
		enableCurtain();

		Game.scanResolutions();
		resolutions = Game.getResolutions();
		offset = 0;
		repeater = new Repeater();
	}

	@Override
	public void select(int index) {

		super.select(index);

		int selected = solveSelected();

		// With 20 options: selecting 1 gives offset 0, and selecting 18 (past 20 - 3) gives offset
		// 8. Moving to 10 from offset 0 gives 10 - 12 + 3 = 1, which keeps the selection on the
		// tenth visible row.
		if (selected < scrollTrigger)
			offset = 0;
		else if (selected > getOptionCount() - scrollTrigger)
			offset = Math.max(getOptionCount() - maxOptions, 0);
		else if (selected < offset + scrollTrigger - 1)
			offset = selected - scrollTrigger + 1;
		else if (selected > offset + maxOptions - scrollTrigger)
			offset = selected - maxOptions + scrollTrigger;

		int
			x = this.x + 2 * 8,
			y = this.y + 8,
			line = 12,
			iCount = Math.min(getOptionCount() - offset, maxOptions);

		// Only the visible slice is repositioned, stacked from the top of the box. Options
		// scrolled out of view keep their old coordinates, but renderOptions skips them.
		for (byte i = 0; i < iCount; ++i) {
			getOption(i + offset).setCoordinates(x, y);
			y += line;
		}
	}

	@Override
	public void move(int index) {

		super.move(index);
		Game.repeatInput(6, repeater);
	}

	@Override
	public void back() {

		offset = 0;
		super.back();
	}

	@Override
	public boolean render() {

		if (!super.render())
			return false;

		// visual offset indicator
		if (getOptionCount() > maxOptions) {

			Game.palette(Data.Palettes.uiDefault);

			// The arrows blink, shown for 30 of every 60 cycles.
			if (Game.getCycle() % 60 < 30) {

				if (offset > 0)
					Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), x + width - 8, y + 4, 0.0f, 0.0f, 90.0f,
						(byte) 1);

				if (offset < getOptionCount() - maxOptions)
					Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), x + width - 8, y + height - 12.0f, 0.0f, 0.0f, 90.0f);
			}
		}

		return true;
	}

	@Override
	protected void renderOptions() {

		for (byte i = 0, iCount = (byte) Math.min(getOptionCount() - offset, maxOptions); i < iCount; ++i)
			getOption(i + offset).render();
	}

	private void done() {

		offset = 0;
		parent.hide();
		parent.getConfirmDialog().call(10);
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
			maxLength = 0;

		for (int[] resolution : resolutions) {

			String caption = StringUtils.replace("%0 \u00d7 %1", new String[] {
				resolution[0] + "", resolution[1] + ""
			});

			if (caption.length() > maxLength)
				maxLength = caption.length();

			add(new MenuOption(this, x, y, caption) {

				private int resolutionWidth, resolutionHeight;

				@Override
				public void action() {

					super.action();
					Display.setResizable(false);
					Game.setResolution(resolutionWidth, resolutionHeight, true, false);
					done();
				}

				// Copies this entry's width and height into the option, because an anonymous class
				// cannot take them through a constructor.
				private MenuOption set(int resolutionWidth, int resolutionHeight) {

					this.resolutionWidth = resolutionWidth;
					this.resolutionHeight = resolutionHeight;
					return this;
				}
			}.set(resolution[0], resolution[1]));

			y += line;
		}

		int optionCount = Math.min(getOptionCount(), maxOptions);
		// For an 11-character caption and 12 or more options, width is 15 * 8 = 120 and height is
		// 16 + 96 + 44 = 156.
		width = (maxLength + 4) * 8;
		height = 2 * 8 + optionCount * 8 + (optionCount - 1) * 4;
		refresh();
	}
}
