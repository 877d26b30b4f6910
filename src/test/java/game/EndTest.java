package game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import game.constant.ItemType;
import game.netcode.ClientDigNetcode;
import game.netcode.ServerItemNetcode;

import org.junit.jupiter.api.Test;

/**
 * Job 32: the guest picks up the last gemstone, the host shows the ending with its medals and the
 * guest gets its score as coins, back in the lobby.
 */
class EndTest extends LiveMatch
{
	@Test
	void theLastGemstoneEndsTheMatch() throws Exception
	{
		turn(guest);
		int[] cell = besideRock(guest);
		send(ClientDigNetcode.createDigRequest(cell[0], cell[1]));
		// Waits for the dig to be applied before the cell is changed.
		until(() -> Game.match.getCave().getCell(cell[0], cell[1]).isDug(), null);
		// Three gemstones are found already; the last lies there.
		run(() ->
		{
			for (byte zone = 1; zone < 4; zone++)
				Game.match.getCave().setZoneActive(zone, false);
			// Clears whatever the dig left so the diamond is the only item on the cell.
			Game.match.getCave().removeItem(cell[0], cell[1]);
			Game.serverSendAll(ServerItemNetcode.createAddItem(ItemType.diamond, cell[0], cell[1]));
		});
		// Sent as the guest, with the diamond's cell.
		send("100", cell[0], cell[1]);
		expect(Network.ServerPacket.matchEnd, "" + guest);
		until(() -> Game.match.isEnded(), null);
		// The ending hands out medals, then the scores become coins and the lobby comes back.
		until(() -> Game.match.getRoster().findPlayerByCid(guest).getGold() + Game.match.getRoster().findPlayerByCid(guest).getSilver() > 0, null);
		String[] coin = expect(Network.ServerPacket.coin);
		// Only a lower bound holds, since the coin amount may include more than the diamond.
		assertTrue(Integer.parseInt(coin[1]) >= ItemType.diamond.score);
		until(() -> !Game.match.isStarted() && Game.playScreen.getLobbyMenu().isVisible(), null);
	}
}
