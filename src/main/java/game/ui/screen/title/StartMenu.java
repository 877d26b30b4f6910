/*
 * Builds the title screen's start menu: a top box with three main options, a profile box below it
 * with a username option and dog and pony portrait options, and a message-of-the-day box to the
 * right. Options get indices 0 to 5 in the order loadOptions adds them. Indices 3 to 5 form the
 * profile region, whose movement handlers are overridden to move only among those three, with
 * lastSelected remembering which portrait was left. The constructor shows "Loading..." and starts
 * a background thread that replaces it with the server message and may set a new-version notice.
 * Both render and back branch on whether the selection is at index 2 or below.
 */
package game.ui.screen.title;

import engine.kernel.function.Function;
import engine.kernel.utility.Version;
import engine.network.Modem;

import game.Data;
import game.Game;
import game.constant.PortraitType;
import game.constant.TextPattern;
import game.ui.Instructions;
import game.ui.Portrait;
import game.ui.Text;
import game.ui.TextArea;
import game.ui.UIContainer;
import game.ui.container.Box;
import game.ui.container.TextEditor;
import game.ui.container.TextInputDialog;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

/**
 * Title screen start menu.
 */
public class StartMenu extends Menu
{
	/**
	 * Start menu thread class.
	 */
	private class StartMenuThread implements Runnable
	{
		/**
		 * Thread reference.
		 */
		private Thread thread;

		/**
		 * Starts this thread.
		 */
		public void start()
		{
			// A new thread runs run(), so the constructor returns without waiting on
			// Game.modemInfo().
			this.thread = new Thread(this);
			this.thread.start();
		}

		@Override
		public void run()
		{
			// A null result is treated as an unreachable server and produces the fallback message
			// below.
			Modem.ModemInfo info = Game.modemInfo();
			String motd = null;

			if (info != null)
			{
				// An empty message leaves motd null, so the area is cleared and left blank rather
				// than keeping "Loading...".
				if (info.message.length() != 0)
				{
					motd = info.message;
				}

				// A negative comparison means the running version is older than the server's; the
				// notice set here is blinked by render.
				if (Version.compare(Game.getInstance().getVersion(), info.version) < 0)
				{
					StartMenu.this.version.setValue("New version available!");
				}
			}
			else
			{
				motd = "\u012dThe message of the day is currently unavailable because a connection to the master server could not be established.";
			}

			// Clearing first removes the "Loading..." placeholder added by the constructor.
			StartMenu.this.motd.clear();

			if (motd != null)
			{
				Text motdText = new Text(motd, true);
				motdText.animate(Data.SoundEffects.uiText);
				StartMenu.this.motd.add(motdText);
			}
		}
	}

	/**
	 * Box X position.
	 */
	private static final int boxX = 0;

	/**
	 * Box Y position.
	 */
	private static final int boxY = 24;

	/**
	 * Box width.
	 */
	private static final int boxWidth = 176;

	/**
	 * Box height.
	 */
	private static final int boxHeight = 48;

	/**
	 * Title.
	 */
	private Text title;

	/**
	 * Message of the day title.
	 */
	private Text motdTitle;

	/**
	 * Profile title.
	 */
	private Text profileTitle;

	/**
	 * Message of the day.
	 */
	private TextArea motd;

	/**
	 * Version.
	 */
	private Text version;

	/**
	 * Host menu.
	 */
	private HostMenu hostMenu;

	/**
	 * Join menu.
	 */
	private JoinMenu joinMenu;

	/**
	 * Message of the day box.
	 */
	private Box motdBox;

	/**
	 * Profile box.
	 */
	private Box profileBox;

	/**
	 * Default screen instructions.
	 */
	private Instructions defaultInstructions;

	/**
	 * Last selected option.
	 */
	private int lastSelected;

	/**
	 * Dog box.
	 */
	private Box dogBox;

	/**
	 * Pony box.
	 */
	private Box ponyBox;

	/**
	 * Username menu option.
	 */
	private MenuOption usernameMenuOption;

	/**
	 * Dog portrait.
	 */
	private Portrait dogPortrait;

	/**
	 * Pony portrait.
	 */
	private Portrait ponyPortrait;

	/**
	 * Username input dialog.
	 */
	private TextInputDialog usernameInputDialog;

	/**
	 * Dog character menu.
	 */
	private DogCharacterMenu dogCharacterMenu;

	/**
	 * Pony character menu.
	 */
	private PonyCharacterMenu ponyCharacterMenu;

	/**
	 * Profile screen instructions.
	 */
	private Instructions profileInstructions;

	/**
	 * Initializes an object.
	 */
	public StartMenu()
	{
		// The menu box sits at (0, 24) and is 176 by 48 pixels.
		super(boxX, boxY, boxWidth, boxHeight);
		// Each submenu sits one 12-pixel row below its option; CREATE GAME is at y + 8, so
		// hostMenu is at y + 20.
		this.hostMenu = new HostMenu(this.x + 8, this.y + 20);
		this.joinMenu = new JoinMenu(this.x + 8, this.y + 32);
		// The profile box starts under the menu box and stops 16 pixels above a 240-pixel bottom:
		// 240 - (24 + 48 + 16) = 152 tall.
		this.profileBox = new Box(this.x, this.y + this.height, this.width, 240 - (this.y + this.height + 16));
		this.profileBox.show();
		// The message box fills from the menu box's right edge out to x = 432: 432 - 176 = 256
		// wide.
		this.motdBox = new Box(this.width, boxY, 432 - this.width, 200);
		this.motdBox.show();
		// Centering assumes 8-pixel glyphs: "START" is 5 characters, so x = 216 - 20 = 196,
		// centered on 216, half of 432.
		this.title = new Text(216 - "START".length() * 8 / 2, boxY - 16, "START");
		this.motdTitle = new Text(this.motdBox.x + this.motdBox.width / 2 - "MESSAGE OF THE DAY".length() * 8 / 2, this.motdBox.y + 8, "MESSAGE OF THE DAY", true);
		this.profileTitle = new Text(this.profileBox.x + this.profileBox.width / 2 - "PROFILE".length() * 8 / 2, this.profileBox.y + 8, "PROFILE", true);
		// Width and height are converted to 8-pixel cells minus margins: 256 / 8 - 2 = 30 columns
		// and 200 / 8 - 5 = 20 rows.
		this.motd = new TextArea(this.motdBox.x + 8, this.motdBox.y + 24, (int)Math.floor(this.motdBox.width / 8 - 2), (int)Math.floor(this.motdBox.height / 8 - 5));
		// This is centered for the full notice string but created without a value; only the thread
		// fills it, and only for a newer version.
		this.version = new Text(this.motdBox.x + this.motdBox.width / 2 - "New version available!".length() * 8 / 2, this.motdBox.y + this.motdBox.height - 16);
		// 3 is the username option's own index, meaning no portrait is remembered yet, so the
		// first vertical move from the username goes to the dog portrait (4).
		this.lastSelected = 3;
		this.dogBox = new Box(this.profileBox.x + 12, this.profileBox.y + 36, 72, 72, Data.Palettes.uiInteractiveBox);
		this.dogBox.show();
		this.ponyBox = new Box(this.profileBox.x + 92, this.profileBox.y + 36, 72, 72, Data.Palettes.uiInteractiveBox);
		this.ponyBox.show();

		// The label is centered in the profile box using the name length at construction; refresh
		// recomputes the position after a rename.
		this.usernameMenuOption = new MenuOption(this, this.profileBox.x + this.width / 2 - Game.profile.getName().length() * 8 / 2, this.profileBox.y + 24, Game.profile.getName())
		{
			@Override
			public void action()
			{
				super.action();
				// Opens the dialog prefilled with the current name.
				StartMenu.this.usernameInputDialog.call(Game.profile.getName());
			}

			@Override
			public void moveUp()
			{
				// Returns to the portrait left last. For example, moving up from the pony portrait
				// sets lastSelected to 5, so moving down from here selects 5 again; with no memory
				// it falls back to the dog portrait.
				StartMenu.this.select(StartMenu.this.lastSelected != 3 ? StartMenu.this.lastSelected : 4);
				StartMenu.this.lastSelected = 3;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveRight()
			{
				// Horizontal moves ignore the memory: right always goes to the pony portrait and
				// left to the dog portrait.
				StartMenu.this.select(5);
				StartMenu.this.lastSelected = 3;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveDown()
			{
				StartMenu.this.select(StartMenu.this.lastSelected != 3 ? StartMenu.this.lastSelected : 4);
				StartMenu.this.lastSelected = 3;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveLeft()
			{
				StartMenu.this.select(4);
				StartMenu.this.lastSelected = 3;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}
		};

		TextEditor usernameEditor = new TextEditor(32, 68, 12, TextPattern.text, 12);

		this.usernameInputDialog = new TextInputDialog(usernameEditor, new Text(8, 8, "Enter your username:", true))
		{
			@Override
			public void action()
			{
				// An empty name is rejected with a message, and the dialog stays open.
				if (this.getValue().length() == 0)
				{
					Game.titleScreen.showMessage("Username cannot be empty.");
					return;
				}

				Game.profile.setName(this.getValue());

				// Save failures are swallowed, so the new name stays set on the profile and the
				// dialog closes anyway.
				try
				{
					Game.profile.save();
				}
				catch (Exception exception) { }

				this.hide();
				Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
			}
		};

		// The dog menu sits 4 pixels under the dog box; the pony menu reuses the same position.
		this.dogCharacterMenu = new DogCharacterMenu(this.profileBox.x + 16, this.dogBox.y + this.dogBox.height + 4);
		this.ponyCharacterMenu = new PonyCharacterMenu(this.dogCharacterMenu.x, this.dogCharacterMenu.y);

		// The sprite index is read from the profile on every call, so the portrait follows sprite
		// changes; the palettes below are set only here.
		this.dogPortrait = new Portrait(this.dogBox.x + 4, this.dogBox.y + 4)
		{
			@Override
			public byte getSpriteIndex()
			{
				return Game.profile.getDogSprite();
			}
		};

		this.dogPortrait.setType(PortraitType.dog);
		this.dogPortrait.setBodyPalette(Game.profile.getDogBodyPalette());
		this.dogPortrait.setHairPalette(Game.profile.getDogHairPalette());

		this.ponyPortrait = new Portrait(this.ponyBox.x + 4, this.ponyBox.y + 4, (byte)1)
		{
			@Override
			public byte getSpriteIndex()
			{
				return Game.profile.getPonySprite();
			}
		};

		this.ponyPortrait.setType(PortraitType.pony);
		this.ponyPortrait.setBodyPalette(Game.profile.getPonyBodyPalette());
		this.ponyPortrait.setHairPalette(Game.profile.getPonyHairPalette());

		// Set children.

		this.setChildren(new UIContainer[] { this.usernameInputDialog, this.dogCharacterMenu, this.ponyCharacterMenu, this.hostMenu, this.joinMenu });

		// Load message of the day from server.

		Text motdText = new Text("Loading...", true);
		// The thread is started last, after motd and version exist, because run() writes to both.
		this.motd.add(motdText);
		new StartMenuThread().start();
	}

	/**
	 * Returns join menu.
	 * @return join menu.
	 */
	public JoinMenu getJoinMenu()
	{
		return this.joinMenu;
	}

	@Override
	public void back()
	{
		// From the main options (0–2), back leaves the menu behind a fade. From the profile
		// region, it plays a cancel sound and returns the selection to CUSTOMIZE PROFILE.
		if (this.solveSelected() <= 2)
		{
			Game.fadeOut((byte)-1, 2, new Function() {
				@Override
				public void call()
				{
					// The inherited back runs inside the callback passed to fadeOut, followed by a
					// fade back in.
					StartMenu.super.back();
					Game.fadeIn(2);
				}
			});
		}
		else
		{
			Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte)0, true);
			this.select(2);
		}
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// Relabels and recenters for the current name using the same formula as the constructor;
		// "Alex" gives x + 88 - 16 = x + 72.
		this.usernameMenuOption.setValue(Game.profile.getName());
		this.usernameMenuOption.x = this.x + (boxWidth / 2 - Game.profile.getName().length() * 8 / 2);
	}

	@Override
	public boolean render()
	{
		if (!this.isVisible())
		{
			return false;
		}

		// The profile box and its title are drawn before super.render so the menu's options appear
		// on top of them.
		this.profileBox.render();
		this.profileTitle.render();
		super.render();
		
		Game.palette(Data.Palettes.uiWhite);
		
		this.title.render();
		this.motdBox.render();
		this.motdTitle.render();
		this.motd.render();

		// Only the version notice uses yellow; the palette goes back to white afterwards.
		Game.palette(Data.Palettes.uiYellow);

		// Blinks the notice: it is drawn during 30 of every 60 cycles.
		if (Game.getCycle() % 60 < 30)
		{
			this.version.render();
		}
		
		Game.palette(Data.Palettes.uiWhite);

		this.dogBox.render();
		this.ponyBox.render();
		this.dogPortrait.render();
		this.ponyPortrait.render();

		// The dialog and submenus are drawn last so they overlay everything else.
		this.usernameInputDialog.render();
		this.dogCharacterMenu.render();
		this.ponyCharacterMenu.render();
		this.hostMenu.render();
		this.joinMenu.render();

		// Hints appear only while this menu has focus, and the set shown depends on the selected
		// region.
		if (this.isFocused())
		{
			if (this.solveSelected() <= 2)
			{
				this.defaultInstructions.render();
			}
			else
			{
				this.profileInstructions.render();
			}
		}
		
		return true;
	}

	@Override
	protected void instructions()
	{
		// render uses this set for indices 0–2 and profileInstructions otherwise; the profile set
		// adds entries 1 and 0 and puts MOVE on entry 0 instead of 3.
		this.defaultInstructions = new Instructions();
		this.defaultInstructions.add((byte)2, "");
		this.defaultInstructions.add((byte)3, "MOVE");
		this.defaultInstructions.add((byte)4, "SELECT");
		this.defaultInstructions.add((byte)5, "BACK");

		this.profileInstructions = new Instructions();
		this.profileInstructions.add((byte)2, "");
		this.profileInstructions.add((byte)3, "");
		this.profileInstructions.add((byte)1, "");
		this.profileInstructions.add((byte)0, "MOVE");
		this.profileInstructions.add((byte)4, "SELECT");
		this.profileInstructions.add((byte)5, "BACK");
	}

	@Override
	protected void loadOptions()
	{
		// Index 0. By add order, the trailing 2 and 1 refer to CUSTOMIZE PROFILE and JOIN GAME;
		// CUSTOMIZE PROFILE's own 1 and 0 refer to JOIN GAME and CREATE GAME.
		this.add(new MenuOption(this, this.x + 16, this.y + 8, "CREATE GAME")
		{
			@Override
			public void action()
			{
				super.action();
				StartMenu.this.hostMenu.show();
				StartMenu.this.hostMenu.focus();
			}
		}, optionNull, optionNull, 2, 1);
		this.add(new MenuOption(this, this.x + 16, this.y + 20, "JOIN GAME")
		{
			@Override
			public void action()
			{
				super.action();
				StartMenu.this.joinMenu.show();
				StartMenu.this.joinMenu.focus();
			}
		});
		this.add(new MenuOption(this, this.x + 16, this.y + 32, "CUSTOMIZE PROFILE")
		{
			@Override
			public void action()
			{
				super.action();
				// Moves the selection into the profile region at the username option.
				this.parent.select(3);
			}
		}, optionNull, optionNull, 1, 0);
		// Index 3; this option is built in the constructor so it could carry its own movement
		// overrides.
		this.add(this.usernameMenuOption);
		// Index 4, unlabeled and placed at the dog box; no cursor is drawn, and selection is shown
		// by swapping the box palette in select and unselect.
		this.add(new MenuOption(this, this.dogBox.x, this.dogBox.y, "")
		{
			@Override
			public void action()
			{
				super.action();
				StartMenu.this.dogCharacterMenu.show();
				StartMenu.this.dogCharacterMenu.focus();
			}

			@Override
			public void moveUp()
			{
				// Up and down go to the username option, while left and right switch to the pony
				// portrait, the only other portrait. Setting lastSelected to 4 lets the username
				// option return here.
				StartMenu.this.select(3);
				StartMenu.this.lastSelected = 4;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveRight()
			{
				StartMenu.this.select(5);
				StartMenu.this.lastSelected = 4;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveDown()
			{
				StartMenu.this.select(3);
				StartMenu.this.lastSelected = 4;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveLeft()
			{
				StartMenu.this.select(5);
				StartMenu.this.lastSelected = 4;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void select()
			{
				super.select();
				StartMenu.this.dogBox.setPaletteId(Data.Palettes.uiSelectedBox);
			}

			@Override
			public void unselect()
			{
				super.unselect();
				StartMenu.this.dogBox.setPaletteId(Data.Palettes.uiInteractiveBox);
			}

			@Override
			protected void drawCursor()
			{
				// Do nothing.
			}
		});
		// Index 5 mirrors the dog option: it records 5 in lastSelected and switches horizontally
		// to the dog portrait.
		this.add(new MenuOption(this, this.ponyBox.x, this.ponyBox.y, "")
		{
			@Override
			public void action()
			{
				super.action();
				StartMenu.this.ponyCharacterMenu.show();
				StartMenu.this.ponyCharacterMenu.focus();
			}

			@Override
			public void moveUp()
			{
				StartMenu.this.select(3);
				StartMenu.this.lastSelected = 5;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveRight()
			{
				StartMenu.this.select(4);
				StartMenu.this.lastSelected = 5;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveDown()
			{
				StartMenu.this.select(3);
				StartMenu.this.lastSelected = 5;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void moveLeft()
			{
				StartMenu.this.select(4);
				StartMenu.this.lastSelected = 5;
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte)0, true);
			}

			@Override
			public void select()
			{
				super.select();
				StartMenu.this.ponyBox.setPaletteId(Data.Palettes.uiSelectedBox);
			}

			@Override
			public void unselect()
			{
				super.unselect();
				StartMenu.this.ponyBox.setPaletteId(Data.Palettes.uiInteractiveBox);
			}

			@Override
			protected void drawCursor()
			{
				// Do nothing.
			}
		});
	}
}
