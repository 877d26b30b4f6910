package game;

import game.constant.ItemType;
import game.netcode.ClientFightNetcode;
import game.netcode.ServerCharacterNetcode;
import game.netcode.ServerFightNetcode;
import game.netcode.ServerItemNetcode;
import game.netcode.ServerMoveNetcode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 27 and 28: the host fights the guest, and the computer, on its cell in the battle screen,
 * each side picking; and steals from the downed guest.
 */
class FightTest extends LiveMatch
{
	/** A host's turn with its fight point, everyone on full hit points. */
	@BeforeEach
	void hostsTurn() throws Exception
	{
		// The match is shared by every test in the class, so hit points are restored so that
		// damage does not carry over.
		for (int cid : new int[] {host, guest, computer})
			run(() -> Game.serverSendAll(ServerCharacterNetcode.createSetHp(cid, character(cid).getMaxHp())));
		// If the host already has the turn but no fight point, the turn first passes to the guest
		// so turn(host) can reach a turn where the host can act.
		if (get(() -> Game.match.getRoster().getTurnCid() == host && character(host).getFp() == 0))
			turn(guest);
		turn(host);
	}

	@Test
	void hostAndGuestEachPickInTheBattle() throws Exception
	{
		fight(guest);
	}

	@Test
	void theComputerPicksInTheBattle() throws Exception
	{
		fight(computer);
	}

	@Test
	void hostStealsFromTheDownedGuest() throws Exception
	{
		beside(guest);
		run(() ->
		{
			Game.serverSendAll(ServerItemNetcode.createInventoryAdd(guest, ItemType.medicine));
			Game.serverSendAll(ServerCharacterNetcode.createSetHp(guest, 0));
			// Zero hit points and a defeat packet leave the guest downed before the steal.
			Game.serverSendAll(ServerFightNetcode.createDefeated(guest));
		});
		// Counted before the steal so the check is relative to what the host had.
		int had = get(() -> character(host).getInventory().countItem(ItemType.medicine));
		run(() -> Game.clientSend(ClientFightNetcode.createStealRequest(guest, ItemType.medicine)));
		expect(Network.ServerPacket.steal, "" + host, "" + guest, "" + ItemType.medicine.id);
		// Waits for both sides: the host gains one medicine and the guest holds none.
		until(() -> character(host).getInventory().countItem(ItemType.medicine) == had + 1 && !character(guest).getInventory().contains(ItemType.medicine), null);
	}

	/** The host starts a battle with the one on its cell and picks with ACTION in its battle menu. */
	private static void fight(int cid) throws Exception
	{
		beside(cid);
		run(() -> Game.clientSend(ClientFightNetcode.createFightRequest(cid)));
		expect(Network.ServerPacket.battleStart, "" + host, "" + cid);
		// Presses ACTION for the host on each look. The guest picks by itself in
		// LiveMatch.receive.
		until(() -> !Game.match.getServerData().solveBattleSet(), hostPicks);
		expect(Network.ServerPacket.battleResult);
	}

	private static void beside(int cid) throws Exception
	{
		run(() -> Game.serverSendAll(ServerMoveNetcode.createSetPosition(cid, character(host).x, character(host).y)));
		// Waits until the moved character has reached the host's cell.
		until(() -> character(cid).equals(character(host)), null);
	}
}
