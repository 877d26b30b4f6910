package engine;

import engine.audio.Speaker;
import engine.input.Input;
import engine.kernel.Adapter;
import engine.kernel.Clipboard;
import engine.kernel.Cyclable;
import engine.kernel.Memory;
import engine.kernel.Offloader;
import engine.kernel.utility.Message;
import engine.kernel.utility.StringUtils;
import engine.network.Client;
import engine.network.Modem;
import engine.network.Server;
import engine.video.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lwjgl.opengl.Display;

/**
 * Runs a cartridge: starts the subsystems, cycles everything included 60 times a second and
 * renders after each pass, then shuts down in reverse order. Its static getters hand the running
 * subsystems to the rest of the program.
 */
public class Engine {
	private static Cartridge cartridge;
	/**
	 * Volatile, because other threads read it. Only the loop thread writes it, so the non-atomic
	 * increment is enough.
	 */
	private static volatile long cycle;
	private static volatile boolean running;
	private static boolean debug;
	private static Random random;
	/**
	 * A LinkedHashSet keeps inclusion order, so each pass cycles in that order. Every access locks
	 * on the set itself.
	 */
	private static Set<Cyclable> cyclables = new LinkedHashSet<>();
	private static Adapter adapter = new Adapter();
	private static Memory memory;
	private static Offloader offloader;
	private static Clipboard clipboard;
	private static Screen screen;
	private static Speaker speaker;
	private static Input input;
	private static Modem modem;
	private static Client client;
	private static Server server;
	
	public static Cartridge getCartridge() { return cartridge; }
	
	/**
	 * Wall-clock milliseconds; safe to read from any thread.
	 */
	public static long getTime() { return System.currentTimeMillis(); }
	
	/**
	 * Passes of the loop so far; it stays the same during a pass.
	 */
	public static long getCycle() { return cycle; }
	
	public static Screen getScreen() { return screen; }
	
	public static Speaker getSpeaker() { return speaker; }
	
	public static Input getInput() { return input; }
	
	public static Modem getModem() { return modem; }
	
	public static Client getClient() { return client; }
	
	public static Server getServer() { return server; }
	
	public static Memory getMemory() { return memory; }
	
	public static Adapter getAdapter() { return adapter; }
	
	public static Random getRandom() { return random; }
	
	public static Offloader getOffloader() { return offloader; }
	
	public static Clipboard getClipboard() { return clipboard; }
	
	public static boolean isDebug() { return debug; }
	
	public static String getTitle() { return cartridge == null ? "" : cartridge.getTitle(); }
	
	/**
	 * Adds a cyclable to the loop, from the next pass on; including it twice does nothing.
	 */
	public static void include(Cyclable cyclable) {
		boolean added;
		// The callback runs outside the lock, and only when the set really changed.
		synchronized (cyclables) { added = cyclables.add(cyclable); }
		if (added) cyclable.included();
	}
	
	/**
	 * Takes a cyclable out of the loop at once; one that is not included is left alone.
	 */
	public static void exclude(Cyclable cyclable) {
		boolean removed;
		synchronized (cyclables) { removed = cyclables.remove(cyclable); }
		if (removed) cyclable.excluded();
	}
	
	private static boolean isIncluded(Cyclable cyclable) {
		synchronized (cyclables) { return cyclables.contains(cyclable); }
	}
	
	private static List<Cyclable> getIncluded() {
		// The loop walks a copy, so include and exclude calls made during a pass neither wait on
		// the pass nor break its iteration.
		synchronized (cyclables) { return new ArrayList<>(cyclables); }
	}
	
	/**
	 * Asks the loop to end after the current pass.
	 */
	public static void stop() { running = false; }
	
	public static void print(String string) { System.out.println(string); }
	
	public static void error(String string) { System.err.println(string); }
	
	/**
	 * Starts the cartridge and returns when it has stopped.
	 */
	public static void start(Cartridge cartridge, boolean debug) {
		Engine.cartridge = cartridge;
		Engine.debug = debug;
		cycle = 0L;
		random = new Random();
		memory = new Memory();
		offloader = new Offloader();
		clipboard = new Clipboard();
		
		File directory = new File(System.getProperty("user.dir"));
		// This check runs before any subsystem is made. Returning here skips shutdown, and the
		// subsystem getters stay null.
		if (!directory.canWrite()) {
			Message.error(StringUtils.replace(EngineStrings.errorWriting, new String[]{directory.getAbsolutePath()}));
			return;
		}
		
		EngineData data = cartridge.getData();
		screen = new Screen(cartridge);
		speaker = new Speaker(memory);
		input = new Input(cartridge);
		modem = new Modem(cartridge.getId(), cartridge.getVersion());
		client = new Client(adapter, cartridge.getNetwork());
		server = new Server(adapter, cartridge.getNetwork(), client, modem);
		
		try {
			Message.setIcon(data.getMessageIcon());
			Display.setIcon(data.getDisplayIcon());
			data.loadMasterPalette();
			screen.on();
		} catch (Exception ex) {
			if (debug) ex.printStackTrace();
			Message.error(ex.getMessage());
			return;
		}
		
		try {
			data.loadTextures();
			data.loadPalettes();
			data.loadSoundEffects();
			data.loadSoundTracks();
		} catch (Exception ex) {
			if (debug) ex.printStackTrace();
			Message.error(EngineStrings.errorResources);
			// The screen is already on at this point, so shutdown must tear it down.
			shutdown();
			return;
		}
		
		// Sound is optional. A failure turns the speaker off, warns, and the run goes on silent.
		try {
			speaker.on();
		} catch (Exception ex) {
			speaker.off();
			Message.warning(ex.getMessage());
		}
		
		try {
			input.on();
			modem.on();
			client.on();
			server.on();
			// Each pass cycles in this order: offloader, input, speaker, client, server, then the
			// cartridge.
			include(offloader);
			include(input);
			include(speaker);
			include(client);
			include(server);
			// Settings load before the cartridge's included() runs.
			cartridge.getSettings().load();
			include(cartridge);
			loop();
		} catch (Throwable ex) {
			ex.printStackTrace();
			Message.error(EngineStrings.errorUnknown);
		}
		shutdown();
	}
	
	private static void loop() {
		running = true;
		while (running) {
			for (Cyclable cyclable : getIncluded()) {
				// Something excluded earlier in this pass is not cycled again.
				if (isIncluded(cyclable)) cyclable.cycle();
			}
			// The count rises after every cyclable has run and before rendering, so it holds
			// steady within a pass.
			cycle += 1L;
			screen.render();
			// The close request is checked after rendering. Stopping still lets the while test
			// finish this pass first.
			if (Display.isCloseRequested()) stop();
			else if (Display.wasResized()) screen.resize();
		}
	}
	
	/**
	 * The cartridge goes first, while the display and input it saves are still up.
	 */
	private static void shutdown() {
		exclude(cartridge);
		// Each exclude changes the set, so this loop walks a snapshot.
		for (Cyclable cyclable : getIncluded()) exclude(cyclable);
		server.off();
		client.off();
		modem.off();
		input.off();
		speaker.off();
		screen.off();
		Display.destroy();
	}
}
