/*
 * Reads and writes the engine's persistent settings through the key/value store inherited from
 * FileHandler. Each stored string is mapped to a live subsystem (screen, speaker, input, cartridge
 * bindings, server, modem) and back. load makes sure the file exists, lets the superclass read it,
 * then runs the per-area loaders in a fixed order ending with the empty loadGame. save runs the
 * matching savers in the same order and only then calls super.save. Every loader parses one key at
 * a time and falls back to its default constant whenever reading or parsing throws, so a missing
 * or corrupt entry does not abort loading.
 */
package engine;

import engine.kernel.FileHandler;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class EngineSettings extends FileHandler {
	/**
	 * Key names in the settings file; the default* constants below give the value each key falls
	 * back to when its entry cannot be read or parsed.
	 */
	public static final String videoResolutionX = "VIDEO_RESOLUTION_X";
	public static final String videoResolutionY = "VIDEO_RESOLUTION_Y";
	public static final String videoPositionX = "VIDEO_POSITION_X";
	public static final String videoPositionY = "VIDEO_POSITION_Y";
	public static final String videoFullscreen = "VIDEO_FULLSCREEN";
	public static final String videoResizable = "VIDEO_RESIZABLE";
	public static final String videoBorderless = "VIDEO_BORDERLESS";
	public static final String videoScalable = "VIDEO_SCALABLE";
	public static final String videoFilter = "VIDEO_FILTER";
	public static final String videoVsync = "VIDEO_VSYNC";
	public static final String audioMasterVolume = "AUDIO_MASTER_VOLUME";
	public static final String audioEffectVolume = "AUDIO_EFFECT_VOLUME";
	public static final String audioTrackVolume = "AUDIO_TRACK_VOLUME";
	public static final String audioMutedVolume = "AUDIO_MUTED_VOLUME";
	public static final String inputMouseGrabbed = "INPUT_MOUSE_GRABBED";
	public static final String inputLastSource = "INPUT_LAST_SOURCE";
	public static final String inputKbLeft = "INPUT_KB_LEFT";
	public static final String inputKbRight = "INPUT_KB_RIGHT";
	public static final String inputKbUp = "INPUT_KB_UP";
	public static final String inputKbDown = "INPUT_KB_DOWN";
	public static final String inputKbAction = "INPUT_KB_ACTION";
	public static final String inputKbBack = "INPUT_KB_BACK";
	/**
	 * The %0 in the gamepad keys is filled with the port number before use, so each port gets its
	 * own set of entries.
	 */
	public static final String inputGamepad = "INPUT_GAMEPAD%0";
	public static final String inputGpLeft = "INPUT_GP%0_LEFT";
	public static final String inputGpRight = "INPUT_GP%0_RIGHT";
	public static final String inputGpUp = "INPUT_GP%0_UP";
	public static final String inputGpDown = "INPUT_GP%0_DOWN";
	public static final String inputGpAction = "INPUT_GP%0_ACTION";
	public static final String inputGpBack = "INPUT_GP%0_BACK";
	public static final String serverLimit = "SERVER_LIMIT";
	public static final String serverPort = "SERVER_PORT";
	public static final String serverName = "SERVER_NAME";
	public static final String serverPassword = "SERVER_PASSWORD";
	public static final String serverBroadcast = "SERVER_BROADCAST";
	public static final String modemMasterServer = "MODEM_MASTERSERVER";
	/**
	 * Default window size of 864 by 480, written as differences from 960 by 540.
	 */
	public static final int defaultVideoResolutionX = 960 - 96;
	public static final int defaultVideoResolutionY = 540 - 60;
	public static final boolean defaultVideoFullscreen = false;
	public static final boolean defaultVideoResizable = false;
	public static final boolean defaultVideoBorderless = false;
	public static final boolean defaultVideoScalable = false;
	public static final boolean defaultVideoFilter = false;
	public static final boolean defaultVideoVsync = false;
	public static final float defaultAudioMasterVolume = 0.5f;
	public static final float defaultAudioEffectVolume = 1f;
	public static final float defaultAudioTrackVolume = 1f;
	public static final float defaultAudioMutedVolume = 0f;
	public static final boolean defaultInputMouseGrabbed = false;
	public static final int defaultInputLastSource = 0;
	public static final int defaultInputKbLeft = Keyboard.KEY_A;
	public static final int defaultInputKbRight = Keyboard.KEY_D;
	public static final int defaultInputKbUp = Keyboard.KEY_W;
	public static final int defaultInputKbDown = Keyboard.KEY_S;
	public static final int defaultInputKbAction = Keyboard.KEY_E;
	public static final int defaultInputKbBack = Keyboard.KEY_Q;
	/**
	 * Controller index given to port 0 when its entry is unreadable; every other port gets -1 from
	 * the next constant.
	 */
	public static final byte defaultInputGamepadMain = 0;
	public static final byte defaultInputGamepadExtra = -1;
	/**
	 * Gamepad events are stored as a code and an integer value joined by a colon, which
	 * readGpInput splits apart; left and right share one code with opposite values, as do up and
	 * down.
	 */
	public static final String defaultInputGpLeft = "a1:-1";
	public static final String defaultInputGpRight = "a1:1";
	public static final String defaultInputGpUp = "a0:-1";
	public static final String defaultInputGpDown = "a0:1";
	public static final String defaultInputGpAction = "b0:1";
	public static final String defaultInputGpBack = "b1:1";
	/**
	 * Also the fallback when the stored player limit lies outside 1 to 255.
	 */
	public static final byte defaultServerLimit = 4;
	public static final int defaultServerPort = 8817;
	public static final String defaultServerName = "Server";
	public static final String defaultServerPassword = "";
	public static final boolean defaultServerBroadcast = true;
	public static final String defaultModemMasterServer = "http://masterserver.game.example/";
	/**
	 * Name handed to FileHandler; the same file is both read by load and written by save.
	 */
	public static final String filename = "settings.hpc";
	
	public EngineSettings() {
		super(filename);
	}

	/**
	 * Order matters: the file is created if absent so super.load has something to read on a first
	 * run, and the store is filled before any loader calls get.
	 */
	@Override
	public void load() throws Exception {
		if (!fileExists()) createFile();

		super.load();
		
		loadVideo();
		loadAudio();
		loadInput();
		loadKbInput();
		// Ports are loaded from 0 upward, each reading its own templated keys.
		for (byte port = 0; port < Cartridge.getGamepadCount(); port += 1) {
			loadGpInput(port);
		}
		loadClient();
		loadServer();
		loadModem();
		
		loadGame();
	}

	protected void loadVideo() {
		Integer resolutionX = null;
		Integer resolutionY = null;
		try { resolutionX = Integer.parseInt(get(videoResolutionX)); } catch (Exception ex) {}
		try { resolutionY = Integer.parseInt(get(videoResolutionY)); } catch (Exception ex) {}
		// Width and height are taken together: if either fails to parse, both revert to the
		// defaults, so a stored width is never paired with a default height.
		if (resolutionX == null || resolutionY == null) {
			resolutionX = defaultVideoResolutionX;
			resolutionY = defaultVideoResolutionY;
		}
		Integer positionX = null;
		Integer positionY = null;
		try { positionX = Integer.parseInt(get(videoPositionX)); } catch (Exception ex) {}
		try { positionY = Integer.parseInt(get(videoPositionY)); } catch (Exception ex) {}
		// Without a stored position the window is centred on the desktop using the default size,
		// even when a stored resolution was loaded; on a 1920 by 1080 desktop that gives 960 - 432
		// = 528 and 540 - 240 = 300.
		if (positionX == null || positionY == null) {
			positionX = Display.getDesktopDisplayMode().getWidth() / 2 - defaultVideoResolutionX / 2;
			positionY = Display.getDesktopDisplayMode().getHeight() / 2 - defaultVideoResolutionY / 2;
		}
		boolean fullscreen = false;
		// Booleans are stored as a byte and converted with Binary.toBoolean; a missing or
		// non-numeric entry makes parseByte throw and selects the default.
		try { fullscreen = Binary.toBoolean(Byte.parseByte(get(videoFullscreen))); } catch (Exception ex) {fullscreen = defaultVideoFullscreen;}
		boolean resizable = false;
		try { resizable = Binary.toBoolean(Byte.parseByte(get(videoResizable))); } catch (Exception ex) {resizable = defaultVideoResizable;}
		boolean borderless = false;
		try { borderless = Binary.toBoolean(Byte.parseByte(get(videoBorderless))); } catch (Exception ex) {borderless = defaultVideoBorderless;}
		boolean scalable = false;
		try { scalable = Binary.toBoolean(Byte.parseByte(get(videoScalable))); } catch (Exception ex) {scalable = defaultVideoScalable;}
		boolean filter = false;
		try { filter = Binary.toBoolean(Byte.parseByte(get(videoFilter))); } catch (Exception ex) {filter = defaultVideoFilter;}
		boolean vsync = false;
		try { vsync = Binary.toBoolean(Byte.parseByte(get(videoVsync))); } catch (Exception ex) {vsync = defaultVideoVsync;}
		
		// Position, size and window mode go to the screen in one call before scaling, filtering
		// and vsync are applied.
		Engine.getScreen().set(positionX, positionY, resolutionX, resolutionY, fullscreen, resizable, borderless);
		Engine.getScreen().setScalable(scalable);
		Engine.getScreen().setFilter(filter);
		Engine.getScreen().setVsync(vsync);
	}
	
	protected void loadAudio() {
		float masterVolume = 0f;
		// Volumes are parsed as floats with no range check here; whatever parses is passed
		// straight to the speaker.
		try { masterVolume = Float.parseFloat(get(audioMasterVolume)); } catch (Exception ex) {masterVolume = defaultAudioMasterVolume;}
		Engine.getSpeaker().setMasterVolume(masterVolume);
		
		float effectVolume = 0f;
		try { effectVolume = Float.parseFloat(get(audioEffectVolume)); } catch (Exception ex) {effectVolume = defaultAudioEffectVolume;}
		Engine.getSpeaker().setSoundEffectVolume(effectVolume);
		
		float trackVolume = 0f;
		try { trackVolume = Float.parseFloat(get(audioTrackVolume)); } catch (Exception ex) {trackVolume = defaultAudioTrackVolume;}
		Engine.getSpeaker().setSoundTrackVolume(trackVolume);
		
		float mutedVolume = 0f;
		try { mutedVolume = Float.parseFloat(get(audioMutedVolume)); } catch (Exception ex) {mutedVolume = defaultAudioMutedVolume;}
		Engine.getSpeaker().setMutedVolume(mutedVolume);
	}
	
	protected void loadInput() {
		boolean mouseGrabbed = false;
		try { mouseGrabbed = Binary.toBoolean(Byte.parseByte(get(inputMouseGrabbed))); } catch (Exception ex) {mouseGrabbed = defaultInputMouseGrabbed;}
		Engine.getInput().setMouseGrabbed(mouseGrabbed);

		byte lastSource = 0;
		// A stored value outside byte range fails parseByte and reverts to 0.
		try { lastSource = Byte.parseByte(get(inputLastSource)); } catch (Exception ex) {lastSource = defaultInputLastSource;}
		Engine.getInput().setLastSource(lastSource);
	}
	
	protected void loadKbInput() {
		// Indices 0 to 5 stand for left, right, up, down, action and back; saveKbInput writes them
		// under the same indices and keys, so both lists must change together.
		readKbInput((byte) 0, inputKbLeft, defaultInputKbLeft);
		readKbInput((byte) 1, inputKbRight, defaultInputKbRight);
		readKbInput((byte) 2, inputKbUp, defaultInputKbUp);
		readKbInput((byte) 3, inputKbDown, defaultInputKbDown);
		readKbInput((byte) 4, inputKbAction, defaultInputKbAction);
		readKbInput((byte) 5, inputKbBack, defaultInputKbBack);
	}
	
	protected void loadGpInput(byte port) {
		byte controllerIndex = 0;
		// Port 0 falls back to controller 0, any other port to -1.
		try { controllerIndex = Byte.parseByte(get(StringUtils.replace(inputGamepad, new String[]{String.valueOf(port)}))); } catch (Exception ex) {
			controllerIndex = port == 0 ? defaultInputGamepadMain : defaultInputGamepadExtra;
		}
		Engine.getInput().setGamepadIndex(port, controllerIndex);

		// Same six button indices as the keyboard bindings, each read from a per-port key.
		readGpInput(port, (byte) 0, inputGpLeft, defaultInputGpLeft);
		readGpInput(port, (byte) 1, inputGpRight, defaultInputGpRight);
		readGpInput(port, (byte) 2, inputGpUp, defaultInputGpUp);
		readGpInput(port, (byte) 3, inputGpDown, defaultInputGpDown);
		readGpInput(port, (byte) 4, inputGpAction, defaultInputGpAction);
		readGpInput(port, (byte) 5, inputGpBack, defaultInputGpBack);
	}
	
	/**
	 * Empty, like loadGame, saveClient and saveGame; being protected, a subclass can override them
	 * to handle extra settings at this point in the sequence.
	 */
	protected void loadClient() {}
	
	protected void loadServer() {
		int players = 0;
		// A stored 0 or 300 parses fine but is then replaced by 4 through the range check below.
		try { players = Integer.parseInt(get(serverLimit)); } catch (Exception ex) {players = defaultServerLimit;}
		if (players < 1 || players > 255) players = defaultServerLimit;
		Engine.getServer().setClientLimit(players);

		int port = 0;
		try { port = Integer.parseInt(get(serverPort)); } catch (Exception ex) {port = defaultServerPort;}
		// setPort reports whether it accepted the value; a rejected port is replaced by 8817.
		if (!Engine.getServer().setPort(port)) Engine.getServer().setPort(defaultServerPort);

		String name = null;
		// The default is used here only if get throws; whatever get returns goes to setName, and a
		// false result from setName installs the default instead.
		try { name = get(serverName); } catch (Exception ex) {name = defaultServerName;}
		if (!Engine.getServer().setName(name)) Engine.getServer().setName(defaultServerName);
		
		String password = null;
		try { password = get(serverPassword); } catch (Exception ex) {password = defaultServerPassword;}
		// Same accept-or-default pattern as the name.
		if (!Engine.getServer().setPassword(password)) Engine.getServer().setPassword(defaultServerPassword);
		
		boolean broadcast = false;
		try { broadcast = Binary.toBoolean(Byte.parseByte(get(serverBroadcast))); } catch (Exception ex) {broadcast = defaultServerBroadcast;}
		Engine.getServer().setBroadcast(broadcast);
	}
	
	protected void loadModem() {
		String masterServer = null;
		// The URL is passed to the modem without any check here.
		try { masterServer = get(modemMasterServer); } catch (Exception ex) {masterServer = defaultModemMasterServer;}
		Engine.getModem().setMasterServerUrl(masterServer);
	}
	
	protected void loadGame() {}

	/**
	 * Reads the live state of each subsystem into the store in load's order, then writes the file
	 * last; calling super.save earlier would leave these values out of the file.
	 */
	@Override
	public void save() throws Exception {
		saveVideo();
		saveAudio();
		saveInput();
		saveKbInput();
		for (byte port = 0; port < Cartridge.getGamepadCount(); port += 1) {
			saveGpInput(port);
		}
		saveClient();
		saveServer();
		saveModem();
		
		saveGame();
		
		super.save();
	}
	
	/**
	 * Size and position come from the live Display rather than from what was loaded, so a resized
	 * or moved window is remembered.
	 */
	protected void saveVideo() throws Exception {
		set(videoResolutionX, String.valueOf(Display.getWidth()));
		set(videoResolutionY, String.valueOf(Display.getHeight()));
		set(videoPositionX, String.valueOf(Display.getX()));
		set(videoPositionY, String.valueOf(Display.getY()));
		set(videoFullscreen, String.valueOf(Binary.toByte(Display.isFullscreen())));
		set(videoResizable, String.valueOf(Binary.toByte(Display.isResizable())));
		set(videoBorderless, String.valueOf(Binary.toByte(Engine.getScreen().isBorderless())));
		set(videoScalable, String.valueOf(Binary.toByte(Engine.getScreen().isScalable())));
		set(videoFilter, String.valueOf(Binary.toByte(Engine.getScreen().getFilter())));
		set(videoVsync, String.valueOf(Binary.toByte(Engine.getScreen().isVsync())));
	}
	
	protected void saveAudio() throws Exception {
		set(audioMasterVolume, String.valueOf(Engine.getSpeaker().getMasterVolume()));
		set(audioEffectVolume, String.valueOf(Engine.getSpeaker().getSoundEffectVolume()));
		set(audioTrackVolume, String.valueOf(Engine.getSpeaker().getSoundTrackVolume()));
		set(audioMutedVolume, String.valueOf(Engine.getSpeaker().getMutedVolume()));
	}
	
	/**
	 * Booleans are written back as bytes through Binary.toByte, the inverse of the conversion used
	 * when loading.
	 */
	protected void saveInput() throws Exception {
		set(inputMouseGrabbed, String.valueOf(Binary.toByte(Engine.getInput().isMouseGrabbed())));
		set(inputLastSource, String.valueOf(Engine.getInput().getLastSource()));
	}
	
	/**
	 * Stores the key Cartridge currently binds to each of the six buttons, under the keys
	 * readKbInput reads.
	 */
	protected void saveKbInput() throws Exception {
		writeKbInput((byte) 0, inputKbLeft);
		writeKbInput((byte) 1, inputKbRight);
		writeKbInput((byte) 2, inputKbUp);
		writeKbInput((byte) 3, inputKbDown);
		writeKbInput((byte) 4, inputKbAction);
		writeKbInput((byte) 5, inputKbBack);
	}
	
	/**
	 * Writes the controller index under the port's filled gamepad key, then the six bindings
	 * through writeGpInput.
	 */
	protected void saveGpInput(byte port) throws Exception {
		set(StringUtils.replace(inputGamepad, new String[]{String.valueOf(port)}), String.valueOf(Engine.getInput().getGamepadIndex(port)));
		writeGpInput(port, (byte) 0, inputGpLeft);
		writeGpInput(port, (byte) 1, inputGpRight);
		writeGpInput(port, (byte) 2, inputGpUp);
		writeGpInput(port, (byte) 3, inputGpDown);
		writeGpInput(port, (byte) 4, inputGpAction);
		writeGpInput(port, (byte) 5, inputGpBack);
	}
	
	protected void saveClient() throws Exception {}
	
	/**
	 * Name and password are written as raw strings; the other values are converted with
	 * String.valueOf.
	 */
	protected void saveServer() throws Exception {
		set(serverLimit, String.valueOf(Engine.getServer().getClientLimit()));
		set(serverPort, String.valueOf(Engine.getServer().getPort()));
		set(serverName, Engine.getServer().getName());
		set(serverPassword, Engine.getServer().getPassword());
		set(serverBroadcast, String.valueOf(Binary.toByte(Engine.getServer().isBroadcast())));
	}
	
	protected void saveModem() throws Exception {
		// The URL is written only when it differs from the default; otherwise set is skipped and
		// whatever the store already held for the key stays as it was.
		if (!Engine.getModem().getMasterServerUrl().equals(defaultModemMasterServer)) {
			set(modemMasterServer, Engine.getModem().getMasterServerUrl());
		}
	}
	
	protected void saveGame() throws Exception {}
	
	/**
	 * Loads one keyboard binding: the stored key code is replaced by the default when it fails to
	 * parse or when Cartridge.getBind reports it already bound (anything but -1), so a stored key
	 * already bound elsewhere is not bound again.
	 */
	protected void readKbInput(byte button, String key, int defaultKbEvent) {
		int kbEvent;
		try {
			kbEvent = Integer.parseInt(get(key));
			if (Cartridge.getBind(kbEvent) != -1) throw new Exception();
		} catch (Exception ex) {
			kbEvent = defaultKbEvent;
		}
		Cartridge.bind(button, kbEvent);
	}
	
	/**
	 * Loads one gamepad binding for a port: the stored string must split into exactly two parts,
	 * have an integer value and not already be bound on that port, else the default is split
	 * instead; for example "a1:-1" gives code a1 and value -1.
	 */
	protected void readGpInput(byte port, byte button, String key, String defaultGpEvent) {
		key = StringUtils.replace(key, new String[]{String.valueOf(port)});
		String[] eventGp = null;
		try {
			eventGp = get(key).split(":");
			if (eventGp.length != 2) throw new Exception();
			if (Cartridge.getBind(port, eventGp[0], Integer.parseInt(eventGp[1])) != -1) throw new Exception();
		} catch (Exception ex) {
			eventGp = defaultGpEvent.split(":");
		}
		Cartridge.bind(port, button, eventGp[0], Integer.parseInt(eventGp[1]));
	}
	
	/**
	 * Saves the key code Cartridge currently holds for the button, in the form readKbInput parses
	 * back.
	 */
	protected void writeKbInput(byte button, String key) throws Exception {
		set(key, String.valueOf(Cartridge.getKeyboardButton(button)));
	}
	
	/**
	 * Fills the port into the key and saves Cartridge's current gamepad value for the button as
	 * text.
	 */
	protected void writeGpInput(byte port, byte button, String key) throws Exception {
		set(StringUtils.replace(key, new String[]{String.valueOf(port)}), String.valueOf(Cartridge.getGamepadButton(port, button)));
	}
}
