/*
 * Shows the display settings panel: a row that opens the resolution menu to its right, plus three
 * checkboxes for image stretching, linear filtering and vertical sync. Each checkbox flips a Game
 * setting when chosen and reads the same setting back to draw its tick. Focus and Game
 * registration are passed on to the resolution menu so it receives input while it is open.
 */
package game.ui.screen.options;

import engine.kernel.Cyclable;

import game.Game;
import game.ui.container.menu.BooleanOption;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

public class VideoMenu extends Menu implements Cyclable {
	public final static int boxWidth = 144;
	public final static int boxHeight = 60;
	private final static int lineHeight = 12;
	private final static int checkboxOffset = 112;
	private ResolutionMenu resolutionMenu;
	
	public VideoMenu(int x, int y) {
		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();
		// Placed flush against this box's right edge, at the same top.
		resolutionMenu = new ResolutionMenu(this.x + width, this.y);
	}
	
	@Override
	public void focus() {
		// Keeps input on the resolution menu while it is open; otherwise this menu takes focus.
		if (resolutionMenu.isVisible()) {
			resolutionMenu.focus();
		} else {
			super.focus();
		}
	}
	
	@Override
	public void included() {
		// Registering the child here means ResolutionMenu.included() runs in turn and registers
		// the confirmation dialog.
		Game.include(resolutionMenu);
	}
	
	@Override
	public void excluded() {
		Game.exclude(resolutionMenu);
	}
	
	@Override
	public void cycle() {
		
	}
	
	@Override
	public boolean render() {
		// The resolution menu is drawn only after this panel renders, so it shows on top of it.
		if (!super.render()) {
			return false;
		}
		
		resolutionMenu.render();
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
		int x = this.x + 16;
		int y = this.y + 8;
		
		add(new MenuOption(this, x, y, "RESOLUTION") {
			public void action() {
				super.action();
				VideoMenu.this.resolutionMenu.show();
				VideoMenu.this.resolutionMenu.focus();
			}
		});
		
		// Rows step by lineHeight 12 from y + 8 (8, 20, 32, 44), which fits within the 60-high
		// box.
		add(new BooleanOption(this, x, y += lineHeight, "STRETCH IMAGE", checkboxOffset) {
			public void action() {
				super.action();
				// Toggles from Game's current value rather than from the checkbox, so action and
				// solveChecked cannot drift apart.
				Game.setScalable(!Game.isScalable());
			}
			
			protected boolean solveChecked() {
				return Game.isScalable();
			}
		});
		
		add(new BooleanOption(this, x, y += lineHeight, "LINEAR FILTER", checkboxOffset) {
			public void action() {
				super.action();
				Game.setFilter(!Game.getFilter());
			}
			
			protected boolean solveChecked() {
				return Game.getFilter();
			}
		});
		
		add(new BooleanOption(this, x, y += lineHeight, "V-SYNC", checkboxOffset) {
			public void action() {
				super.action();
				Game.setVsync(!Game.isVsync());
			}
			
			protected boolean solveChecked() {
				return Game.isVsync();
			}
		});
	}
}
