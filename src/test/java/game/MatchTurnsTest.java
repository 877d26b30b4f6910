package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.Engine;

import game.constant.ItemType;
import game.netcode.ClientDigNetcode;
import game.netcode.ClientItemNetcode;
import game.netcode.ServerItemNetcode;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 21, 22, 23, 29, 30 and 33: the host starts a match with a guest and a computer; dig, mine,
 * move and pick up, look, ending turns with the computer taking its own, and the guest leaving.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MatchTurnsTest extends LiveMatch
{
	/**
	 * The dug cell is used as the target for the dig, the item and the move, so every check after
	 * this refers to the same cell.
	 */
	@Test
	void guestDigsThenMovesThereAndPicksUpWhatLiesThere() throws Exception
	{
		turn(guest);
		int[] cell = besideRock(guest);
		send(ClientDigNetcode.createDigRequest(cell[0], cell[1]));
		expect(Network.ServerPacket.dig, "0", "" + cell[0], "" + cell[1]);
		assertTrue(get(() -> Game.match.getCave().getCell(cell[0], cell[1]).isDug()));
		// A compass lies there, as a spawner leaves it.
		run(() ->
		{
			// An item is added only if none is there already, so the cell never holds two.
			if (Game.match.getCave().findItem(cell[0], cell[1]) == null)
				Game.serverSendAll(ServerItemNetcode.createAddItem(ItemType.compass, cell[0], cell[1]));
		});
		// The type is read before the move, because the pickup removes the item from the cave.
		ItemType type = get(() -> Game.match.getCave().findItem(cell[0], cell[1]).getType());
		send("100", cell[0], cell[1]);
		expect(Network.ServerPacket.move, "0", "" + cell[0], "" + cell[1]);
		// The host answers with the move first and then the pickup, in that order.
		expect(Network.ServerPacket.pickupItem, "0", "" + cell[0], "" + cell[1]);
		until(() -> character(guest).equals(cell[0], cell[1]) && Game.match.getCave().findItem(cell[0], cell[1]) == null, null);
		// An item whose inventory is inventoryNone never enters the inventory, so either outcome
		// passes.
		assertTrue(get(() -> character(guest).getInventory().contains(type) || type.inventory == ItemType.inventoryNone));
	}

	@Test
	void hostMinesWithAPickaxeForNoMovePoint() throws Exception
	{
		turn(255);
		run(() ->
		{
			// The pickaxe is given before the equip request is sent, and both go out from one
			// queued task.
			Game.serverSendAll(ServerItemNetcode.createInventoryAdd(255, ItemType.pickaxe));
			Game.clientSend(ClientItemNetcode.createEquipRequest(ItemType.pickaxe));
		});
		expect(Network.ServerPacket.equipmentAdd, "255", "" + ItemType.pickaxe.id);
		int[] cell = besideRock(255);
		// The move points are read before mining so the next lines can check that mining took
		// none.
		byte mp = get(() -> character(255).getMp());
		run(() -> Game.clientSend(ClientDigNetcode.createDigRequest(cell[0], cell[1])));
		expect(Network.ServerPacket.mine, "255", "" + cell[0], "" + cell[1]);
		assertTrue(get(() -> Game.match.getCave().getCell(cell[0], cell[1]).isDug()));
		assertEquals(mp, get(() -> character(255).getMp()));
	}

	@Test
	void lookingShowsOnTheOtherSide() throws Exception
	{
		turn(255);
		until(() -> Game.playScreen.getPlayMenu().isFocused(), null);
		// LOOK on the host's play menu, as a user presses Q.
		run(() -> Engine.getCartridge().inputPress((byte) 0, (byte) 6));
		// The looking packet carries 1 when looking starts and 0 when it ends.
		expect(Network.ServerPacket.looking, "255", "1");
		assertTrue(get(() -> Game.playScreen.getLookCursor().isFocused()));
		run(() -> Engine.getCartridge().inputPress((byte) 0, (byte) 5));
		expect(Network.ServerPacket.looking, "255", "0");
		// The guest's looking request has to reach the host's roster.
		send(Network.ClientPacket.looking, 1);
		until(() -> Game.match.getRoster().findPlayerByCid(guest).isLooking(), null);
	}

	@Test
	void theComputerTakesItsTurnAndEndsIt() throws Exception
	{
		turn(computer);
		expect(Network.ServerPacket.turnOther, "" + computer);
		// No one ends the computer's turn for it; the host only picks if the computer fights it.
		until(() -> Game.match.getRoster().getTurnCid() != computer, hostPicks);
	}

	@Test
	@Order(Order.DEFAULT + 1)
	void guestLeavesAndTheMatchGoesOn() throws Exception
	{
		// QUIT in a guest's menu closes its connection.
		LiveMatch.leave();
		until(() -> Game.match.getRoster().findPlayerByCid(guest) == null && Game.match.isStarted(), null);
	}
}
