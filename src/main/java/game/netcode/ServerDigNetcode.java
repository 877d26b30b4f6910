package game.netcode;

import engine.EngineNetwork;
import engine.kernel.function.Function;
import engine.kernel.utility.Binary;

import game.Game;
import game.Network;
import game.ai.AI;
import game.constant.ItemType;
import game.function.TimedFunction;
import game.map.Spawner;

/* Server-side #200. */
public class ServerDigNetcode extends ServerNetcode {
	/**
	 * Receive a tile to dig.
	 * Format: <cx, cy>
	 * @param cid The client that sent it.
	 * @param packet The packet.
	 * @return Success.
	 */
	public static boolean receiveDigRequest(int cid, String[] packet) {
		// Match must exist.
		if (!validateMatch(true))
			return false;
		
		// It must be this player's turn!
		if (!validateTurn(cid))
			return false;
		
		game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
		
		// Must be able to act.
		if (!validateAct(character))
			return false;
		
		int cx = 0, cy = 0;
		// A missing field throws ArrayIndexOutOfBoundsException, which is caught here along with
		// bad numbers.
		try {
			cx = Integer.parseInt(packet[1]);
			cy = Integer.parseInt(packet[2]);
		} catch (Exception e) {
			Network.error("Invalid data.");
			return false;
		}
		
		// Bounds are checked here against the character's own tile, not in createMine, whose
		// packet accepts any tile.
		if (!Game.match.getCave().canDig(character.x, character.y, cx, cy)) {
			Network.error("Invalid position.");
			return false;
		}
		
		// It costs 1 move to dig.
		// Or, maybe pickaxe?
		if (character.getEquipment().has(ItemType.pickaxe)) {
			// A pickaxe dig costs no move points; the only cost is the coin-flip chance of losing
			// the pick.
			boolean consume = false;
			
			// A heads result means this dig breaks the pickaxe, so both the equipment slot and the
			// inventory entry are removed on every client.
			if (Game.flipCoin()) {
				consume = true;
				
				Game.serverSendAll(ServerItemNetcode.createEquipmentRemove(cid, ItemType.pickaxe));
				Game.serverSendAll(ServerItemNetcode.createInventoryRemove(cid, ItemType.pickaxe));
			}
			
			if (character.canAct()) {
				if (AI.ownsCid(cid)) {
					// Once the move is done, queue the AI's next play.
					character.moveTo(character, new Function() {
						// The anonymous class cannot read cid directly in this form, so set()
						// copies it into a field before the callback runs.
						private int clientId;

						@Override
						public void call() {
							Game.match.getAIManager().queue(new TimedFunction() {
								private int clientId;

								@Override
								public void call() {
									Game.match.getAIManager().ai(clientId).play(true);
								}
								
								final TimedFunction set(int clientId) {
									this.clientId = clientId;
									return this;
								}
							}.set(clientId));
						}
						
						final Function set(int clientId) {
							this.clientId = clientId;
							return this;
						}
					}.set(cid));
				}
				else {
					// Human players are sent the play menu instead; the AI path above drives
					// itself.
					Game.serverSend(cid, ServerMatchNetcode.createQueuePlayMenu(90));
				}
			}
			else
				ServerMatchNetcode.checkTurn(cid);
			
			Game.serverSendAll(createMine(cid, cx, cy, consume));
		}
		else {
			// Just digging without pick?
			
			if (character.getMp() < 1) {
				Network.error("Not enough move points.");
				return false;
			}
			
			// The new value is broadcast rather than decremented locally; clients apply it from
			// the packet.
			Game.serverSendAll(ServerCharacterNetcode.createSetMp(cid, character.getMp() - 1));
			
			if (character.canAct()) {
				if (AI.ownsCid(cid)) {
					// Once the move is done, queue the AI's next play.
					character.moveTo(character, new Function() {
						private int clientId;

						@Override
						public void call() {
							Game.match.getAIManager().queue(new TimedFunction() {
								private int clientId;

								@Override
								public void call() {
									Game.match.getAIManager().ai(clientId).play(true);
								}
								
								final TimedFunction set(int clientId) {
									this.clientId = clientId;
									return this;
								}
							}.set(clientId));
						}
						
						final Function set(int clientId) {
							this.clientId = clientId;
							return this;
						}
					}.set(cid));
				}
				else {
					Game.serverSend(cid, ServerMatchNetcode.createQueuePlayMenu(90));
				}
			}
			else
				ServerMatchNetcode.checkTurn(cid);
			
			Game.serverSendAll(createDig(cid, cx, cy));
		}
		
		// Runs for both dig paths, and only after the dig packet has gone out.
		triggerSpawner(cx, cy);
		
		return true;
	}
	
	/**
	 * Create packet to dig.
	 * Character <cid> digs <cx, cy>.
	 * @param cid Client ID
	 * @param cx Tile X
	 * @param cy Tile Y
	 * @return The packet.
	 */
	public static String[] createDig(int cid, int cx, int cy) {
		return EngineNetwork.Packet.create("200", cid, cx, cy);
	}
	
	/**
	 * Create packet to build.
	 * Character <cid> builds <cx, cy>.
	 * @param cid Client ID
	 * @param cx Tile X
	 * @param cy Tile Y
	 * @return The packet.
	 */
	public static String[] createBuild(int cid, int cx, int cy) {
		return EngineNetwork.Packet.create("201", cid, cx, cy);
	}
	
	/**
	 * Create packet to use a pickaxe.
	 * Character <cid> uses the pickaxe at <cx, cy>.
	 * NOTE: Does not check distance. Uses any tile!!
	 * @param cid Client ID
	 * @param cx Tile X
	 * @param cy Tile Y
	 * @param broke The pick broke.
	 * @return The packet.
	 */
	public static String[] createMine(int cid, int cx, int cy, boolean broke) {
		return EngineNetwork.Packet.create("202", cid, cx, cy, Binary.toByte(broke));
	}
	
	/**
	 * Blast from (fromX, fromY) to (toX, toY).
	 * @param fromX Left X
	 * @param fromY Top Y
	 * @param toX Right X
	 * @param toY Bottom Y
	 * @return The packet.
	 */
	public static String[] createBlast(int fromX, int fromY, int toX, int toY) {
		return EngineNetwork.Packet.create("203", fromX, fromY, toX, toY);
	}
	
	/* For spawning entities. */
	public static void triggerSpawner(int cx, int cy) {
		Spawner spawner = Game.match.getCave().findSpawner(cx, cy);
		if (spawner != null) {
			spawner.spawn();
			
			// Removing the spawner makes each one fire at most once.
			Game.match.getCave().removeSpawner(spawner);
		}
	}
}
