/*
 * Runs the game as a Cartridge and keeps the UI, profile, session, match and screens in static
 * fields that other code reads directly. When the engine includes it, it builds the UI, loads the
 * profile and session, and shows the title screen. loadPlay and loadTitle then swap between the
 * title screen and a play screen with its match, including each new object with the engine and
 * excluding the old one. Each cycle hides the mouse cursor once it has stayed still long enough,
 * and button presses reach the UI only when no fade is running.
 */
package game;

import engine.Cartridge;
import engine.Engine;

import game.function.TimedFunction;
import game.function.TimedFunctionHandler;
import game.match.Match;
import game.match.Session;
import game.netcode.ClientRosterNetcode;
import game.ui.UI;
import game.ui.screen.PlayScreen;
import game.ui.screen.TitleScreen;

import java.util.Arrays;

/**
 * The game.
 */
public class Game extends Cartridge
{
	/**
	 * Game strings.
	 */
	private static final String id    = "DNPG",
								title = "Dog & Pony Game",
								version = "2.0";
	
	/**
	 * Arguments.
	 */
	private static final String argAltTitle = "-ahoy";
	/**
	 * Set only at the end of included, so excluded saves settings only after a complete load.
	 */
	private static boolean loaded;
	public static boolean       altTitle;
	
	/**
	 * UI.
	 */
	public static UI         ui;
	public static Profile    profile;
	public static TitleScreen titleScreen;
	public static PlayScreen playScreen;
	
	/**
	 * Match.
	 */
	public static boolean  initialized;
	public static Match    match;
	public static Session  session;
	
	/**
	 * Timed function handler.
	 */
	private static TimedFunctionHandler functionHandler;
	
	/**
	 * Mouse movement tracking.
	 */
	private int  mouseX,
				 mouseY;
	private long mouseTime;
	
	/**
	 * Settings.
	 */
	private static boolean showDescriptions = true;
	private static boolean showLatency = false;
	
	/**
	 * Constructor.
	 */
	public Game(String[] args)
	{
		super(id, title, version, new Data(), new Controls(), new Settings(), new Network());
		
		Game.loaded = false;
		
		// Only -ahoy is matched here; other arguments, including -debug, which main reads, pass
		// through the switch without effect.
		for (String arg : args)
		{
			switch (arg)
			{
				case argAltTitle:
					altTitle = true;
					break;
			}
		}
		
		Game.functionHandler = new TimedFunctionHandler();
	}
	
	/**
	 * Start the game; the argument -debug prints the errors the engine catches.
	 */
	public static void main(String[] args)
	{
		Engine.start(new Game(args), Arrays.asList(args).contains("-debug"));
	}
	
	/**
	 * Get show descriptions setting.
	 */
	public static boolean getShowDescriptions()
	{
		return Game.showDescriptions;
	}
	
	/**
	 * Get show latency setting.
	 */
	public static boolean getShowLatency()
	{
		return Game.showLatency;
	}
	
	/**
	 * Check if the game is acting as the server.
	 */
	public static boolean isHost()
	{
		return isServerRunning();
	}
	
	/**
	 * Set show descriptions setting.
	 */
	public static void setShowDescriptions(boolean showDescriptions)
	{
		Game.showDescriptions = showDescriptions;
	}
	
	/**
	 * Set show latency setting.
	 */
	public static void setShowLatency(boolean showLatency)
	{
		Game.showLatency = showLatency;
	}
	
	/**
	 * Load the title screen.
	 */
	public static void loadTitle()
	{
		initialized = false;
		
		// Leaving a match first stops networking and drops the match and play screen, so the play
		// screen is gone before the title screen is built.
		if (playScreen != null)
			unloadPlay();
		
		Game.titleScreen = new TitleScreen(ui);
		
		include(Game.titleScreen);
		
		ui.setScreen(Game.titleScreen);
		stopSoundEffects();
		// All four channels go back to full volume, undoing the muted triangle channel that
		// loadPlay sets.
		stopSoundTrack();
		setSoundTrackPulse1Volume  (1.0f);
		setSoundTrackPulse2Volume  (1.0f);
		setSoundTrackTriangleVolume(1.0f);
		setSoundTrackNoiseVolume   (1.0f);
	}
	
	/**
	 * Unload the title screen.
	 */
	private static void unloadTitle()
	{
		exclude(titleScreen);
		
		titleScreen = null;
		stopSoundEffects();
		freeMemory();
	}
	
	/**
	 * Load the play screen.
	 */
	public static void loadPlay()
	{
		// Excludes and clears the title screen before the play screen and match are built.
		unloadTitle();
		
		Game.playScreen = new PlayScreen(ui);
		match      = new Match();
		
		include(Game.playScreen);
		include(match);
		
		clientSend(ClientRosterNetcode.createProfile());
		
		setSoundTrackPulse1Volume  (1.0f);
		setSoundTrackPulse2Volume  (1.0f);
		// The triangle channel is muted during play; loadTitle turns it back up.
		setSoundTrackTriangleVolume(0.0f);
		setSoundTrackNoiseVolume   (1.0f);
	}
	
	/**
	 * Unload the play screen.
	 */
	private static void unloadPlay()
	{
		// A host stops its server and any other instance stops its client connection, both before
		// the match is excluded.
		if (Game.isHost())
			serverStop(null);
		else
			clientStop(null);
		
		exclude(match);
		exclude(playScreen);
		
		match      = null;
		Game.playScreen = null;
		// Colour 0 clears any HP tint that updateUIColour left on the UI.
		ui.setColour((byte) 0);
		
		stopSoundEffects();
		freeMemory();
	}
	
	/**
	 * Queue a timed function.
	 */
	public static void queue(TimedFunction function)
	{
		Game.functionHandler.queue(function);
	}
	
	/**
	 * Flip a coin.
	 */
	public static boolean flipCoin()
	{
		if (Cartridge.getRandomInt(2) == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Update the UI colour to reflect the players HP.
	 */
	public static void updateUIColour(byte hp)
	{
		// HP of 2 or more gives colour 0, exactly 1 gives colour 1, and 0 or below gives colour 2.
		// For example, hp = 1 picks colour 1.
		if (hp > 1)
			ui.setColour((byte) 0);
		else if (hp > 0)
			ui.setColour((byte) 1);
		else
			ui.setColour((byte) 2);
	}
	
	/**
	 * Load the game.
	 */
	public void included()
	{
		// super.included runs first, before the function handler, UI and title screen are
		// included.
		super.included();
		
		include(functionHandler);
		
		Game.setBackgroundColour(0);
		
		// The UI must exist before loadTitle, which passes it to the TitleScreen and to setScreen.
		Game.ui      = new UI();
		Game.profile = new Profile();
		Game.profile.load();
		Game.session = new Session();
		Game.session.load();
		
		loadTitle();
		
		// Relies on loadTitle having just set titleScreen.
		Game.titleScreen.stopAmbience();
		Game.titleScreen.startIntroduction();
		
		Game.loaded = true;
	}
	
	/**
	 * Unload the game.
	 */
	public void excluded()
	{
		// Saving is skipped when included never finished, and a save error is swallowed so the
		// function handler and engine are still excluded.
		if (Game.loaded)
		{
			try
			{
				saveSettings();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
		
		exclude(functionHandler);
		
		super.excluded();
	}
	
	/**
	 * Cycle the game.
	 */
	public void cycle()
	{
		super.cycle();
		
		// The cursor is hidden only once the pointer has stayed at the same spot past mouseTime.
		// Any movement shows it again, records the new position and moves the deadline 1000
		// getTime units ahead.
		if (mouseX == getMouseX() && mouseY == getMouseY())
		{
			if (isMouseVisible() && mouseTime < Game.getTime())
			{
				setMouseVisible(false);
			}
		}
		else
		{
			setMouseVisible(true);
			mouseX    = getMouseX();
			mouseY    = getMouseY();
			mouseTime = Game.getTime() + 1000L;
		}
	}
	
	/**
	 * Input handler.
	 */
	public void inputPress(byte port, byte button)
	{
		// Presses are dropped while a fade runs or before the UI exists. Releases below are not
		// gated by fading, so a press made before a fade still gets its release.
		if (!isFading() && Game.ui != null)
			Game.ui.inputPress(port, button);
	}
	
	/**
	 * Input handler.
	 */
	public void inputRelease(byte port, byte button)
	{
		if (Game.ui != null)
			Game.ui.inputRelease(port, button);
	}
	
	/**
	 * Mouse movement handler.
	 */
	public void mouseMove(int x, int y)
	{
		
	}
	
	/**
	 * Mouse press handler.
	 */
	public void mousePress(int x, int y, byte button)
	{
		
	}
	
	/**
	 * Mouse release handler.
	 */
	public void mouseRelease(int x, int y, byte button)
	{
		
	}
	
	/**
	 * Mouse scroll handler.
	 */
	public void mouseScroll(int x, int y, int value)
	{
		
	}
	
	/**
	 * Render the game.
	 */
	public boolean render()
	{
		if (Game.titleScreen != null)
			Game.titleScreen.render();
		
		if (Game.playScreen != null)
		{
			// The match is drawn before the play screen; loadPlay and unloadPlay set and clear the
			// two together.
			Game.match.render();
			Game.playScreen.render();
		}
		
		return true;
	}
}
