/*
 * Handles a client's request to move its character one step and builds the movement packets sent
 * to clients. receiveMoveRequest runs the shared ServerNetcode guards in order and checks the
 * target cell against the cave. It then broadcasts the move and the reduced move points and tries
 * an item pickup at the new cell. Control then either stays with the mover or goes to
 * ServerMatchNetcode to settle the turn.
 */
package game.netcode;

import engine.EngineNetwork.Packet;
import engine.kernel.function.Function;

import game.Game;
import game.Network;
import game.ai.AI;
import game.function.TimedFunction;
import game.match.Monster;

public class ServerMoveNetcode extends ServerNetcode {
	public static boolean receiveMoveRequest(int cid, String[] packet) {
		if (!validateMatch(true)) return false;
		if (!validateTurn(cid)) return false;
		game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
		if (!validateAct(character)) return false;
		// At least one move point is required, and each accepted move costs exactly one.
		if (character.getMp() <= 0) {
			Network.error("Not enough move points.");
			return false;
		}
		int cx, cy;
		try {
			// packet[1] and packet[2] are the target cell; a missing index or non-integer text
			// lands in the catch and rejects the request.
			cx = Integer.parseInt(packet[1]);
			cy = Integer.parseInt(packet[2]);
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		// Legality is judged from the character's current cell, so a stale or distant target is
		// refused here.
		if (!Game.match.getCave().canMove(character.x, character.y, cx, cy)) {
			Network.error("Invalid move.");
			return false;
		}
		// sending the move
		Game.serverSendAll(ServerMoveNetcode.createMove(cid, cx, cy));
		// Only the broadcast value is decremented; this method does not change the character's mp
		// itself.
		Game.serverSendAll(ServerCharacterNetcode.createSetMp(cid, character.getMp() - 1));
		boolean itemPickup = ServerItemNetcode.pickup(cid, cx, cy);
		// client might lose turn
		if (!Game.match.isEnded()) {
			if (character.canAct()) {
				// Monster and computer characters continue on their own: moveTo gets a callback
				// that queues the AI's next play on the AI manager. The cid is carried into each
				// anonymous class through set().
				if (Monster.ownsCid(cid)) character.moveTo(character, new Function() {
					private int clientId;
					@Override public void call() {
						Game.match.getAIManager().queue(new TimedFunction() {
							private int clientId;
							@Override public void call() {
								Game.match.getRoster().findMonsterByCid(this.clientId).getAI().play(true);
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
				else if (AI.ownsCid(cid)) character.moveTo(character, new Function() {
					private int clientId;
					@Override public void call() {
						Game.match.getAIManager().queue(new TimedFunction() {
							private int clientId;
							@Override public void call() {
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
				else if (!itemPickup) Game.serverSend(cid, ServerMatchNetcode.createQueuePlayMenu(0));
			} else ServerMatchNetcode.checkTurn(cid);
		}
		return true;
	}
	// create
	public static String[] createMove(int cid, int cx, int cy) {
		return Packet.create("100", cid, cx, cy);
	}
	public static String[] createSetPosition(int cid, int cx, int cy) {
		return Packet.create("101", cid, cx, cy);
	}
	public static String[] createSetDirection(int cid, byte direction) {
		return Packet.create("102", cid, direction);
	}
	public static String[] createTeleport(int cid, int cx, int cy) {
		return Packet.create("110", cid, cx, cy);
	}
}
