/*
 * Applies server packets that reshape the cave: digging, building, mining with a pickaxe and
 * blasting a path. Each handler parses integer fields and returns false after Network.error on a
 * parse failure. It then calls the cave's dig or build from the acting character's cell to the
 * target cell. Where a character acts, it is turned toward the target using the value
 * cellsAreAdjacent returns for the two cells. Sound effects accompany dig, mine and blast.
 * createDigRequest builds the outgoing request with the target cell.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.Network;
import game.constant.ItemType;
import game.map.character.Character;

public class ClientDigNetcode extends ClientNetcode {
	
	public static boolean receiveDig(String[] packet) {
		int cid, cx, cy;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Dig wall
		Character character = Game.match.getRoster().findClientCharacter(cid);
		// The cave change runs from the character's current cell to the target cell.
		Game.match.getCave().dig(character.x, character.y, cx, cy);
		character.moveTo(character);
		// The result of cellsAreAdjacent for the two cells becomes the facing direction.
		character.setDirection(Game.match.getCave().cellsAreAdjacent(character.x, character.y, cx, cy));
		Game.playSoundEffect(Data.SoundEffects.actionDig, (byte)2, true);

		return true;
	}
	
	public static boolean receiveBuild(String[] packet) {
		int cid, cx, cy;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Build wall
		Character character = Game.match.getRoster().findClientCharacter(cid);
		// Building plays no sound, unlike digging.
		Game.match.getCave().build(character.x, character.y, cx, cy);
		character.setDirection(Game.match.getCave().cellsAreAdjacent(character.x, character.y, cx, cy));

		return true;
	}
	
	public static boolean receiveMine(String[] packet) {
		int cid, cx, cy;
		boolean broke;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
			// The final field says whether the pickaxe broke on this use.
			broke = Binary.toBoolean(Byte.parseByte(packet[4]));
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Break wall
		Character character = Game.match.getRoster().findClientCharacter(cid);
		Game.match.getCave().dig(character.x, character.y, cx, cy);
		character.setDirection(Game.match.getCave().cellsAreAdjacent(character.x, character.y, cx, cy));
		// A break gets a popup and the break sound; otherwise only the normal pickaxe sound plays.
		if (broke) {
			if (cid == Game.getClientId()) Game.playScreen.showPopup('\u012e' + StringUtils.replace("Your %0 breaks.", new String[]{'\u0133' + ItemType.pickaxe.name + '\u012e'}));
			else Game.playScreen.showPopup('\u012e' + StringUtils.replace("%0's %1 breaks.", new String[]{character.getTeam().textColour + character.getName() + '\u012e', '\u0133' + ItemType.pickaxe.name + '\u012e'}));
			Game.playSoundEffect(Data.SoundEffects.itemPickaxeBreak, (byte)2, true);
		}
		else Game.playSoundEffect(Data.SoundEffects.itemPickaxe, (byte)2, true);
		
		return true;
	}
	
	public static boolean receiveBlast(String[] packet) {
		int fromX, fromY, toX, toY;
		
		// Parse packet
		try {
			fromX = Integer.parseInt(packet[1]);
			fromY = Integer.parseInt(packet[2]);
			toX = Integer.parseInt(packet[3]);
			toY = Integer.parseInt(packet[4]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Blast path
		Game.match.getCave().dig(fromX, fromY, toX, toY);
		Game.playSoundEffect(Data.SoundEffects.miscExplosion, (byte)2, true);

		return true;
	}

	/**
	 * Outgoing dig request carrying only the target cell; the acting character is not included.
	 */
	public static String[] createDigRequest(int cx, int cy) {return EngineNetwork.Packet.create("200", cx, cy);}
}
