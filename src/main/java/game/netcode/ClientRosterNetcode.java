package game.netcode;

import engine.EngineNetwork;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.Game;
import game.Network;
import game.ai.AI;
import game.constant.PlayerType;
import game.constant.ShopEntry;
import game.constant.Team;
import game.match.Monster;
import game.match.Player;
import game.ui.Text;

import java.util.ArrayList;

/**
 * Client-authoritative roster-packet functions.
 * <p>
 * This class serves as a container for packet function delegates pertaining to
 * client-authoritative roster data and the required utility methods for
 * interacting with said data, as well as ClientIn and ClientOut packet
 * creation functions for clients wishing to update their roster data.
 */
public class ClientRosterNetcode extends ClientNetcode
{
	//In
	/**
	 * Initialize.
	 * <p>
	 * Indicates the initialization of the server. If the player is a client,
	 * this will also begin the client's session as the play screen is shown.
	 */
	public static boolean receiveInitialized(String[] packet)
	{
		if (!Game.isHost())
		{
			//Perform fade transition for clients.
			Game.fadeIn(2);
			Game.ui.setScreen(Game.playScreen);
		}
		else
			Game.setServerOpen(true);
		
		Game.initialized = true;
		
		return true;
	}
	
	/**
	 * Wipe.
	 * <p>
	 * Indicates the system wipes client-side match data.
	 */
	public static boolean receiveWipe(String[] packet)
	{
		Game.match.getRoster().clear();
		Game.match.clear();
		
		return true;
	}
	
	/**
	 * Roster.
	 * <p>
	 * Indicates the system requests a roster data update.
	 */
	public static boolean receiveRoster(String[] packet)
	{
		// The roster is emptied first, so this packet fully replaces it rather than merging into
		// it.
		Game.match.getRoster().clear();
		
		// Each roster entry occupies 17 consecutive fields starting at index 1, since index 0
		// holds the packet id. Three players therefore arrive as a packet of length 52, with
		// entries starting at 1, 18 and 35.
		for (int j = 1; j < packet.length; j += 17)
		{
			PlayerType type;
			int cid, dogBody_colour, dogHair_colour, ponyBody_colour, ponyHair_colour;
			int score, silver, gold, bundle;
			byte index, dogSprite_type, ponySprite_type;
			String name;
			boolean online, ready, spectating;
			// Every field of an entry is parsed before any Player is built. A bad value aborts the
			// packet, but players added for earlier entries stay in the roster.
			try
			{
				type = PlayerType.get(Byte.parseByte(packet[j]));
				cid = Integer.parseInt(packet[j + 1]);
				index = Byte.parseByte(packet[j + 2]);
				name = packet[j + 3];
				dogSprite_type = Byte.parseByte(packet[j + 4]);
				dogBody_colour = Integer.parseInt(packet[j + 5]);
				dogHair_colour = Integer.parseInt(packet[j + 6]);
				ponySprite_type = Byte.parseByte(packet[j + 7]);
				ponyBody_colour = Integer.parseInt(packet[j + 8]);
				ponyHair_colour = Integer.parseInt(packet[j + 9]);
				
				online = Binary.toBoolean(Byte.parseByte(packet[j + 10]));
				ready = Binary.toBoolean(Byte.parseByte(packet[j + 11]));
				spectating = Binary.toBoolean(Byte.parseByte(packet[j + 12]));
				
				score = Integer.parseInt(packet[j + 13]);
				silver = Integer.parseInt(packet[j + 14]);
				gold = Integer.parseInt(packet[j + 15]);
				bundle = Integer.parseInt(packet[j + 16]);
			}
			catch (Exception ex)
			{
				Network.error("Invalid data.");
				return false;
			}
			
			// Field order here must match the order in which the sender writes the 17 fields. A
			// shift of one field misreads every entry that follows.
			Player player = new Player(type, cid, index, name, dogSprite_type, dogBody_colour, dogHair_colour, ponySprite_type, ponyBody_colour, ponyHair_colour, online, ready, spectating, score, silver, gold, bundle);
			Game.match.getRoster().addPlayer(player);
			
			//Add palettes to match fade animation list.
			Game.match.addFadePalette(player.getDogBodyPalette());
			Game.match.addFadePalette(player.getDogHairPalette());
			Game.match.addFadePalette(player.getPonyBodyPalette());
			Game.match.addFadePalette(player.getPonyHairPalette());
			
			// The local player is found by matching its client ID, not by its position in the
			// roster.
			if (cid == Game.getClientId())
				Game.match.setSelf(player);
		}
		
		return true;
	}
	
	/**
	 * Add roster slot.
	 * <p>
	 * Indicates a player has joined the game.
	 */
	public static boolean receiveRosterAdd(String[] packet)
	{
		PlayerType type;
		int cid, dogBody_colour, dogHair_colour, ponyBody_colour, ponyHair_colour;
		byte index, dogSprite_type, ponySprite_type;
		String name;
		try
		{
			type = PlayerType.get(Byte.parseByte(packet[1]));
			cid = Integer.parseInt(packet[2]);
			index = Byte.parseByte(packet[3]);
			name = packet[4];
			dogSprite_type = Byte.parseByte(packet[5]);
			dogBody_colour = Integer.parseInt(packet[6]);
			dogHair_colour = Integer.parseInt(packet[7]);
			ponySprite_type = Byte.parseByte(packet[8]);
			ponyBody_colour = Integer.parseInt(packet[9]);
			ponyHair_colour = Integer.parseInt(packet[10]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		// A newly joined player always starts online, not spectating, and with zero score, silver,
		// gold and bundle. Only computer players start out ready.
		Player player = new Player(type, cid, index, name, dogSprite_type, dogBody_colour, dogHair_colour, ponySprite_type, ponyBody_colour, ponyHair_colour, true, type == PlayerType.computer, false, 0, 0, 0, 0);
		Game.match.getRoster().addPlayer(player);
		
		//Add palettes to match fade animation list.
		Game.match.addFadePalette(player.getDogBodyPalette());
		Game.match.addFadePalette(player.getDogHairPalette());
		Game.match.addFadePalette(player.getPonyBodyPalette());
		Game.match.addFadePalette(player.getPonyHairPalette());
		
		if (cid == Game.getClientId())
			Game.match.setSelf(player);
		
		return true;

	}
	
	/**
	 * Remove roster slot.
	 * <p>
	 * Indicates a player or monster has exited the game. This may be triggered
	 * via a disconnect, a vote kick, or removing AI characters.
	 */
	public static boolean receiveRosterRemove(String[] packet)
	{
		int cid;
		try
		{
			cid = Integer.parseInt(packet[1]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		// While a solve is in progress the character must leave the cave, and its marker must be
		// removed, before the roster entry goes. Otherwise the lookup by cid would fail once the
		// entry is removed.
		if (Game.match.solveInProgress())
		{
			game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
			if (character != null)
			{
				Game.match.getCave().removeMarker(character.x, character.y, character.getMarker());
				Game.match.getCave().removeCharacter(character);
			}
			
			// Neighbours are recomputed for the local character because the removed character may
			// have been adjacent to it.
			if (Game.match.getSelf().getCharacter() != null)
				Game.match.updateNeighbours(Game.match.getSelf().getCharacter());
		}
		
		// Monster client IDs are kept apart from player client IDs, so removal goes to the monster
		// list or the player list accordingly.
		if (!Monster.ownsCid(cid))
		{
			Game.match.getRoster().removePlayer(cid);
			
			// If the local player is removed, the self reference is cleared so it no longer points
			// at a player who has left the roster.
			if (cid == Game.getClientId())
				Game.match.setSelf(null);
		}
		else
			Game.match.getRoster().removeMonster(cid);
		
		return true;
	}
	
	/**
	 * Remove roster slot - disconnect packet.
	 * <p>
	 * Outputs a disconnect message and indicates a player has exited the game.
	 */
	public static boolean receiveRosterDisconnect(String[] packet)
	{
		int cid;
		try
		{
			cid = Integer.parseInt(packet[1]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		// The player is looked up before receiveRosterRemove runs, because its name is needed for
		// the message and the entry is gone afterwards.
		Player player = Game.match.getRoster().findPlayerByCid(cid);
		
		String message;
		// Computer-controlled players are reported as removed rather than disconnected.
		if (AI.ownsCid(cid))
			message = '\u0131' + StringUtils.replace("%0 was removed.", new String[] {(player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u0131'});
		else
			message = '\u0131' + StringUtils.replace("%0 has disconnected.", new String[] {(player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u0131'});
		Game.playScreen.addChat(new Text(message, true));
		
		// The same packet is passed on, so packet[1] must hold the cid in the layout
		// receiveRosterRemove expects.
		return receiveRosterRemove(packet);
	}
	
	/**
	 * Remove roster slot - vote kick packet.
	 * <p>
	 * Outputs a kick message and indicates a player has exited the game.
	 */
	public static boolean receiveRosterKick(String[] packet)
	{
		int cid;
		try
		{
			cid = Integer.parseInt(packet[1]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Player player = Game.match.getRoster().findPlayerByCid(cid);
		
		String message = '\u0131' + StringUtils.replace("%0 has been kicked.", new String[] {(player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u0131'});
		Game.playScreen.addChat(new Text(message, true));
	
		return receiveRosterRemove(packet);
	}
	
	/**
	 * Roster slot online.
	 * <p>
	 * A player has reconnected under a new client ID.
	 */
	public static boolean receiveRosterOnline(String[] packet)
	{		
		int local_cid, remote_cid;
		try
		{
			local_cid = Integer.parseInt(packet[1]);
			remote_cid = Integer.parseInt(packet[2]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		// The player is still stored under its old client ID, so the lookup uses remote_cid before
		// the ID is replaced with local_cid.
		Player player = Game.match.getRoster().findPlayerByCid(remote_cid);
		String message = StringUtils.replace("\u0131%0 has reconnected.", new String[] {(player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u0131'});
		Game.playScreen.addChat(new Text(message, true));
		
		player.setCid(local_cid);
		player.setOnline(true);
		
		if (local_cid == Game.getClientId())
			Game.match.setSelf(player);
		
		// If it was the reconnecting player's turn, the turn moves to the new ID. Otherwise the
		// turn would point at an ID that no player holds.
		if (Game.match.getRoster().getTurnCid() == remote_cid)
			Game.match.getRoster().setTurnCid(local_cid);
		
		if (Game.match.getSelf().getCharacter() != null)
			Game.match.updateNeighbours(Game.match.getSelf().getCharacter());
		
		return true;
	}
	
	/**
	 * Roster slot offline.
	 * <p>
	 * The client indicated in the packet's data has timed out.
	 */
	public static boolean receiveRosterOffline(String[] packet)
	{
		int cid;
		try
		{
			cid = Integer.parseInt(packet[1]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Player player = Game.match.getRoster().findPlayerByCid(cid);
		
		String message = StringUtils.replace("\u0131%0 has timed out.", new String[] {(player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u0131'});
		Game.playScreen.addChat(new Text(message, true));
		
		player.setOnline(false);
		
		if (Game.match.getSelf().getCharacter() != null)
			Game.match.updateNeighbours(Game.match.getSelf().getCharacter());
		
		// Only the host acts on a timeout. Before the match starts it refreshes the start option.
		// During the match it starts a vote kick, but only if the timed-out player holds the turn.
		if (Game.isHost())
		{
			if (!Game.match.isStarted())
				Game.playScreen.getLobbyMenu().updateStartOption();
			else if (Game.match.getRoster().getTurnCid() == cid)
				ServerRosterNetcode.initiateVotekick(cid);
		}
		
		return true;
	}
	
	/**
	 * Shuffle roster slots.
	 * <p>
	 * Re-adds the players in the order of the client IDs in the packet.
	 */
	public static boolean receiveRosterShuffle(String[] packet)
	{
		// Current players are copied out before the roster is cleared, since the clear removes the
		// only references to them.
		ArrayList<Player> players = new ArrayList<Player>();
		int count1 = Game.match.getRoster().getPlayerCount();
		for (int i = 0; i < count1; i++)
			players.add(Game.match.getRoster().getPlayer(i));
		
		Game.match.getRoster().clear();
		
		// Packet position i becomes roster index i-1. Client IDs that match no player are skipped,
		// and players not named in the packet are dropped from the roster.
		for (int i = 1; i < packet.length; i++)
		{	
			int count2 = players.size();
			for (int j = 0; j < count2; j++)
			{
				int cid;
				try
				{
					// The cid is parsed inside the inner loop, so an empty player list never
					// parses it and never reports bad data.
					cid = Integer.parseInt(packet[i]);
				}
				catch (Exception ex)
				{
					Network.error("Invalid data.");
					return false;
				}
				
				if (players.get(j).getCid() == cid)
				{
					players.get(j).setIndex((byte)(i - 1));
					Game.match.getRoster().addPlayer(players.get(j));
					break;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Message.
	 * <p>
	 * Posts a message into the chat box.
	 */
	public static boolean receiveMessage(String[] packet)
	{
		Game.playScreen.addChat(new Text(packet[1], true));
		return true;
	}
	
	/**
	 * Chat.
	 * <p>
	 * Posts a chat message from a player into the chat box, prefixed with the
	 * player's name.
	 */
	public static boolean receiveChat(String[] packet)
	{
		String chatName;
		int cid;
		String data;
		try
		{
			cid = Integer.parseInt(packet[1]);
			data = packet[2];
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		// Own messages and other players' messages get different trailing characters after the
		// name.
		if (cid == Game.getClientId())
		{
			Player player = Game.match.getSelf();
			chatName = (player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u012d';
		}
		else
		{
			Player player = Game.match.getRoster().findPlayerByCid(cid);
			chatName = (player.getCharacter() != null ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u012e';
		}
		
		Game.playScreen.addChat(new Text(chatName + ": " + data, true));
		
		return true;
	}
	
	/**
	 * Receive ready self.
	 * <p>
	 * Switches ready state of client.
	 */
	public static boolean receiveReadySelf(String[] packet)
	{
		boolean ready;
		try
		{
			ready = Binary.toBoolean(Byte.parseByte(packet[1]));
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getSelf().setReady(ready);
		
		// The host refreshes its start option only in the lobby. A client mirrors its own ready
		// state in the lobby menu.
		if (Game.isHost() && !Game.match.isStarted())
			Game.playScreen.getLobbyMenu().updateStartOption();
		else if (!Game.isHost())
			Game.playScreen.getLobbyMenu().setReady(ready);
		
		return true;
	}
	
	/**
	 * Receive ready other.
	 * <p>
	 * Sets the ready state of another player.
	 */
	public static boolean receiveReadyOther(String[] data)
	{
		int cid;
		boolean ready;
		try
		{
			cid = Integer.parseInt(data[1]);
			ready = Binary.toBoolean(Byte.parseByte(data[2]));
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getRoster().findPlayerByCid(cid).setReady(ready);
				
		if (Game.isHost() && !Game.match.isStarted())
			Game.playScreen.getLobbyMenu().updateStartOption();
		
		return true;
	}
	
	/**
	 * Receive spectate self.
	 * <p>
	 * Switches spectate state of client.
	 */
	public static boolean receiveSpectateSelf(String[] packet)
	{
		boolean spectating;
		try
		{
			spectating = Binary.toBoolean(Byte.parseByte(packet[1]));
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getSelf().setSpectating(spectating);
		
		// This uses the same host and client split as receiveReadySelf.
		if (Game.isHost() && !Game.match.isStarted())
			Game.playScreen.getLobbyMenu().updateStartOption();
		else if (!Game.isHost())
			Game.playScreen.getLobbyMenu().setSpectating(spectating);
		
		return true;
	}
	
	/**
	 * Receive spectate other.
	 * <p>
	 * Sets the spectate state of another player.
	 */
	public static boolean receiveSpectateOther(String[] data)
	{
		int cid;
		boolean spectating;
		try
		{
			cid = Integer.parseInt(data[1]);
			spectating = Binary.toBoolean(Byte.parseByte(data[2]));
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getRoster().findPlayerByCid(cid).setSpectating(spectating);
	
		if (Game.isHost() && !Game.match.isStarted())
			Game.playScreen.getLobbyMenu().updateStartOption();
		
		return true;
	}
	
	/**
	 * Votekick start.
	 * <p>
	 * Starts a new voting process to kick the provided client.
	 */
	public static boolean receiveVotekickStart(String[] packet)
	{
		int cid;
		int playerCount;
		try
		{
			cid = Integer.parseInt(packet[1]);
			playerCount = Integer.parseInt(packet[2]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.playScreen.getVotekickInput().call(Game.match.getRoster().findPlayerByCid(cid), playerCount);
		return true;
	}
	
	/**
	 * Votekick count.
	 * <p>
	 * Updates UI votekick progress bar during votekick process.
	 */
	public static boolean receiveVotekickCount(String[] packet)
	{
		int voteCount, playerCount;
		try
		{
			voteCount = Integer.parseInt(packet[1]);
			playerCount = Integer.parseInt(packet[2]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.playScreen.getVotekickInput().setPlayerCount(playerCount);
		// The vote share is a fraction, so 3 votes out of 4 players gives 0.75.
		Game.playScreen.getVotekickInput().setValue((float)voteCount / playerCount);
		return true;
	}
	
	/**
	 * Votekick self.
	 * <p>
	 * Updates UI votekick state upon voting.
	 */
	public static boolean receiveVotekickSelf(String[] data)
	{
		boolean voted;
		try
		{
			voted = Binary.toBoolean(Byte.parseByte(data[1]));
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.playScreen.getVotekickInput().setVoted(voted);
		return true;
	}
	
	/**
	 * Votekick end.
	 * <p>
	 * Hides the votekick UI input.
	 */
	public static boolean receiveVotekickEnd(String[] packet)
	{
		Game.playScreen.getVotekickInput().hide();
		return true;
	}
	
	/**
	 * Coin.
	 * <p>
	 * Sets the coin of the client and refreshes the shop.
	 */
	public static boolean receiveCoin(String[] packet)
	{
		int coin;
		try
		{
			coin = Integer.parseInt(packet[1]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getClientData().setCoin(coin);
		Game.playScreen.getLobbyMenu().updateShop();
		return true;
	}
	
	/**
	 * Buy.
	 * <p>
	 * Adds a shop bundle to the client data and refreshes the shop.
	 */
	public static boolean receiveBuy(String[] packet)
	{
		ShopEntry entry;
		int coin;
		try
		{
			byte b = Byte.parseByte(packet[1]);
			entry = ShopEntry.get(b);
			coin = Integer.parseInt(packet[2]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getClientData().addBundle(entry);
		Game.match.getClientData().setCoin(coin);
		Game.playScreen.getLobbyMenu().updateShop();
		return true;
	}
	
	/**
	 * Sell.
	 * <p>
	 * Removes a shop bundle from the client data and refreshes the shop.
	 */
	public static boolean receiveSell(String[] packet)
	{
		ShopEntry entry;
		int coin;
		try
		{
			entry = ShopEntry.get(Byte.parseByte(packet[1]));
			coin = Integer.parseInt(packet[2]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getClientData().removeBundle(entry);
		Game.match.getClientData().setCoin(coin);
		Game.playScreen.getLobbyMenu().updateShop();
		return true;
	}
	
	/**
	 * Bundle.
	 * <p>
	 * Sets the bundle of a player in the roster.
	 */
	public static boolean receiveBundle(String[] packet)
	{
		int cid;
		int bundle;
		try
		{
			cid = Integer.parseInt(packet[1]);
			bundle = Integer.parseInt(packet[2]);
		}
		catch (Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		
		Player player = Game.match.getRoster().findPlayerByCid(cid);
		player.setBundle(bundle);
		Game.playScreen.getScoreboard().updateBundles();
		return true;
	}
	
	/**
	 * Creates a create profile packet (RP0).
	 * <p>
	 * Used by clients to notify the server of their profile settings.
	 * This includes the player name and character styles, plus the session
	 * keys if a session is set.
	 */
	public static String[] createProfile()
	{
		String[] packet = EngineNetwork.Packet.create("RP0", Game.profile.getName(), Game.profile.getDogSprite(), Game.profile.getDogBodyColour(), Game.profile.getDogHairColour(), Game.profile.getPonySprite(), Game.profile.getPonyBodyColour(), Game.profile.getPonyHairColour());
		
		// The match and player keys are appended only when a session is set, so RP0 has 8 or 10
		// fields.
		if (Game.session.solveSet())
			packet = EngineNetwork.Packet.add(packet, Game.session.getMatchKey(), Game.session.getPlayerKey());
		
		return packet;
	}
	
	/**
	 * Creates a create chat request packet (RC0).
	 * <p>
	 * Used by clients to send a chat message to the server.
	 */
	public static String[] createChatRequest(String data)
	{
		return EngineNetwork.Packet.create("RC0", data);
	}
	
	/**
	 * Creates a create ready request packet (RR0).
	 * <p>
	 * Used by clients to notify the server of their ready state.
	 */
	public static String[] createReadyRequest()
	{
		return EngineNetwork.Packet.create("RR0");
	}
	
	/**
	 * Creates a create spectate request packet (RR2).
	 * <p>
	 * Used by clients to notify the server of their spectate state.
	 */
	public static String[] createSpectateRequest()
	{
		return EngineNetwork.Packet.create("RR2");
	}
	
	/**
	 * Creates a create votekick request packet (RK0).
	 * <p>
	 * Used by clients to notify the server of their votekick intent.
	 */
	public static String[] createVotekickRequest()
	{
		return EngineNetwork.Packet.create("RK0");
	}
	
	/**
	 * Creates a create buy request packet (RS0).
	 * <p>
	 * Used by clients to purchase a bundle in the match shop.
	 */
	public static String[] createBuyRequest(ShopEntry entry)
	{
		return EngineNetwork.Packet.create("RS0", entry.id);
	}
	
	/**
	 * Creates a create sell request packet (RS1).
	 * <p>
	 * Used by clients to sell a bundle in the match shop.
	 */
	public static String[] createSellRequest(ShopEntry entry)
	{
		return EngineNetwork.Packet.create("RS1", entry.id);
	}
}
