package game;

import engine.Engine;
import engine.kernel.Memory;
import engine.network.Server;
import engine.video.Tileset;

import game.ai.AIManager;
import game.constant.CaveType;
import game.constant.IslandTheme;
import game.constant.ZoneType;
import game.map.cave.Cave;
import game.map.character.Character;
import game.match.Match;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * A match without window or resources, for tests: the engine gets an empty memory, a seeded random
 * and a server that is not running; the match shows an open 8 by 8 cave and the aiManager field.
 */
public class HeadlessMatch extends Match
{
	private static Tileset[][] tilesets;

	public AIManager aiManager;
	private Cave cave;

	private HeadlessMatch()
	{
		this.cave = new Cave(IslandTheme.aestival, CaveType.small.size, ZoneType.small0, ZoneType.small0, ZoneType.small0, ZoneType.small0, 0, CaveType.small.size - 1);
	}

	/** Sets up the engine and Game.match; undo it with close(). */
	public static HeadlessMatch open() throws Exception
	{
		// Strings reads ItemType as it initialises, so it has to come first, as in the game.
		Class.forName("game.constant.Strings");
		// This server is never started; only its client limit is set.
		Server server = new Server(null, null, null, null);
		server.setClientLimit(8);
		set("memory", new Memory());
		set("random", new Random(0));
		set("server", server);
		// Character takes its first tileset, and Team the portrait arrays, before any are loaded.
		tilesets = new Tileset[][] {Data.Tilesets.characters, Data.Tilesets.characterPortraits, Data.Tilesets.dogPortraits, Data.Tilesets.ponyPortraits, Data.Tilesets.monsterPortraits};
		// Filled only when absent, so tilesets a launched game has loaded stay in use.
		if (Data.Tilesets.characters == null)
			Data.Tilesets.characters = new Tileset[1];
		if (Data.Tilesets.characterPortraits == null)
		{
			Data.Tilesets.characterPortraits = new Tileset[0];
			Data.Tilesets.dogPortraits = new Tileset[0];
			Data.Tilesets.ponyPortraits = new Tileset[0];
			Data.Tilesets.monsterPortraits = new Tileset[0];
		}
		HeadlessMatch match = new HeadlessMatch();
		// Game.match is set last, after the engine fields and tilesets are in place.
		Game.match = match;
		return match;
	}

	/**
	 * Restores the saved tilesets and clears the engine fields. It requires an earlier open(),
	 * since tilesets is null before that and indexing it throws.
	 */
	public static void close() throws Exception
	{
		Game.match = null;
		Data.Tilesets.characters = tilesets[0];
		Data.Tilesets.characterPortraits = tilesets[1];
		Data.Tilesets.dogPortraits = tilesets[2];
		Data.Tilesets.ponyPortraits = tilesets[3];
		Data.Tilesets.monsterPortraits = tilesets[4];
		set("memory", null);
		set("random", null);
		set("server", null);
	}

	/** Puts a character with 3 hp, 3 mp, 1 fp, attack 1 and defence 0 on the cell. */
	public Character add(int cid, int cx, int cy)
	{
		Character character = new Character(cid, null, null, this.cave, 32, "C" + cid, (byte) 3, (byte) 3, (byte) 1, (byte) 1, (byte) 0);
		character.setHp((byte) 3);
		character.setMp((byte) 3);
		character.setFp((byte) 1);
		character.setCoordinates(cx, cy);
		// Added to the cave's list so lookups through the cave find it.
		this.cave.getCharacters().add(character);
		return character;
	}

	@Override
	public Cave getCave()
	{
		return this.cave;
	}

	@Override
	public AIManager getAIManager()
	{
		// Null until a test assigns aiManager.
		return this.aiManager;
	}

	/**
	 * Only static fields work here, because the receiver passed to Field.set is null.
	 */
	private static void set(String name, Object value) throws Exception
	{
		Field field = Engine.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
