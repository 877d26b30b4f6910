/*
 * Handles fight and steal requests on the server. A fight request stores the attacker and defender
 * cids in the match's server data and broadcasts a start packet. Each hit request then records
 * that side's choice. Once solveBattleReady returns true, the battle is resolved: the winner is
 * picked, damage, item breaks and AI relationship changes are applied, and every result goes to
 * all clients as a packet. Steps that must wait for the shown results are added to
 * battleCallbacks, and endBattle queues the battle's close after battleAfterTime. Any participant
 * whose cid is above the host id gets a timed random hit sent on its behalf.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.kernel.function.Function;
import engine.kernel.utility.Binary;

import game.Game;
import game.Network;
import game.ai.AI;
import game.constant.ItemType;
import game.function.TimedFunction;
import game.map.character.Character;
import game.map.character.Inventory;
import game.match.Monster;
import game.match.Player;

import java.util.ArrayList;
import java.util.List;

public class ServerFightNetcode extends ServerNetcode {

	/**
	 *
	 * @param cid client ID of the attacker
	 * @param packet = [int]
	 */
	public static boolean receiveFightRequest(int cid, String[] packet) {
		if(!validateMatch(true)) return false;
		if(!validateTurn(cid)) return false;
		// Only one attacker/defender pair is stored, so a second fight is refused while one is
		// set.
		if(Game.match.getServerData().solveBattleSet()) {
			Network.error("Battle already in progress.");
			return false;
		}
		int target_cid;
		try {
			target_cid = Integer.parseInt(packet[1]);
		} catch(Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		// Validating game data
		if(target_cid < 0 || target_cid == cid) {
			Network.error("Invalid target ID.");
			return false;
		}
		// Both sides must be client characters, so the target can be a monster as well as a
		// player.
		Character client_char = Game.match.getRoster().findClientCharacter(cid);
		Character target_char = Game.match.getRoster().findClientCharacter(target_cid);
		if(client_char == null || target_char == null)  {
			Network.error("Character not found.");
			return false;
		}
		if(client_char.getHp() == 0 || target_char.getHp() == 0) {
			Network.error("Not enough hit points.");
			return false;
		}
		if(client_char.getFp() == 0) {
			Network.error("Not enough fight points.");
			return false;
		}
		// Character.equals is the same-cell test here, going by the error raised when it fails.
		if(!client_char.equals(target_char)) {
			Network.error("Characters not on same cell.");
			return false;
		}
		// Initializing server data
		Game.match.getServerData().battleAttackerCid = cid;
		// Incoming hit requests are matched against these two cids to decide which hit slot they
		// fill.
		Game.match.getServerData().battleDefenderCid = target_cid;
		// Preparing response
		Game.serverSendAll(ServerFightNetcode.createBattleStart(cid, target_cid));
		// Adding AI reaction to fight
		if(cid > EngineNetwork.hostId) {
			// For a bot attacker, a hit is queued after 60 ticks plus a random offset. The hit is
			// a random byte, sent through serverHandle as if from the attacker. The cid is read
			// when the function runs, and nothing is sent if the battle has already ended by then.
			Game.match.queue(new TimedFunction(60 + Game.getRandomInt(60)) {
				@Override
				public void call() {
					if(Game.match.solveInProgress()) {
						try {
							Game.serverHandle(
									Game.match.getServerData().battleAttackerCid,
									ClientFightNetcode.createFightHitRequest((byte) (0 + Game.getRandomInt(3))));
						} catch(Exception ex) {}
					}
				}
			});
		}
		// Adding AI reaction to fight
		if(target_cid > EngineNetwork.hostId) {
			// The same delayed random hit is queued for a bot defender, so a fight between two
			// bots resolves with no client input.
			Game.match.queue(new TimedFunction(60 + Game.getRandomInt(60)) {
				@Override
				public void call() {
					if(Game.match.solveInProgress()) {
						try {
							Game.serverHandle(
									Game.match.getServerData().battleDefenderCid,
									ClientFightNetcode.createFightHitRequest((byte) (0 + Game.getRandomInt(3))));
						} catch(Exception ex) {}
					}
				}
			});
		}
		return true;
	}

	public static boolean receiveStealRequest(int cid, String[] packet) {
		if(!validateMatch(true)) return false;
		if(!validateTurn(cid)) return false;
		int target_cid;
		ItemType itemType;
		try {
			target_cid = Integer.parseInt(packet[1]);
			// A missing or unparsable field lands in the catch and is reported as invalid data.
			itemType = ItemType.get(Byte.parseByte(packet[2]));
		} catch(Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		// Validating game data
		if(target_cid < 0 || target_cid == cid) {
			Network.error("Invalid target ID.");
			return false;
		}
		// The target must be a player, unlike a fight target.
		Player target_player = Game.match.getRoster().findPlayerByCid(target_cid);
		if(target_player == null) {
			Network.error("Invalid target ID.");
			return false;
		}
		Character client_char = Game.match.getRoster().findClientCharacter(cid);
		Character target_char = target_player.getCharacter();
		if(client_char == null || target_char == null)  {
			Network.error("Character not found.");
			return false;
		}
		if(client_char.getHp() == 0) {
			Network.error("Not enough hit points.");
			return false;
		}
		if(client_char.getFp() == 0) {
			Network.error("Not enough fight points.");
			return false;
		}
		if(!client_char.equals(target_char)) {
			Network.error("Characters not on same cell.");
			return false;
		}
		// Only a character knocked down to zero hit points can be robbed.
		if(target_char.getHp() > 0) {
			Network.error("Trying to steal from awake character.");
			return false;
		}
		switch(itemType) {
		default:
			// The coin case checks the target's score rather than its inventory, so stealing coins
			// needs a non-zero score.
			if(!validateInventory(target_char, itemType)) return false;
			break;
		case coin:
			if(target_player.getScore() == 0) {
				Network.error("Target has no coins to steal.");
				return false;
			}
			break;
		}
		// A bot victim records the theft against the stealer in its relationship to them.
		if(AI.ownsCid(target_cid)) {
			Game.match.getAIManager().ai(target_cid).fetchRelationship(cid).addSteal();
		}
		// Preparing response
		Game.serverSendAll(ServerCharacterNetcode.createSetFp(client_char.getCid(), client_char.getFp() - 1));
		Game.serverSendAll(ServerFightNetcode.createSteal(cid, target_cid, itemType));
		// After the fight-point packet and the steal packet, turn handling is asked to move on if
		// the stealer can no longer act.
		if(!client_char.canAct()) {
			ServerMatchNetcode.checkTurn(cid);
		}
		return true;
	}

	/**
	 *
	 * @param cid client ID of the fighter sending the hit
	 * @param packet = [int hit]
	 */
	public static boolean receiveFightHitRequest(int cid, String[] packet) {
		if(!validateMatch(true)) return false;
		// Hits are only accepted while a fight request has set up a battle.
		if(!Game.match.getServerData().solveBattleSet()) {
			Network.error("No battle in progress.");
			return false;
		}
		// Validating game data
		Character character = Game.match.getRoster().findClientCharacter(cid);
		if(character == null) {
			Network.error("Character not found.");
			return false;
		}
		if(character.getHp() == 0) {
			Network.error("Not enough hit points.");
			return false;
		}
		byte hit;
		try {
			hit = Byte.parseByte(packet[1]);
		} catch(Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		// Valid hits are 0, 1 and 2, the three values battle() compares.
		if(hit < 0 || hit > 2) {
			Network.error("Invalid hit.");
			return false;
		}
		// Initializing server data
		if(cid == Game.match.getServerData().battleAttackerCid) {
			// A second hit from the same side overwrites its earlier one until the battle
			// resolves.
			Game.match.getServerData().battleAttackerHit = hit;
		} else if(cid == Game.match.getServerData().battleDefenderCid) {
			Game.match.getServerData().battleDefenderHit = hit;
		} else {
			Network.error("Invalid client ID.");
			return false;
		}
		// Accumulates the delay before the battle closes: 126 as a base plus 36 for each broken
		// item. For example, a broken shield and a broken weapon give 126 + 36 + 36 = 198.
		int afterTime = 0;
		// Preparing response
		if(Game.match.getServerData().solveBattleReady()) {
			Character attacker = Game.match.getRoster().findClientCharacter(Game.match.getServerData().battleAttackerCid);
			Character defender = Game.match.getRoster().findClientCharacter(Game.match.getServerData().battleDefenderCid);
			// Only the attacker pays the one fight point per resolved battle, sent as its current
			// value minus one.
			Game.serverSendAll(ServerCharacterNetcode.createSetFp(attacker.getCid(), attacker.getFp() - 1));
			// The result is 0 for a tie, 1 when the attacker wins and 2 when the defender wins.
			byte result = battle(
					Game.match.getServerData().battleAttackerHit,
					Game.match.getServerData().battleDefenderHit);
			boolean breakWeapon = false, breakShield = false;
			Character winner = null;
			Character loser = null;
			switch(result) {
			case 1:
				winner = Game.match.getRoster().findClientCharacter(Game.match.getServerData().battleAttackerCid);
				loser = Game.match.getRoster().findClientCharacter(Game.match.getServerData().battleDefenderCid);
				break;
			case 2:
				winner = Game.match.getRoster().findClientCharacter(Game.match.getServerData().battleDefenderCid);
				loser = Game.match.getRoster().findClientCharacter(Game.match.getServerData().battleAttackerCid);
				break;
			}
			// On a tie, winner and loser stay null, and every later use of them sits under result
			// != 0.
			if(result != 0 && (winner == null || loser == null)) {
				Network.error("Character not found.");
				return false;
			}
			afterTime += 126;
			if(result != 0) {
				// Damage is the winner's attack minus the loser's defence. The flags say whether
				// each is fighting in the attacker or defender role. For example, attack 5 against
				// defence 3 gives 2, and a loser at 1 hp is clamped to 0 instead of -1. A result
				// of zero or below leaves hp unchanged.
				int damage = winner.solveAttack(winner == attacker);
				damage -= loser.solveDefence(loser == defender);
				if(damage > 0) {
					int hp = Math.max(loser.getHp() - damage, 0);
					Game.serverSendAll(ServerCharacterNetcode.createSetHp(loser.getCid(), hp));
					// Check if loser was defeated
					if(hp == 0) {
						// Knockout handling is deferred into battleCallbacks. When it runs, a
						// medicine in the loser's inventory is spent to revive it with 1 hp;
						// otherwise a defeat is announced. set() captures the loser in the
						// anonymous class.
						Game.match.getServerData().battleCallbacks.add(new Function() {
							private Character character;
							@Override
							public void call() {
								// Using medicine to return to life
								if(character.getInventory().contains(ItemType.medicine)) {
									Game.serverSendAll(ServerItemNetcode.createInventoryRemove(
											character.getCid(), ItemType.medicine));
									Game.serverSendAll(ServerFightNetcode.createRevived(character.getCid()));
									Game.serverSendAll(ServerCharacterNetcode.createHealHp(character.getCid(), 1));
								}
								// Announcing defeat
								else {
									Game.serverSendAll(ServerFightNetcode.createDefeated(character.getCid()));
								}
							}
							private Function set(Character character) {
								this.character = character;
								return this;
							}
						}.set(loser));
						// Handling monster behaviour
						if(Monster.ownsCid(loser.getCid())) {
							// Added after the revive callback, so it runs second. It broadcasts
							// each looted item for the winner's cid. If it is the monster's turn,
							// the turn moves on after 60 and remains is set. Finally the monster
							// is removed with its type's score.
							Game.match.getServerData().battleCallbacks.add(new Function() {
								private int cid;
								private Character character;
								@Override
								public void call() {
									// Looting monster
									List<ItemType> loot = rollLoot(character.getInventory());
									if(loot.size() != 0) { for(ItemType itemType : loot) {
										Game.serverSendAll(ServerFightNetcode.createLoot(cid, itemType));
									}}
									// Removing monster
									boolean remains = false;
									if(Game.match.getRoster().getTurnCid() == character.getCid()) {
										ServerMatchNetcode.nextTurn(60);
										remains = true;
									}
									Game.serverSendAll(ServerCharacterNetcode.createRemoveMonster(
											cid,
											character.getCid(),
											remains,
											Game.match.getRoster().findMonsterByCid(character.getCid()).getType().score));
								}
								private Function set(int cid, Character character) {
									this.cid = cid;
									this.character = character;
									return this;
								}
							}.set(winner.getCid(), loser));
						}
						// Handling bot behaviour
						if(!Monster.ownsCid(winner.getCid())) {
							// When the winner is not a monster, each bot on the winner's cell
							// credits the winner with an assist. This happens if the loser was a
							// monster or a foe of that bot.
							for(Character other : Game.match.getCave().getCharacters()) {
								if(!other.equals(winner)) continue;
								if(!AI.ownsCid(other.getCid())) continue;
								if(Monster.ownsCid(loser.getCid())) {
									Game.match.getAIManager().ai(other.getCid())
										.fetchRelationship(winner.getCid()).addAssist(1);
								} else {
									if(Game.match.getAIManager().ai(other.getCid())
											.fetchRelationship(loser.getCid()).solveFoe()) {
										Game.match.getAIManager().ai(other.getCid())
											.fetchRelationship(winner.getCid()).addAssist(1);
									}
								}
							}
							// Adding bot defeats
							if(AI.ownsCid(loser.getCid())) {
								// A bot that is knocked out by a non-monster records the defeat
								// against the winner.
								Game.match.getAIManager().ai(loser.getCid())
									.fetchRelationship(winner.getCid()).addDefeat();
							}
						}
					}
				}
				// Handling defender breaking shield
				if(loser == defender && loser.getEquipment().getShield() != null) {
					// A defender who loses while holding a shield has a coin-flip chance of
					// breaking it.
					if(Game.flipCoin()) breakShield = true;
				}
				// Handling attacker breaking weapon
				if(winner == attacker && winner.getEquipment().getWeapon() != null) {
					// An attacker who wins while holding a weapon has a coin-flip chance of
					// breaking it.
					if(Game.flipCoin()) breakWeapon = true;
				}
				// Handling bot attack behaviour
				if(AI.ownsCid(loser.getCid())) {
					// Every bot loss to a non-monster counts as an attack in the loser's
					// relationship, even when no damage got through.
					if(!Monster.ownsCid(winner.getCid())) {
						Game.match.getAIManager().ai(loser.getCid())
							.fetchRelationship(winner.getCid()).addAttack();
					}
				}
			}
			// Showing hits
			Game.serverSendAll(ServerFightNetcode.createBattleResult(
				Game.match.getServerData().battleAttackerHit,
				Game.match.getServerData().battleDefenderHit,
				result, breakWeapon, breakShield));
			// breakShield and breakWeapon are only set when result is non-zero, so loser and
			// winner are non-null here.
			if(breakShield) {
				ItemType type = loser.getEquipment().getShield();
				Game.serverSendAll(ServerItemNetcode.createEquipmentRemove(loser.getCid(), type));
				Game.serverSendAll(ServerItemNetcode.createInventoryRemove(loser.getCid(), type));
				afterTime += 36;
			}
			if(breakWeapon) {
				ItemType type = winner.getEquipment().getWeapon();
				Game.serverSendAll(ServerItemNetcode.createEquipmentRemove(winner.getCid(), type));
				Game.serverSendAll(ServerItemNetcode.createInventoryRemove(winner.getCid(), type));
				afterTime += 36;
			}
			// Moving turn after attacker if possible
			if(!attacker.canAct()) {
				// Checking the attacker's turn is deferred to the battle callbacks so it happens
				// after the results are shown.
				Game.match.getServerData().battleCallbacks.add(new Function() {
					@Override
					public void call() {
						ServerMatchNetcode.checkTurn(attacker.getCid());
					}
				});
			}
			// Waiting for hit effects
			Game.match.getServerData().battleAfterTime = afterTime;
			// Called last, so the afterTime set above is the delay endBattle uses.
			endBattle();
		}
		return true;
	}

	public static String[] createBattleStart(int attackerCid, int defenderCid) {
		return EngineNetwork.Packet.create("400",
				attackerCid, defenderCid);
	}

	/**
	 * showMenu is sent as a byte via Binary.toByte.
	 */
	public static String[] createBattleEnd(boolean showMenu) {
		return EngineNetwork.Packet.create("401",
				Binary.toByte(showMenu));
	}

	/**
	 * The hits and the result go out as bytes, and the two break flags are converted to bytes.
	 */
	public static String[] createBattleResult(byte attackerHit, byte defenderHit, byte result, boolean breakWeapon, boolean breakShield) {
		return EngineNetwork.Packet.create("410",
				attackerHit, defenderHit, result, Binary.toByte(breakWeapon), Binary.toByte(breakShield));
	}

	public static String[] createDefeated(int cid) {
		return EngineNetwork.Packet.create("420",
				cid);
	}

	public static String[] createRevived(int cid) {
		return EngineNetwork.Packet.create("421",
				cid);
	}

	/**
	 * Both loot and steal packets carry the item's numeric id, not the enum.
	 */
	public static String[] createLoot(int cid, ItemType type) {
		return EngineNetwork.Packet.create("422",
				cid, type.id);
	}

	public static String[] createSteal(int stealerCid, int targetCid, ItemType type) {
		return EngineNetwork.Packet.create("430",
				stealerCid, targetCid, type.id);
	}

	/**
	 * Does nothing when no battle is set. If the turn owner is a bot, a callback is added to make
	 * it play once the battle closes. A bot player plays through the AI manager with 60, and a
	 * monster through its own AI; nothing happens if the character is gone or can no longer act.
	 */
	public static void endBattle() {
		if(!Game.match.getServerData().solveBattleSet()) return;
		// Executing next turn
		int turn_id = Game.match.getRoster().getTurnCid();
		if(turn_id > EngineNetwork.hostId) {
			Game.match.getServerData().battleCallbacks.add(new Function() {
				private int cid;
				@Override
				public void call() {
					Character character = Game.match.getRoster().findClientCharacter(cid);
					if(character == null) return;
					if(!character.canAct()) return;
					if(!Monster.ownsCid(cid)) Game.match.getAIManager().ai(cid).play(60);
					else Game.match.getRoster().findMonsterByCid(cid).getAI().play();
				}
				private Function set(int turn_id) {
					cid = turn_id;
					return this;
				}
			}.set(turn_id));
		}
		// Ending the battle once the results have been shown
		Game.match.queue(new TimedFunction(Game.match.getServerData().battleAfterTime) {
			@Override
			public void call() {
				// Battle data is cleared before the end packets go out. Every client except the
				// turn owner gets showMenu false. The turn owner gets showMenu true only if its
				// character exists and can still act.
				Game.match.getServerData().endBattle();
				Game.serverSendAllExcept(
						Game.match.getRoster().getTurnCid(),
						ServerFightNetcode.createBattleEnd(false));
				Character turn_char = Game.match.getRoster().findClientCharacter(Game.match.getRoster().getTurnCid());
				Game.serverSend(
						Game.match.getRoster().getTurnCid(),
						ServerFightNetcode.createBattleEnd(turn_char != null ? turn_char.canAct() : false));
			}
		});
	}
	
	/**
	 * 
	 * @param inventory inventory of the defeated character
	 * @return returns a list of items from a dice roll based on the ItemType present on the inventory
	 */
	public static List<ItemType> rollLoot(Inventory inventory) {
		// Only the first container found decides the loot, checked in the order duffel, coffer,
		// trove. A duffel or trove gives one random draw and a coffer gives three independent
		// draws, which may repeat. With none of these containers the list is empty.
		List<ItemType> loot = new ArrayList<ItemType>();
		if(inventory.contains(ItemType.duffel)) {
			loot.add(ItemType.duffelLoots[Game.getRandomInt(ItemType.duffelLoots.length)]);
		} else if(inventory.contains(ItemType.coffer)) {
			for(int i = 0; i < 3; i++) {
				loot.add(ItemType.cofferLoots[Game.getRandomInt(ItemType.cofferLoots.length)]);
			}
		} else if(inventory.contains(ItemType.trove)) {
			loot.add(ItemType.troveLoots[Game.getRandomInt(ItemType.troveLoots.length)]);
		}
		return loot;
	}

	/**
	 * Works as a cyclic table: 0 beats 1, 1 beats 2 and 2 beats 0. For example, attacker 2 against
	 * defender 0 returns 1, and attacker 0 against defender 2 returns 2. An attacker value outside
	 * 0 to 2 counts as a tie.
	 */
	private static byte battle(int attacker_hit, int defender_hit) {
		if(attacker_hit == defender_hit) {
			// Equal
			return 0;
		} else {
			switch(attacker_hit) {
			case 0:
				if(defender_hit == 1) return 1;
				else return 2;
			case 1:
				if(defender_hit == 2) return 1;
				else return 2;
			case 2:
				if(defender_hit == 0) return 1;
				else return 2;
			default:
				return 0;
			}
		}
	}
}
