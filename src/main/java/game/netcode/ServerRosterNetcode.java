/*
 * Server side of the lobby and roster: it answers profile, chat, ready, spectate, votekick, buy
 * and sell requests and builds the roster packets sent to clients. A profile either reconnects an
 * offline player by match and player key or joins a new user with a deduplicated name. Both paths
 * end with a full roster, an initialized packet and a match synchronize. Disconnects, kicks and
 * the vote against an offline turn player share the roster's vote count: updateVotekickCount
 * resends it and calls attemptVotekick, which kicks through disconnectClient once the threshold is
 * met.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.EngineNetwork.Packet;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.Game;
import game.Network;
import game.ai.AI;
import game.constant.PlayerType;
import game.constant.ShopEntry;
import game.constant.Team;
import game.constant.profile.AIProfile;
import game.match.Player;
import game.match.ServerData;

public class ServerRosterNetcode extends ServerNetcode {
	/**
	 * Fields come from fixed packet positions: name at 1, dog sprite and colours at 2 to 4, pony
	 * at 5 to 7, then optionally match key and player key at 8 and 9; any parse failure or missing
	 * index is reported as invalid data.
	 */
	public static boolean receiveProfile(int cid, String[] packet) {
		String name;
		byte dogSpriteIndex;
		int dogBodyColour, dogHairColour;
		byte ponySpriteIndex;
		int ponyBodyColour, ponyHairColour;
		String matchKey = null, playerKey = null;
		try {
			name = packet[1];
			dogSpriteIndex = Byte.parseByte(packet[2]);
			dogBodyColour = Integer.parseInt(packet[3]);
			dogHairColour = Integer.parseInt(packet[4]);
			ponySpriteIndex = Byte.parseByte(packet[5]);
			ponyBodyColour = Integer.parseInt(packet[6]);
			ponyHairColour = Integer.parseInt(packet[7]);
			// A packet longer than 8 fields must carry both keys; one of exactly 9 fields throws
			// on packet[9] and is rejected.
			if (packet.length > 8) {
				matchKey = packet[8];
				playerKey = packet[9];
			}
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		// Names must be 1 to 12 characters.
		if (name.length() == 0 || name.length() > 12) {
			Network.error("Invalid name.");
			return false;
		}
		// The roster is captured before the new user is added, so the joiner's own entry is
		// appended to it separately below.
		String[] rosterPacket = createRoster();
		// Reconnect path: the host cid never takes it, and the key must match the current match.
		// searchKey gives -1 for an unknown key, and a player who is still online is not replaced;
		// in both cases the request falls through to joining as a new user.
		if (cid != EngineNetwork.hostId && matchKey != null && matchKey.equals(Game.match.getKey())) {
			int oldClientId = Game.match.getRoster().searchKey(playerKey);
			if (oldClientId != -1 && !Game.match.getRoster().findPlayerByCid(oldClientId).isOnline()) {
				// reconnect
				// clear votekick if it was for them if still running
				Player turnPlayer = Game.match.getRoster().findPlayerByCid(Game.match.getRoster().getTurnCid());
				// If the returning player holds the turn, any votekick running against them is
				// ended for online ready players.
				if (turnPlayer != null && turnPlayer.getCid() == oldClientId) {
					for (Player player : Game.match.getRoster().findOnlineReadyPlayers()) Game.serverSend(player.getCid(), createVotekickEnd());
				}
				String[] rosterOnlinePacket = createRosterOnline(cid, oldClientId);
				Game.serverSendAllExcept(cid, rosterOnlinePacket);
				// update votekick if the turn player is offline
				Player currentTurnPlayer = Game.match.getRoster().findPlayerByCid(Game.match.getRoster().getTurnCid());
				// After the reconnect is announced, a turn player who is still offline gets a
				// fresh vote count, which may also complete the votekick.
				if (currentTurnPlayer != null && !currentTurnPlayer.isOnline()) updateVotekickCount();
				// sending state to the reconnected client
				Game.serverSend(cid, rosterPacket);
				Game.serverSend(cid, createInitialized());
				Game.serverSend(cid, rosterOnlinePacket);
				ServerMatchNetcode.synchronize(cid);
				return true;
			}
		}
		// A duplicate name gets a digit suffix, tried as 2 through 9, then 0, 1 and so on; if
		// "Bob" is taken this gives "Bob2" when free. A 12-character name has its last character
		// replaced instead, so "ABCDEFGHIJKL" becomes "ABCDEFGHIJK2" and stays within the limit.
		if (solveNameExists(name)) {
			if (name.length() < 12) {
				int suffix = 2;
				while (true) {
					if (!solveNameExists(name.concat(String.valueOf(suffix)))) {
						name = name.concat(String.valueOf(suffix));
						break;
					}
					suffix = (suffix + 1) % 10;
				}
			} else {
				int suffix = 2;
				String substring = name.substring(0, 11);
				while (true) {
					if (!solveNameExists(substring.concat(String.valueOf(suffix)))) {
						name = substring.concat(String.valueOf(suffix));
						break;
					}
					suffix = (suffix + 1) % 10;
				}
			}
		}
		// creating + sending new packet
		int index = Game.match.getRoster().solveNextIndex();
		Game.serverSendAllExcept(cid, createRosterAdd(PlayerType.user, cid, index, name, dogSpriteIndex, dogBodyColour, dogHairColour, ponySpriteIndex, ponyBodyColour, ponyHairColour));
		Game.serverSendAllExcept(cid, createMessage('\u0131' + StringUtils.replace("%0 has connected.", new String[] { String.valueOf(Team.none.textColour) + name + '\u0131' })));
		// The joiner's entry follows createRoster's field order: online is 1, ready and spectating
		// are 0, and score, silver, gold and bundle are all 0.
		rosterPacket = Packet.add(rosterPacket, PlayerType.user.id, cid, index, name, dogSpriteIndex, dogBodyColour, dogHairColour, ponySpriteIndex, ponyBodyColour, ponyHairColour, (byte) 1, (byte) 0, (byte) 0, 0, 0, 0, 0);
		Game.serverSend(cid, rosterPacket);
		Game.serverSend(cid, createInitialized());
		ServerMatchNetcode.synchronize(cid);
		// updates
		Game.playScreen.getLobbyMenu().updateComputersMenu();
		return true;
	}
	public static boolean receiveChatRequest(int cid, String[] packet) {
		String text;
		try {
			text = packet[1];
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		// Chat text must be 1 to 62 characters; it is broadcast to every client, the sender
		// included.
		if (text.length() == 0 || text.length() > 62) {
			Network.error("Invalid text length.");
			return false;
		}
		Game.serverSendAll(createChat(cid, text));
		return true;
	}
	public static boolean receiveReadyRequest(int cid, String[] packet) {
		// The new value is the inverse of the stored flag. The sender gets the self packet, and
		// every other client gets the packet with the sender's cid; spectating below works the
		// same way.
		boolean ready = !Game.match.getRoster().findPlayerByCid(cid).isReady();
		Game.serverSendAllExcept(cid, createReadyOther(cid, ready));
		Game.serverSend(cid, createReadySelf(ready));
		return true;
	}
	public static boolean receiveSpectateRequest(int cid, String[] packet) {
		boolean spectating = !Game.match.getRoster().findPlayerByCid(cid).isSpectating();
		Game.serverSendAllExcept(cid, createSpectateOther(cid, spectating));
		Game.serverSend(cid, createSpectateSelf(spectating));
		return true;
	}
	public static boolean receiveVotekickRequest(int cid, String[] packet) {
		if (!validateMatch(true)) return false;
		Player turnPlayer = Game.match.getRoster().findPlayerByCid(Game.match.getRoster().getTurnCid());
		// Votes only count against an offline turn player; otherwise the request is accepted and
		// ignored.
		if (turnPlayer == null || turnPlayer.isOnline()) return true;
		// Each request toggles the sender's vote, so a second request withdraws it.
		boolean voted = !Game.match.getRoster().findPlayerByCid(cid).hasVoted();
		Game.match.getRoster().findPlayerByCid(cid).setVoted(voted);
		// When the kick succeeds, the end and kick packets have already gone out, so the vote and
		// count updates are skipped.
		if (!attemptVotekick()) {
			Game.serverSend(cid, createVotekickSelf(voted));
			// online ready clients receive a full update
			String[] votekickCountPacket = createVotekickCount();
			for (Player player : Game.match.getRoster().findOnlineReadyPlayers()) Game.serverSend(player.getCid(), votekickCountPacket);
		}
		return true;
	}
	public static boolean receiveBuyRequest(int cid, String[] packet) {
		// Shopping is allowed only while no match is in progress.
		if (!validateMatch(false)) return false;
		ShopEntry entry;
		try {
			entry = ShopEntry.get(Byte.parseByte(packet[1]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(cid);
		// For example, 10 coin buying a 4-coin entry leaves 6; with 3 coin the purchase is
		// refused.
		if (storage.getCoin() < entry.value) {
			Network.error("Not enough coin.");
			return false;
		}
		storage.getBundle().add(entry.type);
		storage.addCoin(-entry.value);
		Game.serverSend(cid, createBuy(entry, storage.getCoin()));
		// Only the bundle size is broadcast; the coin balance goes to the buyer alone.
		Game.serverSendAll(createBundle(cid, storage.getBundle().size()));
		return true;
	}
	public static boolean receiveSellRequest(int cid, String[] packet) {
		if (!validateMatch(false)) return false;
		ShopEntry entry;
		try {
			entry = ShopEntry.get(Byte.parseByte(packet[1]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(cid);
		if (!storage.getBundle().contains(entry.type)) {
			Network.error("Item type not in bundle.");
			return false;
		}
		storage.getBundle().remove(entry.type);
		// Selling refunds the full entry value.
		storage.addCoin(entry.value);
		Game.serverSend(cid, createSell(entry, storage.getCoin()));
		Game.serverSendAll(createBundle(cid, storage.getBundle().size()));
		return true;
	}
	// create
	public static String[] createInitialized() {
		return Packet.create("R00");
	}
	public static String[] createWipe() {
		return Packet.create("R01");
	}
	/**
	 * Each player contributes 17 fields in a fixed order, with booleans sent as bytes; the entry
	 * receiveProfile appends must keep the same order.
	 */
	public static String[] createRoster() {
		String[] packet = Packet.create("R10");
		for (Player player : Game.match.getRoster().getPlayers()) {
			packet = Packet.add(packet,
											player.getType().id,
											player.getCid(),
											player.getIndex(),
											player.getName(),
											player.getDogSpriteIndex(),
											player.getDogBodyColour(),
											player.getDogHairColour(),
											player.getPonySpriteIndex(),
											player.getPonyBodyColour(),
											player.getPonyHairColour(),
											Binary.toByte(player.isOnline()),
											Binary.toByte(player.isReady()),
											Binary.toByte(player.isSpectating()),
											player.getScore(),
											player.getSilver(),
											player.getGold(),
											player.getBundle());
		}
		return packet;
	}
	public static String[] createRosterAdd(PlayerType type, int cid, int index, String name, byte dogSpriteIndex, int dogBodyColour, int dogHairColour, byte ponySpriteIndex, int ponyBodyColour, int ponyHairColour) {
		return Packet.create("R11", type.id, cid, index, name, dogSpriteIndex, dogBodyColour, dogHairColour, ponySpriteIndex, ponyBodyColour, ponyHairColour);
	}
	public static String[] createRosterRemove(int cid) {
		return Packet.create("R12", cid);
	}
	public static String[] createRosterDisconnect(int cid) {
		return Packet.create("R20", cid);
	}
	public static String[] createRosterKick(int cid) {
		return Packet.create("R21", cid);
	}
	/**
	 * Tells clients that the player known by oldCid is now newCid.
	 */
	public static String[] createRosterOnline(int newCid, int oldCid) {
		return Packet.create("R30", newCid, oldCid);
	}
	public static String[] createRosterOffline(int cid) {
		return Packet.create("R31", cid);
	}
	public static String[] createRosterShuffle() {
		String[] packet = Packet.create("R40");
		for (Player player : Game.match.getRoster().getPlayers()) packet = Packet.add(packet, player.getCid());
		return packet;
	}
	public static String[] createMessage(String message) {
		return Packet.create("RM0", message);
	}
	public static String[] createChat(int cid, String text) {
		return Packet.create("RC0", cid, text);
	}
	public static String[] createReadySelf(boolean ready) {
		return Packet.create("RR0", Binary.toByte(ready));
	}
	public static String[] createReadyOther(int cid, boolean ready) {
		return Packet.create("RR1", cid, Binary.toByte(ready));
	}
	public static String[] createSpectateSelf(boolean spectating) {
		return Packet.create("RR2", Binary.toByte(spectating));
	}
	public static String[] createSpectateOther(int cid, boolean spectating) {
		return Packet.create("RR3", cid, Binary.toByte(spectating));
	}
	public static String[] createVotekickStart(int cid) {
		// Carries the target cid and the number of online ready users, which is the vote
		// denominator.
		return Packet.create("RK0", cid, Game.match.getRoster().countOnlineReadyUsers());
	}
	public static String[] createVotekickCount() {
		return Packet.create("RK1", Game.match.getRoster().countVotes(), Game.match.getRoster().countOnlineReadyUsers());
	}
	public static String[] createVotekickSelf(boolean voted) {
		return Packet.create("RK2", Binary.toByte(voted));
	}
	public static String[] createVotekickEnd() {
		return Packet.create("RK3");
	}
	public static String[] createCoin(int coin) {
		return Packet.create("RGP", coin);
	}
	public static String[] createBuy(ShopEntry entry, int coin) {
		return Packet.create("RS0", entry.id, coin);
	}
	public static String[] createSell(ShopEntry entry, int coin) {
		return Packet.create("RS1", entry.id, coin);
	}
	public static String[] createBundle(int cid, int bundle) {
		return Packet.create("RB0", cid, bundle);
	}
	public static void disconnectClient(int cid, boolean kicked) {
		// With more than two ready players the match can go on, so a fighting client's battle is
		// ended and their turn passed on before removal.
		if (Game.match.solveInProgress() && Game.match.getRoster().countReadyPlayers() > 2) {
			if (Game.match.getServerData().solveClientFighting(cid)) ServerFightNetcode.endBattle();
			if (Game.match.getRoster().getTurnCid() == cid) ServerMatchNetcode.nextTurn();
		}
		if (kicked) Game.serverSendAll(createRosterKick(cid));
		else Game.serverSendAll(createRosterDisconnect(cid));
		// Storage is dropped after the kick or disconnect broadcast.
		Game.match.getServerData().deleteStorage(cid);
		// A running match with one or no ready players is cancelled. An opened, unstarted match
		// whose clients have all loaded is started. Otherwise the host's lobby menus are
		// refreshed.
		if (Game.match.solveInProgress()) {
			if (Game.match.getRoster().countReadyPlayers() <= 1) ServerMatchNetcode.cancelMatch();
		} else if (Game.match.isOpened() && !Game.match.isStarted() && Game.match.getServerData().solveAllLoaded()) ServerMatchNetcode.startMatch();
		else {
			Game.playScreen.getLobbyMenu().updateStartOption();
			Game.playScreen.getLobbyMenu().updateComputersMenu();
		}
		// A departure changes the online ready count, so the vote count is resent and may now
		// pass.
		updateVotekickCount();
	}
	public static void initiateVotekick(int cid) {
		// Votes are cleared on every call, even when the player is online and no vote starts.
		Game.match.getRoster().clearVotes();
		if (Game.match.getRoster().findPlayerByCid(cid).isOnline()) return;
		String[] votekickStartPacket = createVotekickStart(cid);
		String[] votekickCountPacket = createVotekickCount();
		for (Player player : Game.match.getRoster().findOnlineReadyPlayers()) {
			Game.serverSend(player.getCid(), votekickStartPacket);
			Game.serverSend(player.getCid(), votekickCountPacket);
		}
	}
	public static boolean attemptVotekick() {
		Player turnPlayer = Game.match.getRoster().findPlayerByCid(Game.match.getRoster().getTurnCid());
		if (turnPlayer == null || turnPlayer.isOnline()) return false;
		// votekick successful
		if (Game.match.getRoster().countVotes() >= Game.match.getRoster().countOnlineReadyUsers() * 0.6F) {
			// cleanup
			String[] votekickEndPacket = createVotekickEnd();
			for (Player player : Game.match.getRoster().findOnlineReadyPlayers()) Game.serverSend(player.getCid(), votekickEndPacket);
			// The offline turn player is removed as a kick; when more than two ready players
			// remain in a running match, this also passes the turn.
			disconnectClient(turnPlayer.getCid(), true);
			return true;
		}
		return false;
	}
	public static void updateVotekickCount() {
		Player turnPlayer = Game.match.getRoster().findPlayerByCid(Game.match.getRoster().getTurnCid());
		if (turnPlayer == null || turnPlayer.isOnline()) return;
		String[] votekickCountPacket = createVotekickCount();
		for (Player player : Game.match.getRoster().findOnlineReadyPlayers()) Game.serverSend(player.getCid(), votekickCountPacket);
		attemptVotekick();
	}
	public static void clearOfflinePlayers() {
		// cancelling votekick
		Player turnPlayer = Game.match.getRoster().findPlayerByCid(Game.match.getRoster().getTurnCid());
		// An offline turn player may have a votekick running, so it is ended before offline
		// players are removed.
		if (turnPlayer != null && !turnPlayer.isOnline()) {
			String[] votekickEndPacket = createVotekickEnd();
			for (Player player : Game.match.getRoster().findOnlineReadyPlayers()) Game.serverSend(player.getCid(), votekickEndPacket);
		}
		// kicking offline players
		boolean removed = false;
		// Works on an array copy of the offline players; each one is removed from every client's
		// roster and loses its stored data.
		for (Player player : Game.match.getRoster().findOfflinePlayers().toArray(new Player[0])) {
			Game.serverSendAll(createRosterRemove(player.getCid()));
			Game.match.getServerData().deleteStorage(player.getCid());
			removed = true;
		}
		// alerting
		if (removed) Game.serverSendAll(createMessage("\u0131Offline players have been kicked."));
	}
	public static void addComputer(byte profileId) {
		// The AI manager assigns the cid; the roster add and the join message use the profile's
		// name and appearance.
		int cid = Game.match.getAIManager().addAI(AIProfile.get(profileId));
		int index = Game.match.getRoster().solveNextIndex();
		AI ai = Game.match.getAIManager().ai(cid);
		Game.serverSendAll(createRosterAdd(PlayerType.computer, cid, index, ai.getProfile().getName(), ai.getProfile().getDogSpriteIndex(), ai.getProfile().getDogBodyColour(), ai.getProfile().getDogHairColour(), ai.getProfile().getPonySpriteIndex(), ai.getProfile().getPonyBodyColour(), ai.getProfile().getPonyHairColour()));
		Game.serverSendAll(createMessage('\u0131' + StringUtils.replace("%0 was added.", new String[] { String.valueOf(Team.none.textColour) + ai.getProfile().getName() + '\u0131' })));
	}
	public static void addRandomComputer() {
		// Starts at a random profile and steps cyclically through every profile; with 4 profiles,
		// starting at 2 checks 2, 3, 0, 1. If all are used, nothing is added.
		byte profileId = (byte) Game.getRandomInt(AIProfile.count);
		for (int index = 0; index < AIProfile.count; index++) {
			if (!Game.match.getAIManager().isProfileUsed(profileId)) break;
			profileId = (byte) ((profileId + 1) % AIProfile.count);
		}
		if (Game.match.getAIManager().isProfileUsed(profileId)) return;
		addComputer(profileId);
	}
	public static void removeComputer(byte profileId) {
		// getProfileCid gives -1 when no computer uses the profile, and then nothing is removed.
		int cid = Game.match.getAIManager().getProfileCid(profileId);
		if (cid == -1) return;
		Game.serverSendAll(createRosterDisconnect(cid));
		Game.match.getAIManager().removeAI(cid);
		Game.match.getServerData().deleteStorage(cid);
	}
	public static void synchronize(int cid) {
		// Only cids from 0 up to but not including EngineNetwork.hostId receive the roster.
		if (cid > -1 && cid < EngineNetwork.hostId) Game.serverSend(cid, createRoster());
	}
	// helpers
	private static boolean solveNameExists(String name) {
		// Exact, case-sensitive comparison against every roster player's name.
		for (Player player : Game.match.getRoster().getPlayers()) if (player.getName().equals(name)) return true;
		return false;
	}
}
