/*
 * Offers fixed windowed sizes, a resizable window and a borderless window that fills the desktop.
 * Each choice changes the window through Game, then calls done(), which hides the parent
 * ResolutionMenu and starts its timed confirmation dialog so an unconfirmed change is reverted.
 * The fixed sizes are whole multiples of 432 × 240 and are centred on the desktop once applied.
 */
package game.ui.screen.options;

import engine.input.Repeater;
import engine.kernel.utility.StringUtils;

import game.Game;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

import org.lwjgl.opengl.Display;

public class WindowedMenu extends Menu {
	public final static int boxWidth = 112;
	public final static int boxHeight = 84;
	private ResolutionMenu parent;
	private Repeater repeater;
	
	public WindowedMenu(int x, int y, ResolutionMenu parent) {
		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();
		this.parent = parent;
		repeater = new Repeater();
	}
	
	@Override
	public void move(int index) {
		// After each cursor move, this menu's own Repeater is passed to Game.repeatInput with 6.
		super.move(index);
		Game.repeatInput(6, repeater);
	}
	
	private void center() {
		int desktopWidth = Display.getDesktopDisplayMode().getWidth();
		int desktopHeight = Display.getDesktopDisplayMode().getHeight();
		// Reads the resolution back from Game, so it must run after setResolution; for example a
		// 1920 × 1080 desktop and an 864 × 480 window give position (960 - 432, 540 - 240) = (528,
		// 300).
		Game.setPosition(desktopWidth / 2 - Game.getResolutionWidth() / 2,
				desktopHeight / 2 - Game.getResolutionHeight() / 2);
	}
	
	private void done() {
		// Hiding the parent also resets and hides this submenu, so focus leaves the whole
		// resolution tree before the dialog starts.
		parent.hide();
		// Starts the parent's dialog with 10; if it times out, the window state recorded when
		// ResolutionMenu was focused is restored.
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
		// Each label is built from the same numbers that the row's action applies, so the text and
		// the resulting size always agree; rows step 12 from y + 8.
		add(new MenuOption(this, x + 16, y + 8, StringUtils.replace("%0 \u00D7 %1",
				new String[]{String.valueOf(432), String.valueOf(240)})) {
			public void action() {
				super.action();
				// Turning resizing off before the resize keeps the fixed size from being changed
				// by dragging.
				Game.setResizable(false);
				Game.setResolution(432, 240, false, false);
				WindowedMenu.this.center();
				WindowedMenu.this.done();
			}
		});
		
		add(new MenuOption(this, x + 16, y + 8 + 12 * 1, StringUtils.replace("%0 \u00D7 %1",
				new String[]{String.valueOf(432 * 2), String.valueOf(240 * 2)})) {
			public void action() {
				super.action();
				Game.setResizable(false);
				Game.setResolution(432 * 2, 240 * 2, false, false);
				WindowedMenu.this.center();
				WindowedMenu.this.done();
			}
		});
		
		add(new MenuOption(this, x + 16, y + 8 + 12 * 2, StringUtils.replace("%0 \u00D7 %1",
				new String[]{String.valueOf(432 * 3), String.valueOf(240 * 3)})) {
			public void action() {
				super.action();
				Game.setResizable(false);
				Game.setResolution(432 * 3, 240 * 3, false, false);
				WindowedMenu.this.center();
				WindowedMenu.this.done();
			}
		});
		
		add(new MenuOption(this, x + 16, y + 8 + 12 * 3, StringUtils.replace("%0 \u00D7 %1",
				new String[]{String.valueOf(432 * 4), String.valueOf(240 * 4)})) {
			public void action() {
				super.action();
				Game.setResizable(false);
				Game.setResolution(432 * 4, 240 * 4, false, false);
				WindowedMenu.this.center();
				WindowedMenu.this.done();
			}
		});
		
		add(new MenuOption(this, x + 16, y + 8 + 12 * 4, "RESIZABLE") {
			public void action() {
				super.action();
				// Only the resizable flag changes; the current size and position are kept, yet the
				// change still goes through confirmation.
				Game.setResizable(true);
				WindowedMenu.this.done();
			}
		});
		
		add(new MenuOption(this, x + 16, y + 8 + 12 * 5, "BORDERLESS") {
			public void action() {
				super.action();
				int desktopWidth = Display.getDesktopDisplayMode().getWidth();
				int desktopHeight = Display.getDesktopDisplayMode().getHeight();
				// The mode is reapplied unless the window is already a non-resizable,
				// non-fullscreen borderless window exactly the size of the desktop; in that case
				// nothing changes but done() still runs.
				if (Game.isResizable() ||
						!Game.isBorderless() ||
						Game.isFullscreen() ||
						Game.getResolutionWidth() != desktopWidth ||
						Game.getResolutionHeight() != desktopHeight) {
					Game.setResizable(false);
					// A borderless window at desktop size, moved to the origin, covers the whole
					// screen without switching to fullscreen mode.
					Game.setResolution(desktopWidth, desktopHeight, false, true);
					Game.setPosition(0, 0);
				}
				WindowedMenu.this.done();
			}
		});
	}
}
