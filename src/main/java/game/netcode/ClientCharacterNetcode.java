/*
 * Applies server packets about character stats and monster spawning and removal to the local
 * match, as seen by this client. Each receive method parses its fields from packet index 1 onward
 * inside a try block. On any parse failure it reports "Invalid data." through Network.error and
 * returns false. Otherwise it looks characters up in the match roster by cid, updates them and
 * shows popups, glitter or sounds. Popups use second-person wording when the cid equals
 * Game.getClientId() and the character's name otherwise. The two removal handlers finish by
 * passing a locally built roster-remove packet to ClientRosterNetcode and return that handler's
 * result.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.Network;
import game.constant.MonsterType;
import game.constant.Team;
import game.map.character.Character;
import game.match.Monster;

public class ClientCharacterNetcode extends ClientNetcode {

	/**
	 * Packet layout is cid then the absolute new HP; Byte.parseByte rejects values outside
	 * -128..127, so such a packet returns false.
	 */
	public static boolean receiveSetHp(String[] packet) {
		int cid;
		byte hp;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			hp = Byte.parseByte(packet[2]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Update HP
		Character character = Game.match.getRoster().findClientCharacter(cid);

		// If a resting character is restored to full HP during a solve, it is no longer resting
		if (Game.match.solveInProgress() && character.getHp() == 0 && hp == character.getMaxHp()) {
			if (cid == Game.getClientId()) Game.playScreen.showPopup("You are rested up!");
			else Game.playScreen.showPopup(StringUtils.replace("%0 is rested up!", new String[]{character.getTeam().textColour + character.getName() + '\u012e'}));
			character.setRested(false);
		}		
		character.setHp(hp);
		// Only the local client's own character drives the UI colour.
		if (cid == Game.getClientId()) Game.updateUIColour(hp);		
		
		return true;
	}
	
	public static boolean receiveHealHp(String[] packet) {
		int cid;
		byte hp;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			hp = Byte.parseByte(packet[2]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Update HP
		Character character = Game.match.getRoster().findClientCharacter(cid);
		// The amount shown is new minus old HP, taken before setHp overwrites the old value; e.g.
		// old 4, new 9 shows "You regain 5 HP."
		int heal = (int)hp - (int)character.getHp();
		character.setHp(hp);
		if (cid == Game.getClientId()) Game.playScreen.showPopup('\u012e' + StringUtils.replace("You regain %0 HP.", new String[]{'\u013b' + String.valueOf(heal) + '\u012e'}));
		else Game.playScreen.showPopup('\u012e' + StringUtils.replace("%0 regains %1 HP.", new String[]{character.getTeam().textColour + character.getName() + '\u012e', '\u013b' + String.valueOf(heal) + '\u012e'}));
		// Map glitter appears only when the healed character is the one whose turn it is.
		if (cid == Game.match.getRoster().getTurnCid()) Game.match.getCave().addGlitter(character.x, character.y, Data.Palettes.mapGlitterHps);
		if (cid == Game.getClientId()) Game.updateUIColour(character.getHp());
		
		return true;
	}	
	
	public static boolean receiveDamageHp(String[] packet) {
		int cid, damage;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			damage = Integer.parseInt(packet[2]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Update HP
		Character character = Game.match.getRoster().findClientCharacter(cid);
		// Unlike the heal handlers, the packet carries a delta, so HP 7 with damage 3 becomes 4;
		// the byte cast keeps only the low byte, so results outside -128..127 wrap.
		character.setHp((byte)((int)character.getHp() - damage));
		if (cid == Game.getClientId()) Game.playScreen.showPopup(StringUtils.replace("You take %0 DMG.", new String[]{'\u013b' + String.valueOf(damage) + '\u012e'}));
		else {
			Character target = Game.match.getRoster().findClientCharacter(cid);
			Game.playScreen.showPopup(StringUtils.replace("%0 takes %1 DMG.", new String[]{target.getTeam().textColour + target.getName() + '\u012e', '\u013b' + String.valueOf(damage) + '\u012e'}));
		}
		// The UI colour follows the post-damage HP.
		if (cid == Game.getClientId()) Game.updateUIColour(character.getHp());
		
		return true;
	}
	
	/**
	 * The MP is applied as sent, with no popup or glitter.
	 */
	public static boolean receiveSetMp(String[] packet) {
		int cid;
		byte mp;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			mp = Byte.parseByte(packet[2]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Update MP
		Game.match.getRoster().findClientCharacter(cid).setMp(mp);
		
		return true;
	}
	
	public static boolean receiveHealMp(String[] packet) {
		int cid;
		byte mp;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			mp = Byte.parseByte(packet[2]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Update MP
		Character character = Game.match.getRoster().findClientCharacter(cid);
		// As with HP, the gain is derived before the old MP is replaced; e.g. old 2, new 6 reports
		// 4 MP, with MP glitter for the turn holder.
		int heal = (int)mp - (int)character.getMp();
		character.setMp(mp);
		
		if (cid == Game.getClientId()) Game.playScreen.showPopup('\u012e' + StringUtils.replace("You regain %0 MP.", new String[]{'\u0138' + String.valueOf(heal) + '\u012e'}));
		else Game.playScreen.showPopup('\u012e' + StringUtils.replace("%0 regains %1 MP.", new String[]{character.getTeam().textColour + character.getName() + '\u012e', '\u0138' + String.valueOf(heal) + '\u012e'}));
		if (cid == Game.match.getRoster().getTurnCid()) Game.match.getCave().addGlitter(character.x, character.y, Data.Palettes.mapGlitterMps);
		
		return true;
	}
	
	/**
	 * FP is applied as sent, with no popup.
	 */
	public static boolean receiveSetFp(String[] packet) {
		int cid;
		byte fp;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			fp = Byte.parseByte(packet[2]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Update FP
		Game.match.getRoster().findClientCharacter(cid).setFp(fp);
		
		return true;
	}
	
	/**
	 * Fields are cid, monster type id, roster position pi, name, cell x, cell y and a loot flag.
	 */
	public static boolean receiveAddMonster(String[] packet) {
		int cid, pi;
		MonsterType type;
		String name;
		int cx, cy;
		boolean hasLoot;
		
		// Parse packet
		try {
			cid = Integer.parseInt(packet[1]);
			type = MonsterType.get(Byte.parseByte(packet[2]));
			pi = Integer.parseInt(packet[3]);
			name = packet[4];
			cx = Integer.parseInt(packet[5]);
			cy = Integer.parseInt(packet[6]);
			hasLoot = Binary.toBoolean(Byte.parseByte(packet[7]));
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Spawn monster
		Monster monster = new Monster(cid, type);
		// The monster is registered before its Character exists, so the later findMonsterByCid
		// lookup depends on this call.
		Game.match.getRoster().addMonster(pi, monster);
		Character character = new Character(cid, null, monster.getMarker(), Game.match.getCave(), 32, name, type.hp, type.mp, (byte)1, type.attack, type.defence);
		// The new character starts at its maximum HP and MP.
		character.setHp(character.getMaxHp());
		character.setMp(character.getMaxMp());
		character.setTeam(Team.monster);
		character.setSpriteIndex(type.spriteIndex);
		character.setBodyPalette(Game.getPalette(type.bodyPaletteId));
		character.setHairPalette(Game.getPalette(type.hairPaletteId));
		character.setCoordinates(cx, cy);
		character.setDirection((byte)8);
		Game.match.getCave().addCharacter(character);
		Game.match.getRoster().findMonsterByCid(cid).setCharacter(character);
		
		// Add loot
		character.getInventory().add(type.bountyType);
		if (hasLoot) character.getInventory().add(type.lootType);
		
		// Hide spawned monster
		Game.match.getCave().addMarker(monster.getCharacter().x, monster.getCharacter().y, monster.getMarker());
		monster.getCharacter().setActive(false);
		
		return true;
	}
	
	/**
	 * Fields are the defeater's cid, the monster's cid, a remains flag and a score.
	 */
	public static boolean receiveRemoveMonster(String[] packet) {
		int defeaterCid, monsterCid, score;
		boolean remains;

		// Parse packet
		try {
			defeaterCid = Integer.parseInt(packet[1]);
			monsterCid = Integer.parseInt(packet[2]);
			remains = Binary.toBoolean(Byte.parseByte(packet[3]));
			score = Integer.parseInt(packet[4]);
		}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Remove monster
		Character character = Game.match.getRoster().findClientCharacter(defeaterCid);
		Monster monster = Game.match.getRoster().findMonsterByCid(monsterCid);
		// Remains are placed on the defeater's cell, not the monster's.
		if (remains) Game.match.getCave().addRemains(character.x, character.y, monster.getType());
		// A zero score skips both the floating number and the player's score change.
		if (score != 0) {
			Game.match.getCave().addFloater(character.x, character.y, score);
			character.getPlayer().addScore(score);
		}
		// The scoreboard refreshes even when no score changed.
		Game.playScreen.getScoreboard().updateScores();
		// A roster-remove packet is built and handed straight to the client handler, reusing its
		// removal logic without a network round trip.
		return ClientRosterNetcode.receiveRosterRemove(ServerRosterNetcode.createRosterRemove(monsterCid));
	}
	
	public static boolean receiveRetreatMonster(String[] packet) {
		int monsterCid;
				
		// Parse packet
		try {monsterCid = Integer.parseInt(packet[1]);}
		catch (Exception ex) {Network.error("Invalid data."); return false;}
		
		// Remove monster
		Monster monster = Game.match.getRoster().findMonsterByCid(monsterCid);
		// Unlike a defeat, the remains go on the monster's own cell, read before the roster
		// removal below.
		Game.match.getCave().addRemains(monster.getCharacter().x, monster.getCharacter().y, monster.getType());
		Game.playScreen.showPopup('\u012e' + StringUtils.replace("%0 retreats.", new String[]{monster.getCharacter().getTeam().textColour + monster.getCharacter().getName() + '\u012e'}), Data.SoundEffects.matchMonster, (byte)2);
		return ClientRosterNetcode.receiveRosterRemove(ServerRosterNetcode.createRosterRemove(monsterCid));
	}
	
	/**
	 * Outgoing retreat request carrying the monster's cid.
	 */
	public static String[] createRetreatRequest(int cid) {return EngineNetwork.Packet.create("CR0", cid);}
}
