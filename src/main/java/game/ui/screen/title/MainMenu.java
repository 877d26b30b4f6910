package game.ui.screen.title;

import engine.Engine;
import engine.kernel.Cyclable;
import engine.kernel.function.Function;

import game.Data;
import game.Game;
import game.function.TimedFunction;
import game.ui.container.Credits;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;
import game.ui.screen.options.OptionsMenu;

/**
 * {@link Menu} subclass representing the main menu.
 */
public class MainMenu
	extends Menu
	implements Cyclable
{
	private StartMenu startMenu;
	private OptionsMenu optionsMenu;
	private Credits credits;
	
	private abstract class MainMenuOption
		extends MenuOption
	{
		/**
		 * At 60 cycles per second, 15 cycles gives 4 blinks per second. The option is hidden for
		 * the first 7 cycles of each 15.
		 */
		private static final int blinkCycles = 15; //60 / 4 = 4x blink per second
		private static final int blinkCount = 4; //4x blinks will take the entire one second it takes to fade out
		
		private long actionCycle; //cycle at which the action was performed

		public MainMenuOption(Menu parent, int x, int y, String caption)
		{
			super(parent, x, y, caption);

			// -1 means no action is pending, so render draws the option normally.
			this.actionCycle = -1;
		}
		
		@Override
		public void action()
		{
			// Input stays off until the delayed callback runs, which prevents a second selection
			// during the blink and fade.
			Game.inputDisable(); //disable input while transitioning scene
			Game.stopSoundTrack(); //fade out music track
			Game.playSoundEffect(Data.SoundEffects.menuStart, (byte)0, true); //play transition sound

			this.actionCycle = Game.getCycle(); //trigger blinking

			// The 60-cycle delay matches the blink window checked in render, so the callback fires
			// after the last blink.
			Game.queue(new TimedFunction(60) //wait one second before fading screen out
			{
				public void call()
				{
					MainMenuOption.this.callback();
					Game.inputEnable();
				}
			});
		}
		
		@Override
		public boolean render()
		{
			// The option is hidden only during the first half of each blink period and only within
			// 60 cycles of the action. After that it renders normally again.
			if(this.actionCycle != -1 && Game.getCycle() <= this.actionCycle + 60 && (Game.getCycle() - this.actionCycle) % MainMenuOption.blinkCycles < (MainMenuOption.blinkCycles / 2)) //if this option was just selected and the blinking is on
				return true;
			
			return super.render(); //render normally
		}
		
		public abstract void callback();
	}
	
	public MainMenu()
	{
		super(64, 136);
		
		this.startMenu = new StartMenu();
		this.optionsMenu = new OptionsMenu();
		this.credits = new Credits();
		this.setChildren(new Menu[]{this.startMenu, this.optionsMenu});
	}
	
	public StartMenu getStartMenu()
	{
		return this.startMenu;
	}
	
	public Credits getCredits()
	{
		return this.credits;
	}
	
	/**
	 * Empty on purpose: back does nothing here, because the main menu has no parent to return to.
	 */
	public void back(){}
	
	public void focused()
	{
		super.focused();
		this.show();
		Game.stopSoundTrack();
	}
	
	public void included()
	{
		Game.include(this.optionsMenu);
		Game.include(this.credits);
	}
	
	public void excluded()
	{
		Game.exclude(this.optionsMenu);
		Game.exclude(this.credits);
	}
	
	public void cycle()
	{
	}
	
	public void inputPress(byte port, byte button)
	{
		super.inputPress(port, button);
	}
	
	public boolean render()
	{
		// The child screens are drawn even while this menu is hidden, because they are shown while
		// it is hidden.
		this.startMenu.render(); //render the menu screens
		this.optionsMenu.render();
		this.credits.render();
		if(!this.isVisible()) //if not visible, just return true
			return true;
		
		if(this.isFocused()) //if focused, render the rest of the screen
			super.render();
		
		return true;
	}
	
	protected void instructions()
	{
		super.instructions();
		this.instructions.add((byte)2, "");
		
		this.instructions.add((byte)3, "MOVE");

		this.instructions.add((byte)4, "SELECT");
	}
	
	protected void loadOptions()
	{
		this.add(new MainMenuOption(this, this.x + 16, this.y + 8, "START")
		{
			public void callback()
			{
				// The menu is hidden and the submenu shown inside the fade-out callback, so the
				// switch happens while the screen is dark. The screen fades back in afterwards.
				Game.fadeOut((byte)-1, 2, new Function(){public void call(){MainMenu.this.hide(); MainMenu.this.startMenu.show(); MainMenu.this.startMenu.focus(); Game.fadeIn(2); Game.titleScreen.playAmbience(); Game.playSoundTrack(Data.SoundTracks.menu);}});
			}
		});
		this.add(new MainMenuOption(this, this.x + 16, this.y + 20, "OPTIONS")
		{
			public void callback()
			{
				Game.fadeOut((byte)-1, 2, new Function(){public void call(){MainMenu.this.hide(); MainMenu.this.optionsMenu.show(); MainMenu.this.optionsMenu.focus(); Game.fadeIn(2); Game.titleScreen.playAmbience(); Game.playSoundTrack(Data.SoundTracks.menu);}});
			}
		});
		this.add(new MainMenuOption(this, this.x + 16, this.y + 32, "CREDITS")
		{
			public void callback()
			{
				// Credits switch at once with no fade, and the soundtrack is not restarted.
				MainMenu.this.hide();
				MainMenu.this.credits.show();
				MainMenu.this.credits.focus();
				Game.titleScreen.playAmbience();
			}
		});
		this.add(new MenuOption(this, this.x + 16, this.y + 48, "EXIT")
		{
			@Override
			public void action()
			{
				super.action();
				Engine.stop();
			}
		});
	}
}
