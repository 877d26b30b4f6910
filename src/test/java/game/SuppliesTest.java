/*
 * Uses each supply item on the host's turn against a live match with a guest. Every test starts by
 * handing the turn to the host, puts items in place by broadcasting inventory-add packets as the
 * server, sends the client's use request, then uses expect to wait for the matching server packet
 * and until to wait for the local state. give and beside push state through server packets and
 * wait until the local match shows it, so later steps can rely on it. The bomb test takes several
 * turns in a row and calls turn again before each further item.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.constant.ItemType;
import game.netcode.ClientItemNetcode;
import game.netcode.ServerCharacterNetcode;
import game.netcode.ServerItemNetcode;
import game.netcode.ServerMoveNetcode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 24, 25 and 26: on the host's turn it uses each supply, bandages and hooks the guest, who
 * shares its cell; the guest sees each use on the wire.
 */
class SuppliesTest extends LiveMatch
{
	@BeforeEach
	void hostsTurn() throws Exception
	{
		turn(host);
	}

	@Test
	void compassMapAndLanternAreSpent() throws Exception
	{
		beside();
		for (ItemType type : new ItemType[] {ItemType.compass, ItemType.map, ItemType.lantern})
		{
			give(host, type);
			// Counts this item before its use, since each use must lower the count by exactly one.
			int had = get(() -> character(host).getInventory().countItem(type));
			// Picks the request that matches the current type.
			run(() -> Game.clientSend(type == ItemType.compass ? ClientItemNetcode.createUseCompassRequest() : type == ItemType.map ? ClientItemNetcode.createUseMapRequest() : ClientItemNetcode.createUseLanternRequest()));
			expect(Network.ServerPacket.useItem, "" + host, "" + type.id);
			assertEquals(had - 1, get(() -> character(host).getInventory().countItem(type)), type.name);
		}
		// The lantern shows the guest to the host.
		expect(Network.ServerPacket.revealed, "" + guest);
	}

	@Test
	void medicineHealsAndPotionRestoresMovePoints() throws Exception
	{
		give(host, ItemType.medicine);
		give(host, ItemType.potion);
		run(() ->
		{
			// HP and MP are lowered first so both heals have room; these packets go out ahead of
			// the use request in the same queued task.
			Game.serverSendAll(ServerCharacterNetcode.createSetHp(host, 2));
			Game.serverSendAll(ServerCharacterNetcode.createSetMp(host, 1));
			Game.clientSend(ClientItemNetcode.createUseMedicineRequest());
		});
		expect(Network.ServerPacket.healHp, "" + host);
		run(() -> Game.clientSend(ClientItemNetcode.createUsePotionRequest()));
		expect(Network.ServerPacket.healMp, "" + host);
		// The potion counts as working only once MP reaches its maximum.
		until(() -> character(host).getMp() == character(host).getMaxMp(), null);
	}

	@Test
	void gearIsEquippedThenUnequipped() throws Exception
	{
		give(host, ItemType.buckler);
		run(() -> Game.clientSend(ClientItemNetcode.createEquipRequest(ItemType.buckler)));
		expect(Network.ServerPacket.equipmentAdd, "" + host, "" + ItemType.buckler.id);
		assertEquals(ItemType.buckler, get(() -> character(host).getEquipment().getShield()));
		// The same equip request, sent while the buckler is worn, takes it off and produces
		// equipmentRemove.
		run(() -> Game.clientSend(ClientItemNetcode.createEquipRequest(ItemType.buckler)));
		expect(Network.ServerPacket.equipmentRemove, "" + host, "" + ItemType.buckler.id);
		assertEquals(null, get(() -> character(host).getEquipment().getShield()));
	}

	@Test
	void bombSpiritAndMortarChangeTheCave() throws Exception
	{
		int[] rock = besideRock(host);
		// Records the host's own cell before the blast and the teleport move it.
		int[] spot = get(() -> new int[] {character(host).x, character(host).y});
		give(host, ItemType.bomb);
		run(() -> Game.clientSend(ClientItemNetcode.createUseBombRequest(rock[0], rock[1])));
		// The blast packet carries the user's cell first, then the target cell.
		expect(Network.ServerPacket.blast, "" + spot[0], "" + spot[1], "" + rock[0], "" + rock[1]);
		until(() -> Game.match.getCave().getCell(rock[0], rock[1]).isDug(), null);
		// Each further item is used on a fresh host turn from turn(host).
		turn(host);
		give(host, ItemType.spirit);
		run(() -> Game.clientSend(ClientItemNetcode.createUseSpiritRequest(rock[0], rock[1])));
		expect(Network.ServerPacket.teleport, "" + host, "" + rock[0], "" + rock[1]);
		until(() -> character(host).equals(rock[0], rock[1]), null);
		turn(host);
		// A wall goes up between the two cells again.
		give(host, ItemType.mortar);
		run(() -> Game.clientSend(ClientItemNetcode.createUseMortarRequest(spot[0], spot[1])));
		expect(Network.ServerPacket.build, "" + host, "" + spot[0], "" + spot[1]);
		// The host now stands on rock, so the mortar at spot must block movement from rock back to
		// spot.
		until(() -> !Game.match.getCave().canMove(rock[0], rock[1], spot[0], spot[1]), null);
	}

	@Test
	void bandageHealsTheGuestOnTheCell() throws Exception
	{
		beside();
		give(host, ItemType.bandage);
		run(() ->
		{
			// HP 1 makes any heal visible as a value above 1.
			Game.serverSendAll(ServerCharacterNetcode.createSetHp(guest, 1));
			Game.clientSend(ClientItemNetcode.createUseBandageRequest(guest));
		});
		expect(Network.ServerPacket.healHp, "" + guest);
		until(() -> character(guest).getHp() > 1, null);
	}

	@Test
	void hookTakesFromTheGuestOnTheCell() throws Exception
	{
		beside();
		give(host, ItemType.hook);
		give(guest, ItemType.compass);
		run(() -> Game.clientSend(ClientItemNetcode.createUseHookRequest(guest, ItemType.compass)));
		expect(Network.ServerPacket.steal, "" + host, "" + guest, "" + ItemType.compass.id);
		// The steal is complete only when the compass has left the guest's inventory and appeared
		// in the host's.
		until(() -> character(host).getInventory().contains(ItemType.compass) && !character(guest).getInventory().contains(ItemType.compass), null);
	}

	/** Puts a supply into a character's inventory, as a pickup does. */
	private static void give(int cid, ItemType type) throws Exception
	{
		// Broadcasts the add as the server, then waits until the local match shows it.
		run(() -> Game.serverSendAll(ServerItemNetcode.createInventoryAdd(cid, type)));
		until(() -> character(cid).getInventory().contains(type), null);
	}

	/** Brings the guest to the host's cell. */
	private static void beside() throws Exception
	{
		// Places the guest on the host's current cell with a server position packet.
		run(() -> Game.serverSendAll(ServerMoveNetcode.createSetPosition(guest, character(host).x, character(host).y)));
		until(() -> character(guest).equals(character(host)), null);
	}
}
