/*
 * Client-side match packet handling: each receive method parses fields from index 1 of the string
 * array, applies them to Game.match, the play screen or the session, and returns true; the create
 * methods build the outgoing G-coded packets. Parsing happens inside a try before any state is
 * touched, so a bad number or a packet too short for its indexes is reported through Network.error
 * and returns false. Opening a match is split in two: an offloaded function builds the cave and
 * island, and a follow-up function opens the match only while the static opening flag is still
 * set. receiveMatchCancel clears that flag, so a cancel handled before the follow-up runs stops
 * the open.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.kernel.function.Function;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.Network;
import game.constant.IslandTheme;
import game.constant.ItemType;
import game.constant.Team;
import game.constant.ZoneType;
import game.function.TimedFunction;
import game.map.cave.Cave;
import game.map.island.Island;
import game.match.Monster;
import game.match.Player;

public class ClientMatchNetcode extends ClientNetcode
{
	/**
	 * Set when an open packet is accepted, and cleared by receiveMatchCancel or by the open
	 * follow-up.
	 */
	private static boolean opening;
	/**
	 * Holds the built cave and island between the offloaded build and the follow-up that opens the
	 * match; both are reset to null afterwards.
	 */
	private static Cave openCave;
	private static Island openIsland;
	/**
	 * Shared callback that expires the session, offloaded with no follow-up once the match-end
	 * movement completes.
	 */
	private static final Function sessionExpireFunction = new Function()
	{
		@Override
		public void call()
		{
			Game.session.expire();
		}
	};
	/**
	 * Field layout: theme id, cave size, four zone type ids, then entrance x and y.
	 */
	public static boolean receiveMatchOpen(final String[] packet)
	{
		final IslandTheme theme;
		final int size;
		final ZoneType zoneD, zoneE, zoneR, zoneS;
		final int entranceX, entranceY;
		try
		{
			theme = IslandTheme.get(Byte.parseByte(packet[1]));
			size = Integer.parseInt(packet[2]);
			zoneD = ZoneType.get(Byte.parseByte(packet[3]));
			zoneE = ZoneType.get(Byte.parseByte(packet[4]));
			zoneR = ZoneType.get(Byte.parseByte(packet[5]));
			zoneS = ZoneType.get(Byte.parseByte(packet[6]));
			entranceX = Integer.parseInt(packet[7]);
			entranceY = Integer.parseInt(packet[8]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		// Raised before offloading so that a cancel arriving during the build can lower it.
		opening = true;
		// set() copies the parsed values into fields and returns the instance, so the function can
		// be built and passed inline.
		Game.offload(new Function()
		{
			private IslandTheme theme;
			private int size;
			private ZoneType zoneD, zoneE, zoneR, zoneS;
			private int entranceX, entranceY;
			@Override
			public void call()
			{
				ClientMatchNetcode.openCave = new Cave(theme, size, zoneD, zoneE, zoneR, zoneS, entranceX, entranceY);
				// The island takes the cave's own theme, cells and entrance, so it always matches
				// the cave built just above.
				ClientMatchNetcode.openIsland = new Island(ClientMatchNetcode.openCave.getTheme(), ClientMatchNetcode.openCave.getCells(), ClientMatchNetcode.openCave.getEntrance().x, ClientMatchNetcode.openCave.getEntrance().y);
			}
			private Function set(final IslandTheme theme, final int size, final ZoneType zoneD, final ZoneType zoneE, final ZoneType zoneR, final ZoneType zoneS, final int entranceX, final int entranceY)
			{
				this.theme = theme;
				this.size = size;
				this.zoneD = zoneD;
				this.zoneE = zoneE;
				this.zoneR = zoneR;
				this.zoneS = zoneS;
				this.entranceX = entranceX;
				this.entranceY = entranceY;
				return this;
			}
		}.set(theme, size, zoneD, zoneE, zoneR, zoneS, entranceX, entranceY), new Function()
		{
			@Override
			public void call()
			{
				// A cancel that cleared the flag skips the open, but the cleanup below still runs.
				if(opening)
					Game.match.open(openCave, openIsland);
				opening = false;
				openCave = null;
				openIsland = null;
			}
		});
		// Shown at once, without waiting for the offloaded build to finish.
		Game.playScreen.showPopup("Game start!");
		return true;
	}
	/**
	 * The packet's contents are not read.
	 */
	public static boolean receiveMatchStart(final String[] packet)
	{
		Game.match.start();
		return true;
	}
	/**
	 * Same field layout as receiveMatchOpen, but the cave is built here on the calling thread and
	 * handed to quickstart. No island is built and the opening flag is not used.
	 */
	public static boolean receiveMatchQuickstart(final String[] packet)
	{
		final IslandTheme theme;
		final int size;
		final ZoneType zoneD, zoneE, zoneR, zoneS;
		final int entranceX, entranceY;
		try
		{
			theme = IslandTheme.get(Byte.parseByte(packet[1]));
			size = Integer.parseInt(packet[2]);
			zoneD = ZoneType.get(Byte.parseByte(packet[3]));
			zoneE = ZoneType.get(Byte.parseByte(packet[4]));
			zoneR = ZoneType.get(Byte.parseByte(packet[5]));
			zoneS = ZoneType.get(Byte.parseByte(packet[6]));
			entranceX = Integer.parseInt(packet[7]);
			entranceY = Integer.parseInt(packet[8]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.quickstart(new Cave(theme, size, zoneD, zoneE, zoneR, zoneS, entranceX, entranceY));
		return true;
	}
	/**
	 * Field 1 is the final character's cid, fields 2 to 5 are team ids for the diamond, emerald,
	 * ruby and sapphire gemstones, and cid/team pairs follow from index 6. For example, a packet
	 * of length 10 holds pairs at 6–7 and 8–9. A trailing unpaired field makes packet[i + 1]
	 * throw, which is reported as invalid data.
	 */
	public static boolean receiveMatchEnd(final String[] packet)
	{
		if(!Game.match.isStarted())
		{
			Network.error("Match is not started.");
			return false;
		}
		final int finalCid;
		final Team diamondTeam, emeraldTeam, rubyTeam, sapphireTeam;
		try
		{
			finalCid = Integer.parseInt(packet[1]);
			diamondTeam = Team.get(Byte.parseByte(packet[2]));
			emeraldTeam = Team.get(Byte.parseByte(packet[3]));
			rubyTeam = Team.get(Byte.parseByte(packet[4]));
			sapphireTeam = Team.get(Byte.parseByte(packet[5]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data");
			return false;
		}
		// Looked up before the gemstone and player updates, for use once the match has ended.
		final game.map.character.Character finalCharacter = Game.match.getRoster().findClientCharacter(finalCid);
		Game.match.setGemstoneTeam(ItemType.diamond, diamondTeam);
		Game.match.setGemstoneTeam(ItemType.emerald, emeraldTeam);
		Game.match.setGemstoneTeam(ItemType.ruby, rubyTeam);
		Game.match.setGemstoneTeam(ItemType.sapphire, sapphireTeam);
		for(int i = 6; i < packet.length; i += 2)
		{
			final int cid;
			final Team team;
			try
			{
				cid = Integer.parseInt(packet[i]);
				team = Team.get(Byte.parseByte(packet[i + 1]));
			}
			catch(final Exception ex)
			{
				Network.error("Invalid data");
				return false;
			}
			final Player player = Game.match.getRoster().findPlayerByCid(cid);
			// Cids with no matching player are skipped, so they are neither assigned a team nor
			// added to the ending.
			if(player != null)
			{
				player.setTeam(team);
				Game.match.getEnding().addPlayer(player);
			}
		}
		Game.match.end();
		// Queuing the ending and expiring the session are deferred to the callback given to
		// moveTo.
		finalCharacter.moveTo(finalCharacter, new Function()
		{
			@Override
			public void call()
			{
				Game.match.queueEnding();
				Game.offload(sessionExpireFunction, null);
			}
		});
		return true;
	}
	/**
	 * Clearing opening first makes any pending open follow-up skip Game.match.open.
	 */
	public static boolean receiveMatchCancel(final String[] packet)
	{
		opening = false;
		Game.playScreen.getBattleMenu().hide();
		Game.playScreen.showMenu();
		Game.match.cancel();
		return true;
	}
	/**
	 * On the host this returns true without reading the packet. Otherwise fields 1 and 2 are the
	 * match key and the player key.
	 */
	public static boolean receiveSessionStart(final String[] packet)
	{
		if(Game.isHost())
			return true;
		final String matchKey, playerKey;
		try
		{
			matchKey = packet[1];
			playerKey = packet[2];
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.offload(new Function()
		{
			private String target, matchKey, playerKey;
			@Override
			public void call()
			{
				// The session is set in memory even when saving fails, because save exceptions are
				// swallowed.
				Game.session.set(target, matchKey, playerKey);
				try
				{
					Game.session.save();
				}
				catch(final Exception ex)
				{}
			}
			private Function set(final String target, final String matchKey, final String playerKey)
			{
				this.target = target;
				this.matchKey = matchKey;
				this.playerKey = playerKey;
				return this;
			}
		}.set(Game.getClientConnectedTarget(), matchKey, playerKey), null);
		return true;
	}
	/**
	 * Pans the camera toward the cell in fields 1 and 2; receiveSnapCamera below jumps there
	 * instead.
	 */
	public static boolean receiveMoveCamera(final String[] packet)
	{
		final int targetX;
		final int targetY;
		try
		{
			targetX = Integer.parseInt(packet[1]);
			targetY = Integer.parseInt(packet[2]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getCamera().moveTo(targetX, targetY);
		return true;
	}
	public static boolean receiveSnapCamera(final String[] packet)
	{
		final int targetX;
		final int targetY;
		try
		{
			targetX = Integer.parseInt(packet[1]);
			targetY = Integer.parseInt(packet[2]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getCamera().snapTo(targetX, targetY);
		return true;
	}
	/**
	 * Assigns and reveals the local player's team. Team none shows the spectating message, and any
	 * other team shows its name in the team's text colour.
	 */
	public static boolean receiveTeamSelf(final String[] packet)
	{
		final Team team;
		try
		{
			team = Team.get(Byte.parseByte(packet[1]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getSelf().setTeam(team);
		Game.match.getSelf().reveal();
		switch(team)
		{
			case none:
				Game.playScreen.showPopup("You are now spectating.");
				break;
			default:
				Game.playScreen.showPopup(StringUtils.replace("You are on team %0!", new String[]
				{
					Game.match.getSelf().getTeam().textColour + team.name + '\u012e'
				}));
				break;
		}
		return true;
	}
	/**
	 * The cid is turned into a roster index with solvePlayerIndex before the player is fetched,
	 * then that player is given the team and revealed.
	 */
	public static boolean receiveTeamOther(final String[] packet)
	{
		final int cid;
		final Team team;
		try
		{
			cid = Integer.parseInt(packet[1]);
			team = Team.get(Byte.parseByte(packet[2]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		final Player player = Game.match.getRoster().getPlayer(Game.match.getRoster().solvePlayerIndex(cid));
		player.setTeam(team);
		player.reveal();
		return true;
	}
	public static boolean receiveRevealed(final String[] packet)
	{
		final int cid;
		try
		{
			cid = Integer.parseInt(packet[1]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		// A reveal aimed at this client flashes the screen. A reveal of anyone else names that
		// character and its team in a popup.
		if(cid == Game.getClientId())
		{
			Game.playScreen.showPopup("Blinding light shines in your eyes!");
			Game.match.fadeFlash((byte) 1, false);
		}
		else
		{
			final game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
			Game.playScreen.showPopup(StringUtils.replace("\u012e%0 is a %1!", new String[]
			{
				character.getTeam().textColour + character.getName() + '\u012e',
				character.getTeam().textColour + character.getTeam().name + '\u012e'
			}));
		}
		return true;
	}
	/**
	 * Requires a started match. The fields are cid, mp, fp, and an introduction flag sent as a
	 * byte.
	 */
	public static boolean receiveTurnSelf(final String[] packet)
	{
		if(!Game.match.isStarted())
		{
			Network.error("Match is not started.");
			return false;
		}
		final int cid;
		final byte mp, fp;
		final boolean isIntroduction;
		try
		{
			cid = Integer.parseInt(packet[1]);
			mp = Byte.parseByte(packet[2]);
			fp = Byte.parseByte(packet[3]);
			isIntroduction = Binary.toBoolean(Byte.parseByte(packet[4]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		final game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
		// Markers are rebuilt for every online ready player and every monster, and all of them are
		// deactivated. The active character's own marker is then removed below.
		Game.match.getCave().clearMarkers();
		for(final Player player : Game.match.getRoster().findOnlineReadyPlayers())
		{
			Game.match.getCave().addMarker(player.getCharacter().x, player.getCharacter().y, player.getMarker());
			player.getCharacter().setActive(false);
		}
		for(final Monster monster : Game.match.getRoster().getMonsters())
		{
			Game.match.getCave().addMarker(monster.getCharacter().x, monster.getCharacter().y, monster.getMarker());
			monster.getCharacter().setActive(false);
		}
		character.setMp(mp);
		character.setFp(fp);
		// Runs after the camera or the introduction walk finishes: it refreshes neighbours, starts
		// the turn UI, and plays the turn popup and sound.
		final Function turnSelf = new Function()
		{
			private game.map.character.Character character;
			@Override
			public void call()
			{
				Game.match.updateNeighbours(character);
				Game.playScreen.turnStart();
				Game.playScreen.showPopup("It is now your turn!");
				Game.playSoundEffect(Data.SoundEffects.matchTurn, (byte) 3, true);
			}
			private Function set(final game.map.character.Character character)
			{
				this.character = character;
				return this;
			}
		}.set(character);
		Game.match.getRoster().setTurnCid(cid);
		Game.match.getCave().removeMarker(character.x, character.y, character.getMarker());
		Game.match.setBubblePlayer(character.getPlayer());
		character.setActive(true);
		Game.playScreen.getTurnCard().setCharacter(character, true);
		// Introduction turns offset the body palette, and the hair palette when the character has
		// one, by 4, then walk the character to the cave entrance before the turn starts. Other
		// turns only pan the camera to the character.
		if(isIntroduction)
		{
			character.getBodyPalette().offset(4);
			if(character.getHairPalette() != null)
				character.getHairPalette().offset(4);
			Game.match.offsetCharacter(character);
			character.moveTo(Game.match.getCave().getEntrance(), turnSelf);
		}
		else
			Game.match.getCamera().moveTo(character, turnSelf);
		return true;
	}
	/**
	 * Queues a timed step using the delay in field 1. The local character is captured now, and
	 * when the step runs that character moves to itself and the menu is then shown.
	 */
	public static boolean receiveQueuePlayMenu(final String[] packet)
	{
		final int delay;
		try
		{
			delay = Integer.parseInt(packet[1]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.queue(new TimedFunction(delay)
		{
			private game.map.character.Character character;
			@Override
			public void call()
			{
				character.moveTo(character, new Function()
				{
					@Override
					public void call()
					{
						Game.playScreen.showMenu();
					}
				});
			}
			private TimedFunction set(final game.map.character.Character character)
			{
				this.character = character;
				return this;
			}
		}.set(Game.match.getSelf().getCharacter()));
		return true;
	}
	/**
	 * Fields are cid, mp and the introduction flag, with no fp and no started-match check. Unlike
	 * receiveTurnSelf, markers come from findReadyPlayers rather than findOnlineReadyPlayers, and
	 * the local turn UI is ended.
	 */
	public static boolean receiveTurnOther(final String[] packet)
	{
		final int cid;
		final byte mp;
		final boolean isIntroduction;
		try
		{
			cid = Integer.parseInt(packet[1]);
			mp = Byte.parseByte(packet[2]);
			isIntroduction = Binary.toBoolean(Byte.parseByte(packet[3]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		final game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
		Game.match.getCave().clearMarkers();
		for(final Player player : Game.match.getRoster().findReadyPlayers())
		{
			Game.match.getCave().addMarker(player.getCharacter().x, player.getCharacter().y, player.getMarker());
			player.getCharacter().setActive(false);
		}
		for(final Monster monster : Game.match.getRoster().getMonsters())
		{
			Game.match.getCave().addMarker(monster.getCharacter().x, monster.getCharacter().y, monster.getMarker());
			monster.getCharacter().setActive(false);
		}
		Game.playScreen.turnEnd();
		Game.match.getRoster().setTurnCid(cid);
		Game.match.getCave().removeMarker(character.x, character.y, character.getMarker());
		Game.match.setBubblePlayer(Game.match.getRoster().findPlayerByCid(cid));
		character.setActive(true);
		character.setMp(mp);
		if(isIntroduction)
		{
			character.getBodyPalette().offset(4);
			if(character.getHairPalette() != null)
				character.getHairPalette().offset(4);
			Game.match.offsetCharacter(character);
			// The entrance walk has no callback here, so nothing waits for it.
			character.moveTo(Game.match.getCave().getEntrance());
		}
		Game.playScreen.getTurnCard().setCharacter(character, true);
		// A character at 0 hp loses the turn. The wording depends on whether the cid is this
		// client, and the character is marked rested.
		if(character.getHp() == 0)
		{
			final String message;
			if(cid == Game.getClientId())
				message = "You lose a turn.";
			else
				message = StringUtils.replace("%0 loses a turn.", new String[]
				{
					character.getTeam().textColour + character.getName() + '\u012e'
				});
			Game.playScreen.clearPopups();
			Game.playScreen.showPopup(message);
			character.setRested(true);
		}
		return true;
	}
	/**
	 * Fields are a cid and a byte flag, applied to the player found by that cid; receiveLooking
	 * and receiveRummaging use the same layout.
	 */
	public static boolean receiveTalking(final String[] packet)
	{
		final int cid;
		final boolean talking;
		try
		{
			cid = Integer.parseInt(packet[1]);
			talking = Binary.toBoolean(Byte.parseByte(packet[2]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findPlayerByCid(cid).setTalking(talking);
		return true;
	}
	public static boolean receiveLooking(final String[] packet)
	{
		final int cid;
		final boolean looking;
		try
		{
			cid = Integer.parseInt(packet[1]);
			looking = Binary.toBoolean(Byte.parseByte(packet[2]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findPlayerByCid(cid).setLooking(looking);
		return true;
	}
	public static boolean receiveRummaging(final String[] packet)
	{
		final int cid;
		final boolean rummaging;
		try
		{
			cid = Integer.parseInt(packet[1]);
			rummaging = Binary.toBoolean(Byte.parseByte(packet[2]));
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findPlayerByCid(cid).setRummaging(rummaging);
		return true;
	}
	/**
	 * Outgoing packets: G00 and G99 carry no fields, while GB0 to GB2 carry one boolean encoded as
	 * a byte.
	 */
	public static String[] createLoaded()
	{
		return EngineNetwork.Packet.create("G00");
	}
	public static String[] createTurnEndRequest()
	{
		return EngineNetwork.Packet.create("G99");
	}
	public static String[] createTalking(final boolean talking)
	{
		return EngineNetwork.Packet.create("GB0", Binary.toByte(talking));
	}
	public static String[] createLooking(final boolean looking)
	{
		return EngineNetwork.Packet.create("GB1", Binary.toByte(looking));
	}
	public static String[] createRummaging(final boolean rummaging)
	{
		return EngineNetwork.Packet.create("GB2", Binary.toByte(rummaging));
	}
}
