package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.Engine;

import game.netcode.ClientMatchNetcode;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Jobs 16 and 31: a guest whose connection breaks off rejoins the match with the session keys it
 * got at the start; and once it breaks off again, the host votes to kick it on its turn.
 */
class SessionTest extends LiveMatch
{
	@Test
	void guestRejoinsItsCharacterThenIsVotedOutWhenItDropsAgain() throws Exception
	{
		// Elements 1 and 2 of the last session start packet are the keys.
		String[] keys = Arrays.copyOfRange(last(Network.ServerPacket.sessionStart), 1, 3);
		// The cell is recorded before the drop so the rejoin can be checked against it.
		int[] cell = get(() -> new int[] {character(guest).x, character(guest).y});
		LiveMatch.drop(guest);
		LiveMatch.join(keys);
		// The host shows the guest back online, on the cell it left.
		String[] online = expect(Network.ServerPacket.rosterOnline);
		assertEquals("" + guest, online[2]);
		// The rejoined guest can get a new cid, and online[2] is its old one.
		int cid = Integer.parseInt(online[1]);
		until(() -> Game.match.getRoster().findPlayerByCid(cid).isOnline(), null);
		assertEquals(Arrays.toString(cell), get(() -> Arrays.toString(new int[] {character(cid).x, character(cid).y})));

		LiveMatch.drop(cid);
		// On the guest's turn the host's vote prompt opens; ACTION votes once voting unlocks.
		until(() -> Game.match.getRoster().findPlayerByCid(cid) == null, () ->
		{
			// Ending the host's turn moves the turns on to the guest.
			if (Game.match.getRoster().getTurnCid() == 255 && Game.playScreen.getPlayMenu().isFocused())
				Game.clientSend(ClientMatchNetcode.createTurnEndRequest());
			if (Game.playScreen.getVotekickInput().isFocused() || Game.playScreen.getBattleMenu().isFocused())
				Engine.getCartridge().inputPress((byte) 0, (byte) 4);
		});
		until(() -> Game.match.isStarted() && Game.match.getRoster().getTurnCid() != cid, null);
	}
}
