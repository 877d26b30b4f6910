/*
 * Extends the engine settings with look, menu and chat buttons, the client network target and
 * port, and two display flags. Each load method reads a stored string by ID, falls back to a fixed
 * default when it is missing or cannot be parsed, and pushes the result into the control bindings
 * or Game's static settings. Each save method writes the same IDs back from those places. Gamepad
 * IDs are per port, with %0 filled in by the port number.
 */
package game;

import engine.EngineSettings;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.ui.ButtonIcon;

/**
 * Game and engine settings.
 */
public class Settings extends EngineSettings
{
	/**
	 * Setting IDs.
	 */
	public static final String inputKbLook         = "INPUT_KB_LOOK",
							   inputKbMenu         = "INPUT_KB_MENU",
							   inputKbChat		   = "INPUT_KB_CHAT",
							   inputGpLook         = "INPUT_GP%0_LOOK",
							   inputGpMenu         = "INPUT_GP%0_MENU",
							   inputGpChat		   = "INPUT_GP%0_CHAT",
							   clientTarget        = "CLIENT_TARGET",
							   clientPort          = "CLIENT_PORT",
							   showDescriptions    = "SHOW_DESCRIPTIONS",
							   showLatency         = "SHOW_LATENCY";
	
	/**
	 * Default input values.
	 */
	public static final int    defaultInputKbLeft    = 30,
							   defaultInputKbRight   = 32,
							   defaultInputKbUp      = 17,
							   defaultInputKbDown    = 31,
							   defaultInputKbAction  = 28,
							   defaultInputKbBack    = 54,
							   defaultInputKbLook    = 16,
							   defaultControlKbMenu	 = 15,
							   defaultControlKbChat  = 20;
	public static final String defaultInputGpLook    = "b3:1",
							   defaultInputGpMenu    = "b7:1",
							   defaultInputGpChat	 = "b6:1";
	
	/**
	 * Default network values.
	 */
	public static final String  defaultClientTarget  = "";
	public static final int     defaultClientPort    = 8817;
	
	/**
	 * Default gameplay values.
	 */
	public static final boolean defaultShowDescriptions = true,
								defaultShowLatency      = false;
										   
	/**
	 * Load keyboard input.
	 */
	protected void loadKbInput()
	{
		// This override does not call super, so all nine keyboard bindings are read here: buttons
		// 0 to 5 under fixed IDs and 6 to 8 under the IDs above.
		readKbInput ((byte) 0,        "INPUT_KB_LEFT",              Settings.defaultInputKbLeft);
		readKbInput ((byte) 1,        "INPUT_KB_RIGHT",             Settings.defaultInputKbRight);
		readKbInput ((byte) 2,        "INPUT_KB_UP",                Settings.defaultInputKbUp);
		readKbInput ((byte) 3,        "INPUT_KB_DOWN",              Settings.defaultInputKbDown);
		readKbInput ((byte) 4,        "INPUT_KB_ACTION",            Settings.defaultInputKbAction);
		readKbInput ((byte) 5,        "INPUT_KB_BACK",              Settings.defaultInputKbBack);
		readKbInput (Controls.look,   Settings.inputKbLook,        	Settings.defaultInputKbLook);
		readKbInput (Controls.menu,   Settings.inputKbMenu,        	Settings.defaultControlKbMenu);
		readKbInput (Controls.chat,   Settings.inputKbChat,        	Settings.defaultControlKbChat);
	}
	
	/**
	 * Load gamepad input.
	 */
	protected void loadGpInput(byte port)
	{
		// The engine's bindings for the port are read first, then the three extra buttons, and the
		// button icon theme is refreshed only after all are set.
		super.loadGpInput(port);
		
		readGpInput(port, Controls.look, StringUtils.replace(Settings.inputGpLook, new String[] {String.valueOf(port)}), Settings.defaultInputGpLook);
		readGpInput(port, Controls.menu, StringUtils.replace(Settings.inputGpMenu, new String[] {String.valueOf(port)}), Settings.defaultInputGpMenu);
		readGpInput(port, Controls.chat, StringUtils.replace(Settings.inputGpChat, new String[] {String.valueOf(port)}), Settings.defaultInputGpChat);
		
		ButtonIcon.updateTheme();
	}
	
	/**
	 * Load network settings.
	 */
	protected void loadClient()
	{
		super.loadClient();
		
		String  target;
		int     port;
		
		try
		{
			// Any failure from get falls back to the empty default target.
			target = get(Settings.clientTarget);
		}
		catch (Exception e)
		{
			target = Settings.defaultClientTarget;
		}
		
		// A stored target that Game.setClientTarget rejects is replaced by the default.
		if (!Game.setClientTarget(target))
			Game.setClientTarget(Settings.defaultClientTarget);
		
		try
		{
			// Missing or non-numeric text, such as abc, gives port 8817, and a number that
			// Game.setClientPort rejects falls back to 8817 too.
			port = Integer.parseInt(get(Settings.clientPort));
		}
		catch (Exception e)
		{
			port = Settings.defaultClientPort;
		}
		
		if (!Game.setClientPort(port))
			Game.setClientPort(Settings.defaultClientPort);
	}
	
	/**
	 * Load game settings.
	 */
	protected void loadGame()
	{
		super.loadGame();
		
		boolean showDescriptions,
				showLatency;
		
		try
		{
			// Each flag is stored as a byte in text form and converted through Binary. A missing
			// or unparsable value gives the default: true for descriptions, false for latency.
			showDescriptions = Binary.toBoolean(Byte.parseByte(get(Settings.showDescriptions)));
		}
		catch (Exception e)
		{
			showDescriptions = Settings.defaultShowDescriptions;
		}
		
		// Loaded flags go into Game, which is where saveGame reads them back.
		Game.setShowDescriptions(showDescriptions);
		
		try
		{
			showLatency = Binary.toBoolean(Byte.parseByte(get(Settings.showLatency)));
		}
		catch (Exception e)
		{
			showLatency = Settings.defaultShowLatency;
		}
		
		Game.setShowLatency(showLatency);
	}
	
	/**
	 * Save keyboard input.
	 */
	protected void saveKbInput()
		throws Exception
	{
		// Unlike loading, saving lets the engine write the six base keys and adds only the three
		// extra ones.
		super.saveKbInput();
		
		writeKbInput(Controls.look, Settings.inputKbLook);
		writeKbInput(Controls.menu, Settings.inputKbMenu);
		writeKbInput(Controls.chat, Settings.inputKbChat);
	}
	
	/**
	 * Save gamepad input.
	 */
	protected void saveGpInput(byte port)
		throws Exception
	{
		super.saveGpInput(port);
		
		// Each port gets its own IDs, matching the ones loadGpInput reads.
		writeGpInput(port, Controls.look, StringUtils.replace(Settings.inputGpLook, new String[] {String.valueOf(port)}));
		writeGpInput(port, Controls.menu, StringUtils.replace(Settings.inputGpMenu, new String[] {String.valueOf(port)}));
		writeGpInput(port, Controls.chat, StringUtils.replace(Settings.inputGpChat, new String[] {String.valueOf(port)}));
	}
	
	/**
	 * Save network settings.
	 */
	protected void saveClient()
		throws Exception
	{
		// Target and port are read back from Game, so the saved values are whatever loadClient or
		// later changes left there.
		super.saveClient();
		
		set(Settings.clientTarget, Game.getClientTarget());
		set(Settings.clientPort,   String.valueOf(Game.getClientPort()));
	}
	
	/**
	 * Save game settings.
	 */
	protected void saveGame()
		throws Exception
	{
		// Each flag is written as the text of Binary.toByte, the form loadGame parses with
		// Byte.parseByte.
		super.saveGame();
		
		set(Settings.showDescriptions, String.valueOf(Binary.toByte(Game.getShowDescriptions())));
		set(Settings.showLatency,      String.valueOf(Binary.toByte(Game.getShowLatency())));
	}
}
