/*
 * Gives AI behaviour processes shared helpers that read the current match's cave and characters
 * through Game.match and the AI's own character. The helpers judge threat, danger and flee
 * direction, size a search radius from mana and healing items, pick an item to steal and collect
 * nearby cells. The spirit helper queues a delayed server request instead of acting at once.
 * Subclasses supply their own reset through clear().
 */
package game.ai.process;

import engine.kernel.type.geometry.IntPoint2d;

import game.Game;
import game.ai.AI;
import game.ai.AIFunction;
import game.ai.Pathfinder;
import game.constant.ItemType;
import game.constant.Team;
import game.map.cave.Cell;
import game.map.character.Character;
import game.netcode.ClientItemNetcode;

import java.util.ArrayList;
import java.util.List;

public abstract class AIProcess {

	protected AI ai;
	protected Pathfinder pathfinder;

	public AIProcess(AI ai, Pathfinder pathfinder) {
		this.ai = ai;
		this.pathfinder = pathfinder;
	}

	public abstract void clear();

	/**
	 * Returns true only when the cell is non-null, the character holds a spirit and the cell is
	 * dug. In that case it delays the AI by 240 and queues a function that sends a use-spirit
	 * request for the cell's coordinates.
	 */
	protected boolean spirit(Cell cell) {
		if (cell == null) {
			return false;
		}
		if (ai.getCharacter().getInventory().contains(ItemType.spirit) == false) {
			return false;
		}
		if (cell.isDug()) {
			ai.delay(240);
			Game.queue(new AIFunction(ai.getCid()) {

				private IntPoint2d cell;

				@Override
				public void call() {
					Game.serverHandle(cid, ClientItemNetcode.createUseSpiritRequest(cell.x, cell.y));
				}

				// Stores the cell in the anonymous function and returns it, so the cell can be
				// bound where the function is created.
				private AIFunction set(IntPoint2d cell) {
					this.cell = cell;
					return this;
				}
			}.set(cell));
			return true;
		}
		return false;
	}

	protected int solveMaxPotionCount(int bandageCount, int medicineCount) {
		// The potion count is capped by the potions held: hp plus one per bandage plus two per
		// medicine, minus one. For example, hp 3, one bandage and one medicine give 5; holding 2
		// potions gives min(5, 2) = 2.
		return Math.min((ai.getCharacter().getHp() + bandageCount * 1 + medicineCount * 2 - 1) / 1, ai.getCharacter().getInventory().countItem(ItemType.potion));
	}

	protected int solveSearchRadius(boolean spirit) {
		// With the spirit flag set and a spirit held, the radius is the whole cave size. Otherwise
		// it is mp plus three per usable potion, so mp 4 with 2 usable potions gives 10.
		return spirit && ai.getCharacter().getInventory().contains(ItemType.spirit) ? Game.match.getCave().getSize() : ai.getCharacter().getMp() + solveMaxPotionCount(ai.getCharacter().getInventory().countItem(ItemType.bandage), ai.getCharacter().getInventory().countItem(ItemType.medicine)) * 3;
	}

	protected int solveMaxTravelDistance() {
		return Game.match.getCave().getSize() * 2;
	}

	/**
	 * Returns true as soon as any other character that is not a friend has the AI's character
	 * within its own max mp, measured by rectDistance.
	 */
	protected boolean solveThreatened() {
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == ai.getCid()) {
				continue;
			}
			if (ai.fetchRelationship(character.getCid()).solveFriend()) {
				continue;
			}
			if (character.rectDistance(ai.getCharacter()) > character.getMaxMp()) {
				continue;
			}
			return true;
		}
		return false;
	}

	protected boolean solveEndangered() {
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == ai.getCid()) {
				continue;
			}
			// Only monsters and foes are considered; any other character is skipped.
			if (character.getTeam() != Team.monster && ai.fetchRelationship(character.getCid()).solveFoe() == false) {
				continue;
			}
			if (character.rectDistance(ai.getCharacter()) > character.getMaxMp()) {
				continue;
			}
			// Danger means a hostile in reach whose attack would match or exceed the AI's current
			// hp.
			if (character.solveAttack(true) >= ai.getCharacter().getHp()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the strongest attack among characters in reach of the given cell that are not
	 * friends, or 0 when there are none.
	 */
	protected byte solveHighestThreat(IntPoint2d cell) {
		byte highest = 0;
		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == ai.getCid()) {
				continue;
			}
			if (ai.fetchRelationship(character.getCid()).solveFriend()) {
				continue;
			}
			if (character.rectDistance(cell) > character.getMaxMp()) {
				continue;
			}
			byte attack = character.solveAttack(true);
			if (attack > highest) {
				highest = attack;
			}
		}
		return highest;
	}

	// returns a bit mask of left (1), right (2), up (4) and down (8).
	protected byte solveFleeDirection() {
		// Index 0 sums horizontal pressure and index 1 vertical pressure; a negative value means
		// threats lie to the left or above. Each term is the threat's max mp minus its distance on
		// that axis, plus hp times attack.
		int[] hostileWeights = new int[2];
		int hostileSelf = 0;

		for (Character character : Game.match.getCave().getCharacters()) {
			if (character.getCid() == ai.getCid()) {
				continue;
			}
			// A player AI weighs only monsters and foes, while a non-player AI weighs every other
			// character.
			if (ai.isPlayer() && (character.getTeam() == Team.monster || ai.fetchRelationship(character.getCid()).solveFoe()) || !ai.isPlayer()) {
				if (ai.getCharacter().equals(character)) {
					hostileSelf += character.getMaxMp() + character.getHp() * character.solveAttack(true);
				}
				else {
					int rectDistance = ai.getCharacter().rectDistance(character);

					if (rectDistance <= character.getMaxMp()) {
						byte direction = solveGeneralDirection(ai.getCharacter().x, ai.getCharacter().y, character.x, character.y);

						if ((direction & 1) != 0) {
							hostileWeights[0] -= character.getMaxMp() - (ai.getCharacter().x - character.x) + character.getHp() * character.solveAttack(true);
						}
						if ((direction & 2) != 0) {
							hostileWeights[0] += character.getMaxMp() - (character.x - ai.getCharacter().x) + character.getHp() * character.solveAttack(true);
						}
						if ((direction & 4) != 0) {
							hostileWeights[1] -= character.getMaxMp() - (ai.getCharacter().y - character.y) + character.getHp() * character.solveAttack(true);
						}
						if ((direction & 8) != 0) {
							hostileWeights[1] += character.getMaxMp() - (character.y - ai.getCharacter().y) + character.getHp() * character.solveAttack(true);
						}
					}
				}
			}
		}
		// Returns 15, every direction, when the self weight beats both axis weights.
		if (hostileSelf > Math.abs(hostileWeights[0]) && hostileSelf > Math.abs(hostileWeights[1])) {
			return 15;
		}

		if (hostileWeights[0] == 0 && hostileWeights[1] == 0) {
			return 0;
		}
		// Each result sets the bits away from the pressure. Threats left and above give right plus
		// down = 10, and threats left with no vertical pressure give right, up and down = 14.
		if (hostileWeights[0] < 0) {
			if (hostileWeights[1] < 0) {
				return 10;
			}
			else if (hostileWeights[1] > 0) {
				return 6;
			}
			else {
				return 14;
			}
		}
		else if (hostileWeights[0] > 0) {
			if (hostileWeights[1] < 0) {
				return 9;
			}
			else if (hostileWeights[1] > 0) {
				return 5;
			}
			else {
				return 13;
			}
		}
		else {
			if (hostileWeights[1] < 0) {
				return 11;
			}
			else if (hostileWeights[1] > 0) {
				return 7;
			}
			return 0;
		}
	}

	/**
	 * Bits describe where the target lies from the origin: 1 left, 2 right, 4 up (smaller y), 8
	 * down. For example, (5,5) to (3,7) gives 1|8 = 9.
	 */
	protected byte solveGeneralDirection(int fromX, int fromY, int toX, int toY) {
		if (fromX == toX && fromY == toY) {
			return 0;
		}

		byte direction = 0;
		if (toX < fromX) {
			direction |= 1;
		}
		else if (toX > fromX) {
			direction |= 2;
		}
		if (toY < fromY) {
			direction |= 4;
		}
		else if (toY > fromY) {
			direction |= 8;
		}

		return direction;
	}

	/**
	 * The order is a random gemstone, then the favourite item, then a random supply, then coin if
	 * the target has a score, and otherwise null. A coin favourite qualifies through a nonzero
	 * score.
	 */
	protected ItemType solveItemToSteal(Character target) {
		if (target.getInventory().getGemstones().size() != 0) {
			return target.getInventory().getGemstones().get(Game.getRandomInt(target.getInventory().getGemstones().size())).type;
		}
		if (ai.getProfile().personality.favourite != null && target.getInventory().contains(ai.getProfile().personality.favourite) || ai.getProfile().personality.favourite == ItemType.coin && target.getPlayer().getScore() != 0) {
			return ai.getProfile().personality.favourite;
		}

		if (target.getInventory().getSupplies().size() != 0) {
			return target.getInventory().getSupplies().get(Game.getRandomInt(target.getInventory().getSupplies().size())).type;
		}
		if (target.getPlayer().getScore() != 0) {
			return ItemType.coin;
		}
		return null;
	}

	/**
	 * Collects a diamond of cells within Manhattan distance radius, clipped to the cave bounds and
	 * skipping null cells; radius 1 yields at most 5 cells.
	 */
	protected List<Cell> fetchCellsAround(IntPoint2d cell, int radius) {
		List<Cell> cells = new ArrayList<Cell>();

		for (int y = -radius; y <= radius; y++) {
			int cy = cell.y + y;
			if (cy < 0 || cy >= Game.match.getCave().getSize()) {
				continue;
			}
			for (int x = -radius; x <= radius; x++) {
				int cx = cell.x + x;
				if (cx < 0 || cx >= Game.match.getCave().getSize()) {
					continue;
				}
				// Keeps only offsets with |x| <= radius - |y|, which turns the square loop into a
				// diamond.
				if (x >= -(radius - Math.abs(y)) && x <= radius - Math.abs(y)) {
					if (Game.match.getCave().getCell(cx, cy) != null) {
						cells.add(Game.match.getCave().getCell(cx, cy));
					}
				}
			}
		}
		return cells;
	}

	protected List<Cell> fetchCellsAroundSelf(int radius) {
		return fetchCellsAround(ai.getCharacter(), radius);
	}
}
