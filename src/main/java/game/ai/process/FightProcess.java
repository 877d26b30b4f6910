package game.ai.process;

import engine.kernel.type.geometry.IntPoint2d;

import game.Game;
import game.ai.AI;
import game.ai.AIFunction;
import game.ai.AIRelationship;
import game.ai.Pathfinder;
import game.constant.ItemType;
import game.constant.Team;
import game.map.character.Character;
import game.match.Monster;
import game.netcode.ClientFightNetcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses attack and steal targets for an AI character and queues the matching server requests.
 * Targets are cached between calls until clear() or an action consumes them.
 */
public class FightProcess extends AIProcess {

	private Character attackTarget;
	private Character stealTarget;

	public FightProcess(AI ai, Pathfinder pathfinder) {
		super(ai, pathfinder);
		this.attackTarget = null;
		this.stealTarget = null;
	}

	public Character getAttackTarget() {
		return this.attackTarget;
	}

	/**
	 * Returns true when a route toward the target was generated, when an attack was queued, or
	 * when a protective character moved toward a distant fight.
	 */
	public boolean attack(ProcessLoop loop) {
		// No Fp means no fight action is possible at all.
		if (this.ai.getCharacter().getFp() == 0) {return false;}
		Character target;
		// A cached target is reused without checking again whether it is still alive or hostile.
		if (this.attackTarget != null) {
			target = this.attackTarget;
		} else {
			if (this.ai.isPlayer()) {
				// Fight personality: 0 never attacks, 1 heroic, 2 opportunistic, 3 aggressive; any
				// other value never attacks.
				switch (this.ai.getProfile().personality.fight) {
				case 0: {
					return false;
				} case 1: {
					target = this.findAttackTargetHeroic();
					if (this.ai.getProfile().personality.protective && target != null) {
						// A protective character whose heroic target is beyond the normal search
						// radius spends the turn moving toward it instead of attacking.
						if (this.ai.getCharacter().rectDistance(target) > this.solveSearchRadius(false)) {
							if (this.spirit(Game.match.getCave().getCell(target.x, target.y))) {
								this.attackTarget = target;
								return true;
							}
						}
					}
					break;
				} case 2: {
					target = this.findAttackTargetOpportunistic();
					break;
				} case 3: {
					target = this.findAttackTargetAggressive();
					break;
				} default: {
					return false;
				}}
			} else {
				target = this.findAttackTargetMonster();
			}
			this.attackTarget = target;
		}
		if (target != null) {
			// equals() compares positions, so this means the target shares the character's cell
			// and can be attacked right away.
			if (this.ai.getCharacter().equals(target)) {
				return this.attack(loop, target);
			} else {
				if (this.ai.isPlayer()) {
					// Players route with their own Mp and may dig; monsters route with the full
					// travel distance and never dig.
					this.pathfinder.generate(this.ai.getCharacter(), target, this.ai.getCharacter().getHp(), this.ai.getCharacter().getMp(), true, true, 0, 0, 0, 0, 0);
				} else {
					this.pathfinder.generate(this.ai.getCharacter(), target, this.ai.getCharacter().getHp(), this.solveMaxTravelDistance(), false, false, 0, 0, 0, 0, 0);
				}
				if (!this.pathfinder.isEmpty()) {return true;}
			}
		}
		return false;
	}

	/**
	 * Like attack, but the target is a downed character whose belongings can be taken.
	 */
	public boolean steal() {
		if (this.ai.getCharacter().getFp() == 0) {return false;}
		Character target;
		if (this.stealTarget != null) {
			target = this.stealTarget;
		} else {
			target = this.findStealTarget();
			this.stealTarget = target;
		}
		if (target != null) {
			if (this.ai.getCharacter().equals(target)) {
				return this.steal(target);
			} else {
				int bandage;
				int medicine;
				int potion;
				// Only greedy and reckless characters budget healing items and a random potion
				// count for a route that may cost Hp.
				if (this.ai.getProfile().personality.greedy && this.ai.getProfile().personality.reckless) {
					bandage = this.ai.getCharacter().getInventory().countItem(ItemType.bandage);
					medicine = this.ai.getCharacter().getInventory().countItem(ItemType.medicine);
					// The random count ranges from 0 to the computed maximum inclusive.
					potion = Game.getRandomInt(this.solveMaxPotionCount(bandage, medicine) + 1);
				} else {
					bandage = 0;
					medicine = 0;
					potion = 0;
				}
				this.pathfinder.generate(this.ai.getCharacter(), target, this.ai.getCharacter().getHp(), this.ai.getCharacter().getMp(), true, true, bandage, medicine, potion, 0, 0);
				if (!this.pathfinder.isEmpty()) {return true;}
			}
		}
		return false;
	}

	@Override
	public void clear() {
		this.attackTarget = null;
		this.stealTarget = null;
	}

	/* Normal fighting */

	private Character findAttackTargetHeroic() {
		Character target = null;
		int searchRadius = this.solveSearchRadius(this.ai.getProfile().personality.protective);
		int potentialAttack = this.solvePotentialAttack();
		// Look for cells that we want to save this turn
		List<IntPoint2d> cells = new ArrayList<>();
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == this.ai.getCid()) {continue;}
			if (character.getTeam() == Team.monster || this.ai.fetchRelationship(character.getCid()).solveFriend() || this.ai.fetchRelationship(character.getCid()).solveFoe()) {
				boolean found = false;
				for (IntPoint2d cell : cells) {
					// Cells are compared by position, so several characters on one cell add it
					// only once.
					if (cell.equals(character)) {
						found = true;
						break;
					}
				}
				if (!found) {
					if (this.ai.getCharacter().rectDistance(character) <= searchRadius) {
						cells.add(character);
					}
				}
			}
		}
		IntPoint2d targetCell = null;
		// Determine which cell to save first
		int highest = -255;
		for (IntPoint2d cell : cells) {
			int friends = 0;
			int foes = 0;
			for (Character character : Game.match.getCave().getCharacters()) {
				if (character.getCid() == this.ai.getCid()) {continue;}
				if (cell.equals(character)) {
					if (this.ai.fetchRelationship(character.getCid()).solveFriend()) {
						friends += 1;
					} else {
						if (character.getTeam() == Team.monster || this.ai.fetchRelationship(character.getCid()).solveFoe()) {
							foes += 1;
						}
					}
				}
			}
			// A cell without friends is never chosen, however many foes stand there.
			if (friends > 0 && foes - friends > highest) {
				// Prioritize cells with foes and friends and high delta
				targetCell = cell;
				highest = foes - friends;
			}
		}
		if (targetCell == null) {
			int enmity = 0;
			// Let's see if we can even attack
			for (Character character : Game.match.getCave().getCharacters()) {
				if (character.getCid() == this.ai.getCid()) {continue;}
				// Without a cell to save, only living enemies sharing the AI's own cell are
				// candidates.
				if (character.equals(this.ai.getCharacter()) && character.getHp() != 0) {
					if (character.getTeam() == Team.monster || this.ai.fetchRelationship(character.getCid()).solveFoe()) {
						// Monsters are attacked only when their defence is below our attack;
						// hostile players are always eligible.
						if (character.getTeam() != Team.monster || character.solveDefence(true) < this.ai.getCharacter().solveAttack(true)) {
							// Compare this target to fight vs current target
							if (target != null) {
								if (this.ai.getProfile().personality.vengeful) {
									if (character.getTeam() != Team.monster) {
										// Don't override (or attack) if the target is a monster and this character isn't
										int relationship = this.ai.fetchRelationship(character.getCid()).getValue();
										if (relationship < enmity) {
											// Prioritize the lowest relationship
											target = character;
											enmity = relationship;
										}
										continue;
									} else if (target.getTeam() != Team.monster) {
										// Only change this character to a monster if the current target is also a monster
										continue;
									}
								}
								// Prioritize the one with the lowest combined Hp and Def
								if (character.getHp() + character.solveDefence(true) < target.getHp() + target.solveDefence(true)) {
									target = character;
								} else if (character.getHp() + character.solveDefence(true) == target.getHp() + target.solveDefence(true)) {
									// Coin flip
									if (Game.flipCoin()) {target = character;}
								}
							} else {
								target = character;
								enmity = (character.getTeam() == Team.monster ? 0 : this.ai.fetchRelationship(target.getCid()).getValue());
							}
						}
					}
				}
			}
			return target;
		}
		boolean quickDispatch = false;
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == this.ai.getCid()) {continue;}
			// Prioritize:
			// (1 & 2) Whether we can kill this character this turn
			// (3) If it is the lowest in defence
			// (4) If it is the highest in attack
			// (5) If it is the lowest in Hp
			if (character.getHp() != 0 && targetCell.equals(character)) {
				if (character.getTeam() == Team.monster || this.ai.fetchRelationship(character.getCid()).solveFoe()) {
					if (character.getTeam() != Team.monster || character.solveDefence(true) < this.ai.getCharacter().solveAttack(true)) {
						if (target != null) {
							// After the first candidate, the first that a hit would kill replaces the
							// target, later ones that a hit would kill only on a coin flip; any other
							// replaces it by lower defence, then higher attack, then lower Hp, then a
							// coin flip, even where a hit would kill the target.
							if (potentialAttack - character.solveDefence(true) >= character.getHp()) {
								if (!quickDispatch) {
									target = character;
									quickDispatch = true;
								} else {
									if (Game.flipCoin()) {target = character;}
								}
							} else {
								if (character.solveDefence(true) < target.solveDefence(true)) {
									target = character;
								} else if (character.solveDefence(true) == target.solveDefence(true)) {
									if (character.solveAttack(true) > target.solveAttack(true)) {
										target = character;
									} else if (character.solveAttack(true) == target.solveAttack(true)) {
										if (character.getHp() < target.getHp()) {
											target = character;
										} else if (character.getHp() == target.getHp()) {
											if (Game.flipCoin()) {target = character;}
										}
									}
								}
							}
						} else {
							target = character;
						}
					}
				}
			}
		}
		return target;
	}

	/**
	 * Considers only targets within the search radius that the potential attack can kill this
	 * turn, preferring the nearest and, on a tie, the one carrying more gemstones.
	 */
	private Character findAttackTargetOpportunistic() {
		Character target = null;
		int searchRadius = this.solveSearchRadius(false);
		int potentialAttack = this.solvePotentialAttack();
		int nearest = 0;
		int enmity = 0;
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == this.ai.getCid() || character.getHp() == 0) {continue;}
			// Skip players we don't dislike, monsters we can't hurt,
			// characters we can't kill this turn and those out of reach
			if (character.getTeam() != Team.monster && (this.ai.getProfile().personality.kind ? !this.ai.fetchRelationship(character.getCid()).solveFoe() : this.ai.fetchRelationship(character.getCid()).solveFriend() || this.ai.fetchRelationship(character.getCid()).solveNeutral() && Game.flipCoin()) || (character.getTeam() == Team.monster && character.solveDefence(true) >= this.ai.getCharacter().solveAttack(true)) || potentialAttack - character.solveDefence(true) < character.getHp() || this.ai.getCharacter().rectDistance(character) > searchRadius) {continue;}
			// Compare this target to fight vs current target
			if (target != null) {
				if (this.ai.getProfile().personality.vengeful) {
					if (character.getTeam() != Team.monster) {
						// Don't override (or attack) if the target is a monster and this character isn't
						int relationship = this.ai.fetchRelationship(character.getCid()).getValue();
						if (relationship < enmity) {
							// Prioritize the lowest relationship
							target = character;
							enmity = relationship;
						}
						continue;
					} else if (target.getTeam() != Team.monster) {
						// Only change this character to a monster if the current target is also a monster
						continue;
					}
				}
				// Prioritize nearest and max loot
				int distance = this.ai.getCharacter().rectDistance(character);
				if (distance < nearest) {
					target = character;
					nearest = distance;
				} else if (distance == nearest) {
					if (character.getInventory().getGemstones().size() > target.getInventory().getGemstones().size()) {
						target = character;
					} else if (character.getInventory().getGemstones().size() == target.getInventory().getGemstones().size()) {
						if (Game.flipCoin()) {target = character;}
					}
				}
			} else {
				target = character;
				nearest = this.ai.getCharacter().rectDistance(target);
				enmity = (character.getTeam() == Team.monster ? 0 : this.ai.fetchRelationship(target.getCid()).getValue());
			}
		}
		return target;
	}

	/**
	 * Same filters as opportunistic except there is no kill this turn requirement; ties on
	 * distance go to the lower Hp plus defence.
	 */
	private Character findAttackTargetAggressive() {
		Character target = null;
		int nearest = 0;
		int enmity = 0;
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == this.ai.getCid() || character.getHp() == 0) {continue;}
			// Attack if it is within reach and one of these is true:
			// 1. It's a player and we don't like it
			// 2. It's a monster and has < defence than us
			if (character.getTeam() != Team.monster && (this.ai.getProfile().personality.kind ? !this.ai.fetchRelationship(character.getCid()).solveFoe() : this.ai.fetchRelationship(character.getCid()).solveFriend() || this.ai.fetchRelationship(character.getCid()).solveNeutral() && Game.flipCoin()) || (character.getTeam() == Team.monster && character.solveDefence(true) >= this.ai.getCharacter().solveAttack(true)) || this.ai.getCharacter().rectDistance(character) > this.solveSearchRadius(false)) {continue;}
			// Compare this target to fight vs current target
			if (target != null) {
				if (this.ai.getProfile().personality.vengeful) {
					if (character.getTeam() != Team.monster) {
						// Don't override (or attack) if the target is a monster and this character isn't
						int relationship = this.ai.fetchRelationship(character.getCid()).getValue();
						if (relationship < enmity) {
							// Prioritize the lowest relationship
							target = character;
							enmity = relationship;
						}
						continue;
					} else if (target.getTeam() != Team.monster) {
						// Only change this character to a monster if the current target is also a monster
						continue;
					}
				}
				// Prioritize nearest
				int distance = this.ai.getCharacter().rectDistance(character);
				if (distance < nearest) {
					target = character;
					nearest = distance;
				} else if (distance == nearest) {
					if (character.getHp() + character.solveDefence(true) < target.getHp() + target.solveDefence(true)) {
						target = character;
					} else if (character.getHp() + character.solveDefence(true) == target.getHp() + target.solveDefence(true)) {
						// Coin flip
						if (Game.flipCoin()) {target = character;}
					}
				}
			} else {
				target = character;
				nearest = this.ai.getCharacter().rectDistance(target);
				enmity = (character.getTeam() == Team.monster ? 0 : this.ai.fetchRelationship(target.getCid()).getValue());
			}
		}
		return target;
	}

	/**
	 * Monsters target any living non-monster; player-controlled AI may target anything. The
	 * nearest wins and ties are decided by a coin flip.
	 */
	private Character findAttackTargetMonster() {
		Character target = null;
		int nearest = 0;
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == this.ai.getCid()) {continue;}
			if (this.ai.isPlayer() || character.getTeam() != Team.monster) {
				if (character.getHp() != 0) {
					// Compare this target to fight vs current target
					if (target != null) {
						// Prioritize nearest
						int distance = this.ai.getCharacter().rectDistance(character);
						if (distance < nearest) {
							target = character;
							nearest = distance;
						} else if (distance == nearest) {
							// Coin flip
							if (Game.flipCoin()) {target = character;}
						}
					} else {
						target = character;
						nearest = this.ai.getCharacter().rectDistance(target);
					}
				}
			}
		}
		return target;
	}

	/* Steal stuff */

	private Character findStealTarget() {
		Character target = null;
		// -1 marks that no candidate has been accepted yet.
		int shortest = -1;
		int enmity = 0;
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == this.ai.getCid() || Monster.ownsCid(character.getCid())) {continue;}
			if (character.getHp() <= 0 && (character.getInventory().hasGemstones() || character.getInventory().hasSupplies() || character.getPlayer().getScore() != 0)) {
				// If we like it, don't steal from it (From grave)
				AIRelationship relationship = this.ai.fetchRelationship(character.getCid());
				// Honest characters steal only from foes holding gemstones, and then on half of
				// the checks.
				if (this.ai.getProfile().personality.honest) {
					if (relationship.solveFoe() && character.getInventory().hasGemstones()) {
						// We dislike it and it has gemstones, coin flip to steal
						if (Game.flipCoin()) {continue;}
					} else {
						// Otherwise just don't steal
						continue;
					}
				} else {
					if (this.ai.getProfile().personality.greedy) {
						if (relationship.solveFriend()) {continue;}
					} else {
						// Non-greedy characters spare friends, and spare neutrals without
						// gemstones unless those hold their favourite item or, for coin, a nonzero
						// score.
						if (relationship.solveFriend() || relationship.solveNeutral() && (this.ai.getProfile().personality.favourite == null || !character.getInventory().contains(this.ai.getProfile().personality.favourite) || this.ai.getProfile().personality.favourite == ItemType.coin && character.getPlayer().getScore() == 0) && !character.getInventory().hasGemstones()) {continue;}
					}
				}
				int distance = this.ai.getCharacter().rectDistance(character);
				// Compare with other targets
				if (distance <= this.ai.getCharacter().getMp()) {
					if (shortest == -1 || distance < shortest) {
						target = character;
						shortest = distance;
					} else if (distance == shortest) {
						if (this.ai.getProfile().personality.vengeful) {
							if (relationship.getValue() < enmity) {
								target = character;
								enmity = relationship.getValue();
							}
						} else {
							if (Game.getRandomInt(2) == 0) {target = character;}
						}
					}
				}
			}
		}
		return target;
	}

	/* Actual actions */

	private boolean attack(ProcessLoop loop, Character target) {
		if (this.ai.getCharacter().getFp() == 0) {return false;}
		this.attackTarget = null;
		loop.hold = true;
		class AIFight extends AIFunction {
			private int targetCid;
			private AIFight(int cid) {
				super(cid);
			}
			private AIFight set(int targetCid) {
				this.targetCid = targetCid;
				return this;
			}
			@Override
			public void call() {
				Game.serverHandle(this.cid, ClientFightNetcode.createFightRequest(this.targetCid));
			}
		}
		Game.queue(new AIFight(this.ai.getCid()).set(target.getCid()));
		return true;
	}

	private boolean steal(Character target) {
		if (this.ai.getCharacter().getFp() == 0) {return false;}
		
		ItemType type = this.solveItemToSteal(target);
		if (type == null) {return false;}

		this.stealTarget = null;
		// Delay before the steal request is queued; stealTarget is cleared only when an item was
		// found to take.
		this.ai.delay(120);
		class AISteal extends AIFunction {
			private int targetCid;
			private ItemType type;
			private AISteal(int cid) {
				super(cid);
			}
			private AISteal set(int targetCid, ItemType type) {
				this.targetCid = targetCid;
				this.type = type;
				return this;
			}
			@Override
			public void call() {
				Game.serverHandle(this.cid, ClientFightNetcode.createStealRequest(this.targetCid, this.type));
			}
		}
		Game.queue(new AISteal(this.ai.getCid()).set(target.getCid(), type));
		return true;
	}

	/**
	 * Base attack is 1 plus the best weapon's damage, with the cutlass checked before the gully.
	 */
	private byte solvePotentialAttack() {
		if (this.ai.getCharacter().getInventory().contains(ItemType.cutlass)) {
			return (byte)(1 + ItemType.cutlass.damage);
		} else if (this.ai.getCharacter().getInventory().contains(ItemType.gully)) {
			return (byte)(1 + ItemType.gully.damage);
		}
		return 1;
	}
}
