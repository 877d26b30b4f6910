/*
 * Drives two game instances against each other end to end: this JVM runs the joining game on a
 * thread, while a child JVM launched on this same class hosts, reading one command per line on its
 * standard input and printing one answer line per command. start writes a settings.hpc for each
 * side that points both at a local MasterServer process, launches that process and the host, and
 * copies every host output line into hostOut, where ask picks out the answer it waits for. Every
 * read or change of game state goes through on, which runs it on the game's queue, and await polls
 * such checks. The tests run in @Order, and later ones rely on what earlier ones left, such as the
 * join from order 5 that the shop, lobby and start tests use.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.Engine;
import engine.kernel.function.ByteFunction;
import engine.kernel.function.Function;
import engine.kernel.function.ObjectFunction;
import engine.network.Modem;
import game.constant.ShopEntry;
import game.match.Roster;
import game.netcode.ServerRosterNetcode;
import game.ui.Text;
import game.ui.UIContainer;
import game.ui.container.ModalContainer;
import game.ui.container.TextInputDialog;
import game.ui.screen.title.JoinMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.ProcessBuilder.Redirect;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Hosting and joining as a user does them: this JVM runs the joining game, a second game in its
 * own JVM and directory hosts (main below, driven by commands on its standard input), and the
 * master server stand-in lists the hosted game. Keys go in through the cartridge as Input hands
 * them over; text goes into the dialogs as typing leaves it there.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetworkJobsTest {
	/**
	 * The name and password are written into the host's settings, then checked in the listed row
	 * and typed into the join dialogs.
	 */
	static final String name = "Pony Den", password = "secret";
	/**
	 * Both ports are picked when the tests start: masterPort for the MasterServer process and
	 * gamePort for the host's game server.
	 */
	static int masterPort, gamePort;
	static Process standIn, host;
	/**
	 * Autoflush is on, so each println reaches the host at once instead of waiting in a buffer.
	 */
	static PrintStream hostIn;
	/**
	 * Holds every line the host prints, in order; ask drains it up to the answer it wants, so any
	 * earlier lines are dropped.
	 */
	static final BlockingQueue<String> hostOut = new LinkedBlockingQueue<>();
	/**
	 * Runs this JVM's Game.main, the joining game.
	 */
	static Thread guest;

	@BeforeAll
	static void start() throws Exception {
		masterPort = freePort();
		gamePort = freePort();
		// Reuses the executable of the running JVM so both children run the same Java, and falls
		// back to "java" on the PATH.
		String java = ProcessHandle.current().info().command().orElse("java");
		// Launches the MasterServer source file directly, with its port as the only argument; its
		// output is discarded.
		standIn = new ProcessBuilder(java, System.getProperty("basedir") + "/stubs/MasterServer.java", String.valueOf(masterPort))
			.redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		String master = "MODEM_MASTERSERVER=http://127.0.0.1:" + masterPort + "/";
		// The host gets its own directory, so its settings.hpc and other files stay apart from the
		// joiner's in the working directory.
		Path dir = Files.createDirectories(Path.of("host"));
		Files.write(dir.resolve("settings.hpc"), List.of(master, "SERVER_PORT=" + gamePort, "SERVER_NAME=" + name, "SERVER_PASSWORD=" + password));
		// The joiner's settings.hpc holds only the master address.
		Files.write(Path.of("settings.hpc"), List.of(master));
		Files.deleteIfExists(Path.of("session.dps"));
		// The host lists its game with the master server, so startup waits until that port accepts
		// connections.
		awaitListening(masterPort);
		// The host uses the same classpath and native library path, with this class as its main
		// class, so main below runs there; its stderr goes to err.txt in its directory.
		host = new ProcessBuilder(java, "-Djava.library.path=" + System.getProperty("java.library.path"),
			"-cp", System.getProperty("java.class.path"), NetworkJobsTest.class.getName())
			.directory(dir.toFile()).redirectError(dir.resolve("err.txt").toFile()).start();
		hostIn = new PrintStream(host.getOutputStream(), true);
		// The daemon thread reads until the host's stdout closes and does not keep this JVM alive.
		Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(host.getInputStream())).lines().forEach(hostOut::add));
		reader.setDaemon(true);
		reader.start();
		// Game.main runs on its own thread because it does not return until the game exits.
		guest = new Thread(() -> Game.main(new String[0]));
		guest.start();
		// Brings this game to its main menu before any test runs.
		skipIntroduction();
	}

	@AfterAll
	static void stop() throws Exception {
		// The host is asked to exit first and is destroyed only if it has not ended after 30
		// seconds.
		hostIn.println("exit");
		if (!host.waitFor(30, TimeUnit.SECONDS)) host.destroy();
		on(() -> { Engine.getCartridge().exit(); return null; });
		guest.join(30000);
		standIn.destroy();
		Files.deleteIfExists(Path.of("session.dps"));
		Files.deleteIfExists(Path.of("settings.hpc"));
	}

	@Test
	@Order(1)
	void startShowsTheMessageOfTheDay() throws Exception {
		await(() -> text(get(Game.titleScreen.getMainMenu().getStartMenu(), "motd")).startsWith("Welcome!"));
	}

	@Test
	@Order(2)
	void hostingAPublicGameListsItWithNameAndPassword() throws Exception {
		assertEquals("host online", ask("host"));
		// listed(1) polls the master server until exactly one row is listed.
		Modem.ModemRow[] rows = listed(1);
		assertEquals("2.0 127.0.0.1 " + gamePort + " " + name + " true",
			rows[0].version + " " + rows[0].target + " " + rows[0].port + " " + rows[0].name + " " + rows[0].password);
	}

	@Test
	@Order(3)
	void testPortIsOpenWhileHostingAndClosedWhereNothingListens() throws Exception {
		// HostMenu's codes: 0 "Port %0 is open!", 2 "Port %0 is closed."
		assertEquals("test 0", ask("test " + gamePort));
		// freePort returns a port that nothing listens on at that moment, so the host should
		// report it closed.
		assertEquals("test 2", ask("test " + freePort()));
	}

	@Test
	@Order(4)
	void browsingProbesTheListedGameAndJoinsItWithThePassword() throws Exception {
		JoinMenu join = openJoinMenu();
		await(() -> join.getBrowser().getRowCount() == 1 && !join.getBrowser().isProbing());
		Object row = ((List<?>) get(join.getBrowser(), "rows")).get(0);
		// The host alone of 5 (SERVER_LIMIT 4 guests), and a measured latency rather than "?" or 999.
		assertTrue(on(() -> ((Text) get(row, "playerText")).getValue()).endsWith("1/5"));
		String latency = on(() -> ((Text) get(row, "latencyText")).getValue());
		// The first character is dropped before parsing, so the label must be one leading
		// character followed by a number.
		assertTrue(Integer.parseInt(latency.substring(1).trim()) < 999, latency);
		press(4); // BROWSE
		press(4); // the listed game: the host asks for the password
		await(() -> ((UIContainer) get(join, "passwordInputDialog")).isVisible());
		type(join, "passwordInputDialog", password);
		// A count of 2 means the host plus this game.
		await(() -> Game.match != null && Game.match.getRoster().getPlayerCount() == 2);
		// The trailing space keeps "players 2 " from matching a longer count, such as "players
		// 20".
		awaitHost("players 2 ");
		quit();
		awaitHost("players 1 ");
	}

	@Test
	@Order(5)
	void joiningByAddressAsksForThePasswordAndRefusesAWrongOne() throws Exception {
		JoinMenu join = openJoinMenu();
		press(1); // DIRECT
		direct(join, "wrong");
		// The refusal shows up as the caption of the title screen's private message dialog.
		await(() -> text(get(get(Game.titleScreen, "messageDialog"), "caption")).equals("Invalid password."));
		press(4);
		direct(join, password);
		await(() -> Game.match != null && Game.match.getRoster().getPlayerCount() == 2);
	}

	@Test
	@Order(6)
	void shopSellsToTheGuest() throws Exception {
		// Reads the client id the host knows this game by, on the game thread.
		int self = on(Game::getClientId);
		// The host adds 300 coins to this client's stored total and sends it here; the bandage
		// costs 240, so 300 leaves 60.
		ask("coin " + self + " 300");
		await(() -> Game.match.getClientData().getCoin() == 300);
		press(3); // SHOP
		press(4);
		press(4); // BUY
		press(4); // a bandage, 240
		await(() -> Game.match.getClientData().getCoin() == 60 && Game.match.getClientData().getBundle(ShopEntry.bandage) == 1);
		press(5);
		press(5);
	}

	@Test
	@Order(7)
	void lobbyReadyComputerAndChat() throws Exception {
		press(2); // READY
		press(4);
		// "ready 2 " means both human players are ready; the computer is added only after that.
		awaitHost("ready 2 ");
		ask("computer");
		await(() -> Game.match.getRoster().countComputers() == 1);
		chat("hello host");
		awaitHost("hello host");
		ask("chat hi guest");
		await(() -> text(get(Game.playScreen, "chatlog")).contains("hi guest"));
	}

	@Test
	@Order(8)
	void hostStartsAMatchBothSee() throws Exception {
		ask("start");
		await(() -> Game.match.solveInProgress());
		awaitHost("started true");
	}

	@Test
	@Order(9)
	void quittingTheMatchUnlistsTheGame() throws Exception {
		assertEquals("quit", ask("quit"));
		await(() -> Game.titleScreen != null && text(get(get(Game.titleScreen, "messageDialog"), "caption")).equals("Disconnected from the server."));
		// The game counts as unlisted once the master server returns no rows.
		listed(0);
	}

	/** The hosting game: runs the commands on standard input and answers each with one line. */
	public static void main(String[] args) {
		// The command reader runs beside the game loop, which takes over this thread; System.exit
		// ends the process once the loop returns, even while the reader is still blocked on input.
		Thread commands = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				// Splitting at most once keeps the rest of the line, spaces included, in
				// command[1], so "chat hi guest" gives "chat" and "hi guest".
				for (String line; (line = in.readLine()) != null;) System.out.println(command(line.split(" ", 2)));
			} catch (Throwable ex) {
				// The trace goes to stderr, which is err.txt, not the answer stream; the reader
				// stops here, so ask times out on any later command.
				ex.printStackTrace();
			}
		});
		commands.setDaemon(true);
		commands.start();
		Game.main(new String[0]);
		System.exit(0);
	}

	/**
	 * Every answer begins with the command word, because that is how ask recognizes it.
	 */
	static String command(String[] command) throws Exception {
		switch (command[0]) {
		case "host": // START > CREATE GAME > START; name, password and port come from settings.hpc
			skipIntroduction();
			press(4);
			await(() -> Game.titleScreen.getMainMenu().getStartMenu().isFocused());
			press(4);
			press(4);
			await(() -> Game.playScreen != null && Game.isServerRunning());
			return "host online";
		case "test": // TEST PORT's request
			CompletableFuture<Byte> result = new CompletableFuture<>();
			// The port test reports its byte code through a callback; the future turns that into a
			// blocking wait of up to 20 seconds.
			on(() -> Game.modemTest(Integer.parseInt(command[1]), new ByteFunction() {
				public void call(byte value) { result.complete(value); }
			}));
			return "test " + result.get(20, TimeUnit.SECONDS);
		case "coin": // what the end of a match pays a player
			String[] coin = command[1].split(" ");
			// Sends whatever addCoin returns to that one client through serverSend, not to
			// everyone.
			on(() -> { Game.serverSend(Integer.parseInt(coin[0]), ServerRosterNetcode.createCoin(
				Game.match.getServerData().fetchStorage(Integer.parseInt(coin[0])).addCoin(Integer.parseInt(coin[1])))); return null; });
			return "coin";
		case "computer": // COMPUTERS > ADD RANDOM
			// select moves the lobby focus straight to entry 3 before the presses.
			on(() -> { Game.playScreen.getLobbyMenu().select(3); return null; });
			press(4);
			press(4);
			press(5);
			return "computer";
		case "chat":
			chat(command[1]);
			return "chat";
		case "start":
			on(() -> { Game.playScreen.getLobbyMenu().select(0); return null; });
			press(4);
			return "start";
		case "state":
			return on(() -> {
				Roster roster = Game.match.getRoster();
				// awaitHost searches this line, for example "state players 2 ready 2 started true
				// chat ...".
				return "state players " + roster.getPlayerCount() + " ready " + roster.countReadyPlayers() + " started "
					+ Game.match.solveInProgress() + " chat " + text(get(Game.playScreen, "chatlog"));
			});
		case "quit":
			quit();
			return "quit";
		case "exit":
			on(() -> { Engine.getCartridge().exit(); return null; });
			return "exit";
		}
		// An unknown command's answer starts with "unknown", which ask never matches, so ask drops
		// that line and fails after 60 seconds of silence.
		return "unknown " + command[0];
	}

	static String ask(String command) throws Exception {
		hostIn.println(command);
		// Each poll waits up to 60 seconds, so a host that keeps printing other lines can make the
		// wait longer; lines that do not match are thrown away.
		for (String line; (line = hostOut.poll(60, TimeUnit.SECONDS)) != null;) {
			if (line.startsWith(command.split(" ")[0])) return line;
		}
		throw new AssertionError("no answer to " + command);
	}

	static void awaitHost(String part) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Asks for the state every 100 ms for up to 20 seconds, and the failure message carries
		// the last state seen.
		for (String state; !(state = ask("state")).contains(part); Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end, state);
		}
	}

	static void skipIntroduction() throws Exception {
		// Both JVMs use this: it waits for the title screen and more than 60 engine cycles,
		// presses once, then waits for the main menu to take focus.
		await(() -> Game.titleScreen != null && Engine.getCycle() > 60);
		press(4);
		await(() -> Game.titleScreen.getMainMenu().isFocused());
	}

	/** START > JOIN GAME, which fetches the list and probes each listed game. */
	static JoinMenu openJoinMenu() throws Exception {
		press(4);
		// The JoinMenu is fetched on the game thread before its focus is awaited, so later reads
		// work on the same object.
		JoinMenu join = on(() -> Game.titleScreen.getMainMenu().getStartMenu().getJoinMenu());
		await(() -> Game.titleScreen.getMainMenu().getStartMenu().isFocused());
		press(3);
		press(4);
		await(() -> join.isFocused());
		return join;
	}

	/** DIRECT: address, port, then the password the host asks for. */
	static void direct(JoinMenu join, String password) throws Exception {
		press(4);
		type(join, "hostInputDialog", "127.0.0.1");
		type(join, "portInputDialog", String.valueOf(gamePort));
		await(() -> ((UIContainer) get(join, "passwordInputDialog")).isVisible());
		type(join, "passwordInputDialog", password);
	}

	/** MENU > QUIT > YES. */
	static void quit() throws Exception {
		press(7);
		press(3);
		press(4);
		press(4);
		// Quitting is done once this game is back on the title screen and its play screen is gone.
		await(() -> Game.titleScreen != null && Game.playScreen == null);
	}

	/** CHAT, the text, then ACTION. */
	static void chat(String text) throws Exception {
		press(8);
		type(Game.playScreen, "chatInput", text);
	}

	/** Leaves the text in a dialog as typing does, then takes its ACTION. */
	static void type(Object owner, String dialog, String text) throws Exception {
		on(() -> {
			TextInputDialog input = (TextInputDialog) get(owner, dialog);
			// call leaves the text in the dialog and action submits it, both in one queued task,
			// so no frame runs between them.
			input.call(text);
			input.action();
			return null;
		});
	}

	/** A press as Input hands it to the game, once no fade or opening menu would drop it. */
	static void press(int button) throws Exception {
		// The instanceof pattern binds the focused ModalContainer; a press is held back while it
		// is still opening or closing.
		await(() -> !Game.isFading() && !(get(Game.ui, "focus") instanceof ModalContainer menu && menu.isTransitioning()));
		on(() -> { Engine.getCartridge().inputPress((byte) 0, (byte) button); return null; });
	}

	static Modem.ModemRow[] listed(int count) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			CompletableFuture<Modem.ModemRow[]> rows = new CompletableFuture<>();
			// If modemGet returns false, the check fails straight away without waiting on the
			// future, and the loop retries every 200 ms for up to 20 seconds.
			if (Game.modemGet(new ObjectFunction<Modem.ModemRow[]>() {
				public void call(Modem.ModemRow[] value) { rows.complete(value); }
			}) && rows.get(20, TimeUnit.SECONDS).length == count) return rows.get();
			assertTrue(System.currentTimeMillis() < end, "listed games never reached " + count);
			Thread.sleep(200);
		}
	}

	static <T> T on(Callable<T> task) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		while (Engine.getCartridge() == null) Thread.sleep(10);
		Game.queue(new Function() {
			public void call() {
				try {
					result.complete(task.call());
				} catch (Throwable ex) {
					// An exception in the task completes the future exceptionally, so it surfaces
					// here in the test thread rather than on the game thread.
					result.completeExceptionally(ex);
				}
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Runs each check on the game thread, 50 ms apart, for up to 20 seconds.
		while (!on(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static String text(Object textArea) throws Exception {
		return ((List<?>) get(textArea, "texts")).stream().map(text -> ((Text) text).getValue()).collect(Collectors.joining(" "));
	}

	static Object get(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class, so the loop climbs
		// superclasses and throws once it reaches the top.
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException ex) {
				if (type.getSuperclass() == null) throw ex;
			}
		}
	}

	static int freePort() throws Exception {
		// Binding port 0 lets the OS choose a free port; the socket is closed before the number is
		// returned.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static void awaitListening(int port) throws Exception {
		// Tries up to 300 times, 100 ms apart, which is about 30 seconds.
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception ex) {
				assertTrue(i < 300, "stand-in not listening");
				Thread.sleep(100);
			}
		}
	}
}
