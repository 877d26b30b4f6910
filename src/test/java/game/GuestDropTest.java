package game;

import static game.LiveMatch.run;
import static game.LiveMatch.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.EngineNetwork.Packet;
import engine.kernel.Adapter;

import game.match.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Job 16, the guest's side: the game joins a listed host with its saved session, sending the keys,
 * and saves the new session with that host; when the connection breaks off it goes back to the
 * title, where the user can join again.
 */
class GuestDropTest
{
	private final Adapter adapter = new Adapter();

	/**
	 * Exits the game that LiveMatch.launch started.
	 */
	@AfterAll
	static void stop()
	{
		LiveMatch.close();
	}

	@Test
	void guestSendsItsSessionAndLeavesTheMatchWhenTheConnectionBreaks() throws Exception
	{
		// Port 0 takes any free port. The test plays the host on it.
		try (ServerSocket host = new ServerSocket(0))
		{
			LiveMatch.launch();
			run(() ->
			{
				Game.session.set("127.0.0.1", "MATCH", "PLAYER");
				// What JOIN GAME does with a row of the list; nothing was typed in DIRECT.
				Game.clientQuickStart("127.0.0.1", host.getLocalPort(), Network.connectedCallback, Network.hostNotFoundCallback, Network.connectionRefusedCallback, Network.versionMismatchCallback, Network.passwordRequiredCallback, Network.passwordMismatchCallback, Network.serverFullCallback, Network.unknownErrorCallback, Network.disconnectedCallback);
			});
			Socket socket = host.accept();
			BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			// This is the same opening LiveMatch.join expects from a real host: "000" first, then
			// "010" once authentication has arrived.
			write(output, "000");
			String[] authenticate = Packet.toArray(adapter.decode(input.readLine()));
			// The keys come after the packet id, title, version and an empty field, so they sit at
			// indexes 4 and 5.
			assertEquals("MATCH PLAYER", authenticate[4] + " " + authenticate[5]);
			write(output, "010", 0);
			// Waits for the play screen before match packets are sent.
			until(() -> Game.playScreen != null, null);
			write(output, Network.ServerPacket.initialized);
			write(output, Network.ServerPacket.sessionStart, "NEXT", "SELF");
			// The session file a restarted game rejoins with holds the host joined.
			Session saved = new Session();
			// Reloads the file on each look, because the game writes it on its own thread.
			until(() ->
			{
				saved.load();
				return "NEXT".equals(saved.getMatchKey());
			}, null);
			assertEquals("127.0.0.1", saved.getTarget());
			// The host's side breaks off: a reset, not a goodbye.
			socket.setSoLinger(true, 0);
			socket.close();
			// Dropping must remove the play screen and bring back the title.
			until(() -> Game.playScreen == null && Game.titleScreen != null, null);
		}
	}

	private void write(BufferedWriter output, Object... fields) throws Exception
	{
		// Uses the same framing as LiveMatch.write: encoded text followed by Packet.end.
		output.write(adapter.encode(Packet.toString(Packet.create(fields))) + Packet.end);
		output.flush();
	}
}
