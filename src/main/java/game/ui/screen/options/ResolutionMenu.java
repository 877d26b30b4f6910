/*
 * Lets the player pick a windowed or fullscreen mode from two rows that each open a submenu placed
 * at this menu's right edge. Every time the menu gains focus it records the current window
 * position, size and flags. A submenu applies the new mode, then hides this menu and starts the
 * shared timed dialog. Confirming the dialog just returns focus; letting it time out puts back the
 * recorded window state.
 */
package game.ui.screen.options;

import engine.kernel.Cyclable;

import game.Game;
import game.ui.UIContainer;
import game.ui.container.TimedDialog;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

import org.lwjgl.opengl.Display;

public class ResolutionMenu extends Menu implements Cyclable {
	public final static int boxWidth = 104;
	public final static int boxHeight = 36;
	private int screenX;
	private int screenY;
	private boolean isFullscreen;
	private boolean isResizable;
	private boolean isBorderless;
	private int resolutionWidth;
	private int resolutionHeight;
	private TimedDialog confirmDialog;
	private WindowedMenu windowedMenu;
	private FullscreenMenu fullscreenMenu;
	
	public ResolutionMenu(int x, int y) {
		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();
		
		confirmDialog = new TimedDialog() {
			// Confirming keeps the new mode, so it only needs to return focus.
			public void action() {
				Game.ui.resetFocus();
			}
			
			public void timeout() {
				/* Restore the window state saved when the menu was focused */
				Game.setPosition(screenX, screenY);
				
				// Passes the saved size together with both the fullscreen and borderless flags, so
				// the window's mode flags are put back along with its size.
				Game.setResolution(resolutionWidth, resolutionHeight, isFullscreen, isBorderless);
				Display.setResizable(isResizable);
				Game.ui.resetFocus();
			}
		};
		
		// Both submenus open at the right edge of this box; the fullscreen one is 12 lower to line
		// up with the FULLSCREEN row at y + 20.
		windowedMenu = new WindowedMenu(this.x + width, this.y, this);
		fullscreenMenu = new FullscreenMenu(this.x + width, this.y + 12, this);
		setChildren(new UIContainer[]{confirmDialog, windowedMenu, fullscreenMenu});
	}
	
	public TimedDialog getConfirmDialog() {
		return confirmDialog;
	}
	
	@Override
	public void focused() {
		// The snapshot is retaken on every focus, so a timeout restores the state from the most
		// recent entry into this menu, not from when the game started.
		super.focused();
		screenX = Game.getX();
		screenY = Game.getY();
		isFullscreen = Game.isFullscreen();
		isResizable = Game.isResizable();
		isBorderless = Game.isBorderless();
		resolutionWidth = Game.getResolutionWidth();
		resolutionHeight = Game.getResolutionHeight();
	}
	
	@Override
	public void reset() {
		super.reset();
		windowedMenu.reset();
		fullscreenMenu.reset();
	}
	
	@Override
	public void hide() {
		// Resets before hiding, so the cursor positions of this menu and both submenus start fresh
		// the next time it opens.
		reset();
		
		super.hide();
		windowedMenu.hide();
		fullscreenMenu.hide();
	}
	
	@Override
	public void included() {
		Game.include(confirmDialog);
	}
	
	@Override
	public void excluded() {
		Game.exclude(confirmDialog);
	}
	
	@Override
	public void cycle() {
		
	}
	
	@Override
	public boolean render() {
		// Drawn before the super.render() check, so the dialog is still drawn when that check
		// returns false, as after WindowedMenu.done() hides this menu.
		confirmDialog.render();
		
		if (!super.render()) {
			return true;
		}
		
		windowedMenu.render();
		fullscreenMenu.render();
		confirmDialog.render();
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
		add(new MenuOption(this, x + 16, y + 8, "WINDOWED") {
			public void action() {
				super.action();
				ResolutionMenu.this.windowedMenu.show();
				ResolutionMenu.this.windowedMenu.focus();
			}
		});
		
		add(new MenuOption(this, x + 16, y + 20, "FULLSCREEN") {
			public void action() {
				super.action();
				ResolutionMenu.this.fullscreenMenu.show();
				ResolutionMenu.this.fullscreenMenu.focus();
			}
		});
	}
}
