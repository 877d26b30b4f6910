/*
 * Base of the server netcode handlers, supplying guard checks that report a reason through
 * Network.error and return false, so a receive method can bail out in one line.
 */
package game.netcode;

import engine.kernel.utility.Utility;

import game.Game;
import game.Network;
import game.constant.ItemType;

public class ServerNetcode extends Utility {
	protected static boolean validateMatch(boolean inProgress) {
		// With true, passes only if a match exists and is in progress; with false, passes when
		// there is no match or it is not in progress.
		if (inProgress) {
			if (Game.match == null || !Game.match.solveInProgress()) {
				Network.error("No match in progress.");
				return false;
			}
		} else if (Game.match != null && Game.match.solveInProgress()) {
			Network.error("Match is in progress.");
			return false;
		}
		return true;
	}
	protected static boolean validateTurn(int cid) {
		// Reads Game.match without a null check, so callers run validateMatch(true) first.
		if (Game.match.getRoster().getTurnCid() != cid) {
			Network.error("Playing out of turn.");
			return false;
		}
		return true;
	}
	protected static boolean validateAct(game.map.character.Character character) {
		if (character == null) {
			Network.error("Character not found.");
			return false;
		}
		if (!character.canAct()) {
			Network.error("Character cannot act.");
			return false;
		}
		return true;
	}
	protected static boolean validateInventory(game.map.character.Character character, ItemType itemType) {
		if (!character.getInventory().contains(itemType)) {
			Network.error("Item type not in inventory.");
			return false;
		}
		return true;
	}
}
