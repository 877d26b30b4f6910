package game;

import static org.junit.jupiter.api.Assertions.fail;

import engine.Engine;
import engine.EngineNetwork.Packet;
import engine.kernel.Adapter;
import engine.kernel.function.Function;

import game.constant.CaveType;
import game.map.cave.Cave;
import game.netcode.ClientMatchNetcode;
import game.netcode.ServerMatchNetcode;
import game.netcode.ServerMoveNetcode;
import game.netcode.ServerRosterNetcode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The game started as its main does and hosting a private game, as a user does with ACTION on
 * START, CREATE GAME and START; a guest on a socket that speaks the wire format, as a joined
 * game does; and a computer. open() starts a small match with the three.
 */
public class LiveMatch
{
	/**
	 * Client ids: the host is 255, the guest 0 and the computer 256.
	 */
	public static final int host = 255, guest = 0, computer = 256;

	private static final Adapter adapter = new Adapter();
	private static final List<String[]> received = new ArrayList<String[]>();
	/**
	 * Index into received where expect starts looking. It is set before every send or run, so
	 * earlier packets never match.
	 */
	private static int mark;
	private static Socket socket;
	private static BufferedWriter output;
	private static int port;

	@BeforeAll
	public static void open() throws Exception
	{
		lobby();
		run(start);
		until(() -> Game.match.isStarted() && Game.match.getRoster().getTurnCid() != -1 && character(guest) != null, null);
	}

	/** The game hosting, with the guest joined and ready and a computer added. */
	public static void lobby() throws Exception
	{
		// Opens a free port and closes it again so the game can bind it from settings.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		Files.write(Path.of("settings.hpc"), List.of("SERVER_PORT=" + port, "SERVER_BROADCAST=0"));
		launch();
		// ACTION skips the introduction, then picks START, CREATE GAME and START.
		until(() -> Game.playScreen != null && Game.match != null && Game.isServerRunning(), () -> Engine.getCartridge().inputPress((byte) 0, (byte) 4));
		join(null);
		send("RR0");
		expect(Network.ServerPacket.readySelf, "1");
		run(() -> ServerRosterNetcode.addRandomComputer());
	}

	/** What the lobby's START does. */
	public static final Runnable start = () ->
	{
		Game.playScreen.hideMenu();
		Game.playScreen.getTurnCard().show();
		ServerMatchNetcode.openMatch(CaveType.small);
	};

	/** Starts the game as its main does. */
	public static void launch() throws Exception
	{
		Thread game = new Thread(() -> Game.main(new String[0]));
		game.setDaemon(true);
		game.start();
		// Waits past cycle 30 so the loop is running before tests queue work.
		until(() -> Engine.getCartridge() != null && Engine.getCycle() > 30, null);
	}

	/** Connects the guest and sends its profile, with the session keys when given. */
	public static void join(String[] keys) throws Exception
	{
		mark = received.size();
		socket = new Socket("127.0.0.1", port);
		output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() ->
		{
			try
			{
				// One line can hold several packets: it is decoded first and then split on
				// Packet.join. The empty catch ends the reader quietly when the socket closes.
				for (String line; (line = input.readLine()) != null;)
					for (String part : adapter.decode(line).split(Packet.join))
						receive(Packet.toArray(part));
			}
			catch (Exception ex)
			{
			}
		});
		reader.setDaemon(true);
		reader.start();
		expect("000");
		// Title and version are asked of the running game so the two always agree. The fourth
		// field is left empty.
		String[] authenticate = {"000", get(() -> Game.getInstance().getTitle()), get(() -> Game.getInstance().getVersion()), ""};
		// Keys are appended after the four fields, at indexes 4 and 5.
		send(keys == null ? authenticate : Packet.add(authenticate, (Object[]) keys));
		expect("010");
		String[] profile = Packet.create("RP0", "Guest", 0, 2, 1, 0, 2, 1);
		send(keys == null ? profile : Packet.add(profile, (Object[]) keys));
		expect(Network.ServerPacket.initialized);
	}

	/** Whether the guest reports the match loaded after its opening. */
	public static volatile boolean loads = true;

	/** What a joined game does by itself: reports the match loaded after its opening, and picks MID in its battles. */
	private static void receive(String[] packet) throws Exception
	{
		// received is read by expect, last and got on other threads, so every access locks it.
		synchronized (received)
		{
			received.add(packet);
		}
		// Loaded is sent from its own thread because until() blocks, and that would stall this
		// reader.
		if (packet[0].equals(Network.ServerPacket.matchOpen) && loads)
			new Thread(() ->
			{
				try
				{
					until(() -> Game.match.isOpened(), null);
					write(Network.ClientPacket.loaded);
				}
				catch (Exception ex)
				{
				}
			}).start();
		// Indexes 1 and 2 of battleStart hold the two fighters' ids.
		if (packet[0].equals(Network.ServerPacket.battleStart) && Arrays.asList(packet).subList(1, 3).contains(String.valueOf(guest)))
			write(Network.ClientPacket.fightHitRequest, 1);
	}

	/** The guest's connection breaks off, as when its network goes (a reset, not a goodbye). */
	public static void drop(int cid) throws Exception
	{
		reset();
		until(() -> !Game.match.getRoster().findPlayerByCid(cid).isOnline(), null);
	}

	public static void reset() throws Exception
	{
		socket.setSoLinger(true, 0);
		socket.close();
	}

	/** The guest closes its connection, as its QUIT does. */
	public static void leave() throws Exception
	{
		socket.close();
	}

	/** The last packet the guest got with this id. */
	public static String[] last(String id)
	{
		synchronized (received)
		{
			for (int i = received.size() - 1; i >= 0; i--)
				if (received.get(i)[0].equals(id))
					return received.get(i);
		}
		return null;
	}

	@AfterAll
	public static void close()
	{
		try
		{
			if (socket != null)
				socket.close();
			// Errors are swallowed so that a failed shutdown does not fail the class.
			run(() -> Engine.getCartridge().exit());
		}
		catch (Exception ex)
		{
		}
	}

	/** Sends a packet from the guest. */
	public static void send(Object... fields) throws Exception
	{
		mark = received.size();
		write(fields);
	}

	/**
	 * Synchronized because the reader thread and the test thread both write on output.
	 */
	private static synchronized void write(Object... fields) throws Exception
	{
		output.write(adapter.encode(Packet.toString(Packet.create(fields))) + Packet.end);
		output.flush();
	}

	/** Waits for the guest to receive, after its last send, a packet that starts with these fields. */
	public static String[] expect(String... head)
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			synchronized (received)
			{
				// Looks only at packets since mark and matches on a prefix of fields.
				for (String[] packet : received.subList(mark, received.size()))
					if (packet.length >= head.length && Arrays.equals(Arrays.copyOf(packet, head.length), head))
						return packet;
			}
			pause();
		}
		fail("The guest got no " + String.join("|", head) + " but " + got());
		// Never reached, because fail throws.
		return null;
	}

	/** Runs on the game's thread, as the game runs what a user does; the guest's expect() then looks from here. */
	public static void run(Runnable action) throws Exception
	{
		// mark is set before the action, so packets the action causes are counted.
		mark = received.size();
		get(() ->
		{
			action.run();
			return null;
		});
	}

	public static <T> T get(Supplier<T> value) throws Exception
	{
		CompletableFuture<T> result = new CompletableFuture<T>();
		// Runs on the game's thread; exceptions come back through the future and are thrown by
		// result.get.
		Game.queue(new Function()
		{
			public void call()
			{
				try
				{
					result.complete(value.get());
				}
				catch (Throwable ex)
				{
					result.completeExceptionally(ex);
				}
			}
		});
		// Throws TimeoutException if the loop does not run the function within 20 s.
		return result.get(20, TimeUnit.SECONDS);
	}

	/** The host's pick in a battle: ACTION on its battle menu. */
	public static final Runnable hostPicks = () ->
	{
		if (Game.playScreen.getBattleMenu().isFocused())
			Engine.getCartridge().inputPress((byte) 0, (byte) 4);
	};

	/** Waits, doing step between the looks, until the game shows the condition. */
	public static void until(BooleanSupplier condition, Runnable step) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			// While the cartridge is null the game is still starting, so the condition is not
			// asked.
			if (Engine.getCartridge() != null && get(() -> condition.getAsBoolean()))
				return;
			if (step != null)
				get(() ->
				{
					step.run();
					return null;
				});
			pause();
		}
		fail("The game never showed it; the guest got " + got());
	}

	/** Ends turns, the guest's and the host's, and lets computers and monsters play and fight, until it is cid's turn and it can act. */
	public static void turn(int cid) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			int turn = get(() -> Game.match.getRoster().getTurnCid());
			// Also waits until no battle is pending, so the turn can really be acted on.
			if (turn == cid && get(() -> character(cid).canAct() && !Game.match.getServerData().solveBattleSet()))
				return;
			// The guest ends its turn over the socket, which is skipped once the socket is closed.
			if (turn == guest && turn != cid && !socket.isClosed())
				send(Network.ClientPacket.turnEndRequest);
			// In a battle the host picks too, with ACTION on its battle menu.
			get(() ->
			{
				// The host ends its turn by a client send on the game's thread.
				if (turn == 255 && turn != cid)
					Game.clientSend(ClientMatchNetcode.createTurnEndRequest());
				hostPicks.run();
				return null;
			});
			// The half-second pace gives computers and monsters time to play.
			Thread.sleep(500);
		}
		fail("No turn for " + cid + " but " + get(() -> Game.match.getRoster().getTurnCid() + " " + Game.match.getServerData().solveBattleSet()) + "; the guest got " + got());
	}

	private static String got()
	{
		synchronized (received)
		{
			StringBuilder text = new StringBuilder();
			// Only the last 30 packets, to keep failure messages short.
			for (String[] packet : received.subList(Math.max(0, received.size() - 30), received.size()))
				text.append(String.join("|", packet)).append(' ');
			return text.toString();
		}
	}

	/** Puts the character on a dug cell next to rock, as if it walked there, and gives the rock's cell. */
	public static int[] besideRock(int cid) throws Exception
	{
		int[][] cells = get(() ->
		{
			Cave cave = Game.match.getCave();
			for (int y = 0; y < cave.getSize(); y++)
				for (int x = 0; x < cave.getSize(); x++)
					for (int[] step : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}})
						if (cave.getCell(x, y) != null && cave.getCell(x, y).isDug() && cave.canDig(x, y, x + step[0], y + step[1]))
							return new int[][] {{x, y}, {x + step[0], y + step[1]}};
			return null;
		});
		run(() -> Game.serverSendAll(ServerMoveNetcode.createSetPosition(cid, cells[0][0], cells[0][1])));
		until(() -> character(cid).equals(cells[0][0], cells[0][1]), null);
		return cells[1];
	}

	/**
	 * Fully qualified, because an unqualified Character would resolve to java.lang.Character.
	 */
	public static game.map.character.Character character(int cid)
	{
		return Game.match.getRoster().findClientCharacter(cid);
	}

	private static void pause()
	{
		try
		{
			Thread.sleep(50);
		}
		catch (InterruptedException ex)
		{
		}
	}
}
