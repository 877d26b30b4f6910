/*
 * Builds the top-level options screen: a titled menu with three rows that each open a submenu, and
 * two checkbox rows that toggle game-wide display flags. Focus requests are routed to whichever
 * submenu is visible, so input goes to the innermost open panel. Leaving the screen fades out,
 * runs the base back behaviour, saves settings and fades back in. Registering the video submenu
 * with Game chains on: VideoMenu includes its ResolutionMenu, which includes its confirmation
 * dialog.
 */
package game.ui.screen.options;

import engine.kernel.Cyclable;
import engine.kernel.function.Function;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.ui.Text;
import game.ui.container.menu.BooleanOption;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

public class OptionsMenu extends Menu implements Cyclable {
	private final static int boxX = 0;
	private final static int boxY = 24;
	private final static int boxWidth = 432;
	private final static int boxHeight = 200;
	private final static int checkboxOffset = 200;
	private Text title;
	private Text version;
	public VideoMenu videoMenu;
	public AudioMenu audioMenu;
	public ControlsMenu controlsMenu;
	
	public OptionsMenu() {
		super(boxX, boxY, boxWidth, boxHeight);
		// Centres the title on x = 216, half the 432 box width, at 8 units per character: 216 - 7
		// * 8 / 2 = 188.
		title = new Text(216 - "OPTIONS".length() * 8 / 2, 8, "OPTIONS");
		version = new Text(8, 228, StringUtils.replace("Version %0", new String[]{Game.getInstance().getVersion()}));
		// Each submenu sits 12 units below its launching row (DISPLAY is at y + 8, so the video
		// panel is at y + 20), and the same holds for SOUND and CONTROLS.
		videoMenu = new VideoMenu(x + 8, y + 20);
		audioMenu = new AudioMenu(x + 8, y + 32);
		controlsMenu = new ControlsMenu(x + 8, y + 44);
		setChildren(new Menu[]{videoMenu, audioMenu, controlsMenu});
	}
	
	@Override
	public void focused() {
		super.focused();
		refresh();
	}
	
	@Override
	public void focus() {
		// Checked in a fixed order, so if several submenus were visible the video one would win;
		// with none visible, focus stays on this menu.
		if (videoMenu.isVisible()) {
			videoMenu.focus();
		} else if (audioMenu.isVisible()) {
			audioMenu.focus();
		} else if (controlsMenu.isVisible()) {
			controlsMenu.focus();
		} else {
			super.focus();
		}
	}
	
	@Override
	public void back() {
		// The callback runs while the screen is faded out, so the menu switch and the settings
		// save happen off-screen.
		Game.fadeOut((byte) -1, 2, new Function() {
			@Override
			public void call() {
				OptionsMenu.super.back();
				
				// Any exception from saving is discarded, so the fade-in below still runs and the
				// screen is never left faded out.
				try {
					Game.saveSettings();
				} catch (Exception e) {}
				
				Game.fadeIn(2);
			}
		});
	}
	
	@Override
	public void included() {
		Game.include(videoMenu);
	}
	
	@Override
	public void excluded() {
		Game.exclude(videoMenu);
	}
	
	@Override
	public void cycle() {
		
	}
	
	@Override
	public void inputPress(byte port, byte button) {
		super.inputPress(port, button);
		// Refreshes only when Game reports that the last input event source changed, not on every
		// press.
		if (Game.hasLastEventSourceChanged()) {
			refresh();
		}
	}
	
	@Override
	public boolean render() {
		if (!super.render()) {
			return false;
		}
		
		Game.palette(Data.Palettes.uiWhite);
		title.render();
		
		Game.palette(Data.Palettes.uiBlack);
		version.render();
		
		videoMenu.render();
		audioMenu.render();
		controlsMenu.render();
		return true;
	}
	
	@Override
	protected void instructions() {
		super.instructions();
		// Instruction slot 2 is set blank, and slots 3 to 5 get the navigation labels; the same
		// layout is used in every menu of this package.
		instructions.add((byte) 2, "");
		instructions.add((byte) 3, "MOVE");
		instructions.add((byte) 4, "SELECT");
		instructions.add((byte) 5, "BACK");
	}
	
	@Override
	protected void loadOptions() {
		int x = this.x + 16;
		int y = this.y + 8;
		int line = 12;
		int sep = 4;
		
		add(new MenuOption(this, x, y, "DISPLAY") {
			public void action() {
				super.action();
				OptionsMenu.this.videoMenu.show();
				OptionsMenu.this.videoMenu.focus();
			}
		});
		
		add(new MenuOption(this, x, y += line, "SOUND") {
			public void action() {
				super.action();
				OptionsMenu.this.audioMenu.show();
				OptionsMenu.this.audioMenu.focus();
			}
		});
		
		add(new MenuOption(this, x, y += line, "CONTROLS") {
			public void action() {
				super.action();
				OptionsMenu.this.controlsMenu.show();
				OptionsMenu.this.controlsMenu.focus();
			}
		});
		
		// The extra sep of 4 opens a 16-unit gap between the submenu rows and the checkboxes, so
		// the rows fall at y + 8, 20, 32, 48 and 60.
		add(new BooleanOption(this, x, y += line + sep, "SHOW ITEM DESCRIPTIONS", checkboxOffset) {
			public void action() {
				super.action();
				Game.setShowDescriptions(!Game.getShowDescriptions());
			}
			
			// The checkbox reads its state back from Game instead of storing its own, so it always
			// matches the current setting even if that changes elsewhere.
			protected boolean solveChecked() {
				return Game.getShowDescriptions();
			}
		});
		
		add(new BooleanOption(this, x, y += line, "SHOW LATENCY", checkboxOffset) {
			public void action() {
				super.action();
				Game.setShowLatency(!Game.getShowLatency());
			}
			
			protected boolean solveChecked() {
				return Game.getShowLatency();
			}
		});
	}
}
