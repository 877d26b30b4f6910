package game;

import static game.LiveMatch.run;
import static game.LiveMatch.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.EngineNetwork.Packet;
import engine.kernel.Adapter;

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
 * Job 16, the guest's side: the game joins a host with its saved session, sending the keys; when
 * the connection breaks off it goes back to the title, where the user can join again.
 */
class GuestDropTest
{
	private final Adapter adapter = new Adapter();

	@AfterAll
	static void stop()
	{
		LiveMatch.close();
	}

	@Test
	void guestSendsItsSessionAndLeavesTheMatchWhenTheConnectionBreaks() throws Exception
	{
		try (ServerSocket host = new ServerSocket(0))
		{
			LiveMatch.launch();
			run(() ->
			{
				Game.session.set("127.0.0.1", "MATCH", "PLAYER");
				Game.setClientTarget("127.0.0.1");
				Game.setClientPort(host.getLocalPort());
				// What JOIN GAME, DIRECT does with the address and port.
				Game.clientStart(Network.connectedCallback, Network.hostNotFoundCallback, Network.connectionRefusedCallback, Network.versionMismatchCallback, Network.passwordRequiredCallback, Network.passwordMismatchCallback, Network.serverFullCallback, Network.unknownErrorCallback, Network.disconnectedCallback);
			});
			Socket socket = host.accept();
			BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			write(output, "000");
			String[] authenticate = Packet.toArray(adapter.decode(input.readLine()));
			assertEquals("MATCH PLAYER", authenticate[4] + " " + authenticate[5]);
			write(output, "010", 0);
			until(() -> Game.playScreen != null, null);
			// The host's side breaks off: a reset, not a goodbye.
			socket.setSoLinger(true, 0);
			socket.close();
			until(() -> Game.playScreen == null && Game.titleScreen != null, null);
		}
	}

	private void write(BufferedWriter output, Object... fields) throws Exception
	{
		output.write(adapter.encode(Packet.toString(Packet.create(fields))) + Packet.end);
		output.flush();
	}
}
