package game.netcode;

import engine.EngineNetwork;
import engine.kernel.utility.Binary;

import game.Game;
import game.Network;
import game.constant.MonsterType;
import game.match.Monster;

/**
 * Server-authoritative character-packet functions.
 * <p>
 * This class serves as a container for packet function delegates pertaining to
 * server-authoritative character data and the required utility methods for
 * interacting with said data, as well as server packet creation functions for
 * new or updating character data.
 */
public class ServerCharacterNetcode extends ServerNetcode
{
	//In
	/**
	 * Retreat request.
	 * <p>
	 * Validates the match, the turn and that the client is a monster, then
	 * advances to the next turn and broadcasts the monster's retreat to
	 * everyone in the server.
	 */
	public static boolean receiveRetreatRequest(int cid, String[] data)
	{
		// The match must be valid before the turn is checked, and the turn must belong to this
		// client before the monster check is made.
		if (!ServerNetcode.validateMatch(true))
			return false;
		
		if (!ServerNetcode.validateTurn(cid))
			return false;
		
		// Only monster client IDs may retreat. A player client ID is rejected even when it is that
		// player's turn.
		if (!Monster.ownsCid(cid))
		{
			Network.error("Invalid client ID.");
			return false;
		}
		
		// The turn is advanced before the retreat is broadcast, so every client learns of the
		// retreat after the server has already moved the turn on.
		ServerMatchNetcode.nextTurn(60);
		
		Game.serverSendAll(createRetreatMonster(cid));
		
		return true;
	}

	//Out
	/**
	 * Creates a character set health packet (C10).
	 * <p>
	 * Used to set the health of a character.
	 */
	public static String[] createSetHp(int cid, int value)
	{
		return EngineNetwork.Packet.create("C10", cid, value);
	}
	
	/**
	 * Creates a character heal health packet (C11).
	 * <p>
	 * Used to restore the health of a character.
	 */
	public static String[] createHealHp(int cid, int value)
	{
		return EngineNetwork.Packet.create("C11", cid, value);
	}
	
	/**
	 * Creates a character damage health packet (C12).
	 * <p>
	 * Used to deplete the health of a character.
	 */
	public static String[] createDamageHp(int cid, int value)
	{
		return EngineNetwork.Packet.create("C12", cid, value);
	}
	
	/**
	 * Creates a character set mana packet (C20).
	 * <p>
	 * Used to set the mana of a character.
	 */
	public static String[] createSetMp(int cid, int value)
	{
		return EngineNetwork.Packet.create("C20", cid, value);
	}
	
	/**
	 * Creates a character heal mana packet (C21).
	 * <p>
	 * Used to restore the mana of a character.
	 */
	public static String[] createHealMp(int cid, int value)
	{
		return EngineNetwork.Packet.create("C21", cid, value);
	}
	
	/**
	 * Creates a character set focus packet (C30).
	 * <p>
	 * Used to set the focus of a character.
	 */
	public static String[] createSetFp(int cid, int value)
	{
		return EngineNetwork.Packet.create("C30", cid, value);
	}
	
	/**
	 * Creates a character add monster packet (CM0).
	 * <p>
	 * Used to add a (new) monster to the character scene.
	 */
	public static String[] createAddMonster(int cid, MonsterType type, int playerIndex, String name, int cx, int cy, boolean hasLoot)
	{
		// hasLoot is sent as a byte flag produced by Binary.toByte.
		return EngineNetwork.Packet.create("CM0", cid, type.id, playerIndex, name, cx, cy, Binary.toByte(hasLoot));
	}
	
	/**
	 * Creates a character remove monster packet (CM1).
	 * <p>
	 * Used to remove a monster defeated by the given character from the
	 * character scene.
	 */
	public static String[] createRemoveMonster(int defeaterCid, int monsterCid, boolean remains, int score)
	{
		// The defeater comes first, then the monster, then the remains flag as a byte, then the
		// score.
		return EngineNetwork.Packet.create("CM1", defeaterCid, monsterCid, Binary.toByte(remains), score);
	}
	
	/**
	 * Creates a character retreat monster packet (CM2).
	 * <p>
	 * Used when a monster retreats from battle.
	 */
	public static String[] createRetreatMonster(int monsterCid)
	{
		return EngineNetwork.Packet.create("CM2", monsterCid);
	}
}
