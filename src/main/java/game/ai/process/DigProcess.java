/*
 * Chooses an undug cave cell for the AI's character to head for and has the pathfinder plan a
 * route to it. dig calls searchUndugCell, which picks a quadrant with findNearestActiveZoneFrom
 * and then draws a random cell from solveUndugCellsAroundSelf's nearest ring. The pathfinder is
 * filled by generate and then limited by stopAfterFirstDig, and dig's result only says whether a
 * route exists. All cell and zone lookups read the shared cave in Game.match.
 */
package game.ai.process;

import engine.kernel.type.geometry.IntPoint2d;

import game.Game;
import game.ai.AI;
import game.ai.Pathfinder;
import game.map.cave.Cell;

import java.util.ArrayList;
import java.util.List;

public class DigProcess extends AIProcess {

	public DigProcess(AI ai, Pathfinder pathfinder) {
		super(ai, pathfinder);
	}

	/**
	 * Returns true only when a route was planned. The first attempt uses the character's Mp as the
	 * travel budget; if that gives no path, it retries with solveMaxTravelDistance, keeping the
	 * same canDig flag. When Mp is zero, canDig is false for both attempts.
	 */
	public boolean dig(ProcessLoop loop) {
		Cell cell = this.searchUndugCell();
		if (cell == null) {
			return false;
		}
		int mp = this.ai.getCharacter().getMp();
		boolean canDig = mp != 0;
		this.pathfinder.generate(this.ai.getCharacter(), cell, this.ai.getCharacter().getHp(), mp, canDig, true, 0, 0, 0, 0, 0);
		if (this.pathfinder.isEmpty()) {
			this.pathfinder.generate(this.ai.getCharacter(), cell, this.ai.getCharacter().getHp(), this.solveMaxTravelDistance(), canDig, true, 0, 0, 0, 0, 0);
		}
		this.pathfinder.stopAfterFirstDig();
		return !this.pathfinder.isEmpty();
	}

	@Override
	public void clear() {}

	private Cell searchUndugCell() {
		int[] zones = new int[4];
		for (int i = 0; i < zones.length; i++) {
			zones[i] = 0;
		}
		List<Cell> cells = this.solveUndugCellsAroundSelf(this.findNearestActiveZoneFrom(this.ai.getCharacter()));
		if (cells.size() != 0) {
			// The cells all come from a single ring, so the random pick breaks ties evenly among
			// cells that are equally far away.
			return cells.get(Game.getRandomInt(cells.size()));
		}
		return null;
	}

	/**
	 * The bounds are half-open quadrants. With a size of 10 and half 5, zone 1 covers x from 5 to
	 * 9 and y from 0 to 4. Any other zone value keeps the whole cave as the bounds.
	 */
	private List<Cell> solveUndugCellsAroundSelf(byte zone) {
		int x1 = 0;
		int x2 = Game.match.getCave().getSize();
		int y1 = 0;
		int y2 = Game.match.getCave().getSize();
		int half = Game.match.getCave().getSize() / 2;
		switch (zone) {
		case 0: {
			x1 = 0;
			x2 = half;
			y1 = 0;
			y2 = half;
			break;
		}
		case 1: {
			x1 = half;
			x2 = Game.match.getCave().getSize();
			y1 = 0;
			y2 = half;
			break;
		}
		case 2: {
			x1 = 0;
			x2 = half;
			y1 = half;
			y2 = Game.match.getCave().getSize();
			break;
		}
		case 3: {
			x1 = half;
			x2 = Game.match.getCave().getSize();
			y1 = half;
			y2 = Game.match.getCave().getSize();
			break;
		}}
		List<Cell> cells = new ArrayList<>();
		// Each pass i scans a diamond of Manhattan radius i around the character and stops at the
		// first pass that finds an undug cell. Inner cells were already rejected by earlier
		// passes, so any cells found lie on ring i, apart from the character's own cell at i = 1.
		// The search gives up once i reaches twice the cave size.
		for (int i = 1; cells.isEmpty() && i < Game.match.getCave().getSize() * 2; i++) {
			for (int y = -i; y <= i; y++) {
				int cy = this.ai.getCharacter().y + y;
				if (cy < y1 || cy >= y2) {continue;}
				for (int x = -i; x <= i; x++) {
					int cx = this.ai.getCharacter().x + x;
					// The x range of plus or minus (i - |y|) keeps the diamond shape. Null cells
					// are skipped as well as dug ones.
					if (cx < x1 || cx >= x2 || x < -(i - Math.abs(y)) || x > i - Math.abs(y) || Game.match.getCave().getCell(cx, cy) == null || Game.match.getCave().getCell(cx, cy).isDug()) {continue;}
					cells.add(Game.match.getCave().getCell(cx, cy));
				}
			}
		}
		return cells;
	}

	/**
	 * An active current zone wins outright. Otherwise the two quadrants that share an edge with it
	 * are tried before the diagonal one. When both edge neighbours are active, the nearer shared
	 * boundary decides. For example, with half 5 at (3,1) in zone 0, the distance to (5,1) is 2
	 * and the distance to (3,5) is 4, so zone 1 is chosen. A tie is settled by a random pick.
	 */
	private byte findNearestActiveZoneFrom(IntPoint2d position) {
		byte currentZone = Game.match.getCave().solveZone(position.x, position.y);
		if (Game.match.getCave().isZoneActive(currentZone)) {return currentZone;}
		byte zone = currentZone;
		switch (currentZone) {
		case 0: {
			boolean emeraldActive = Game.match.getCave().isZoneActive((byte) 1);
			boolean rubyActive = Game.match.getCave().isZoneActive((byte) 2);
			boolean sapphireActive = Game.match.getCave().isZoneActive((byte) 3);
			if (emeraldActive) {
				if (rubyActive) {
					int d1 = position.rectDistance(Game.match.getCave().getSize() / 2, position.y);
					int d2 = position.rectDistance(position.x, Game.match.getCave().getSize() / 2);
					if (d1 < d2) {
						zone = 1;
						break;
					} else if (d1 > d2) {
						zone = 2;
						break;
					} else {
						zone = (Game.getRandomInt(2) == 0 ? (byte) 1 : (byte) 2);
						break;
					}
				}
				// Reached only when zone 1 is active and zone 2 is not, because each inner branch
				// breaks first.
				zone = 1;
				break;
			} else if (rubyActive) {
				zone = 2;
				break;
			} else if (sapphireActive) {
				zone = 3;
				break;
			}
			break;
		} case 1: {
			boolean diamondActive = Game.match.getCave().isZoneActive((byte) 0);
			boolean rubyActive = Game.match.getCave().isZoneActive((byte) 2);
			boolean sapphireActive = Game.match.getCave().isZoneActive((byte) 3);
			if (diamondActive) {
				if (sapphireActive) {
					int d1 = position.rectDistance((Game.match.getCave().getSize() / 2) - 1, position.y);
					int d2 = position.rectDistance(position.x, Game.match.getCave().getSize() / 2);
					if (d1 < d2) {
						zone = 0;
						break;
					} else if (d1 > d2) {
						zone = 3;
						break;
					} else {
						zone = (Game.getRandomInt(2) == 0 ? (byte) 0 : (byte) 3);
						break;
					}
				}
				zone = 0;
				break;
			} else if (sapphireActive) {
				zone = 3;
				break;
			} else if (rubyActive) {
				zone = 2;
				break;
			}
			break;
		} case 2: {
			boolean diamondActive = Game.match.getCave().isZoneActive((byte) 0);
			boolean emeraldActive = Game.match.getCave().isZoneActive((byte) 1);
			boolean sapphireActive = Game.match.getCave().isZoneActive((byte) 3);
			if (diamondActive) {
				if (sapphireActive) {
					int d1 = position.rectDistance(position.x, (Game.match.getCave().getSize() / 2) - 1);
					int d2 = position.rectDistance(Game.match.getCave().getSize() / 2, position.y);
					if (d1 < d2) {
						zone = 0;
						break;
					} else if (d1 > d2) {
						zone = 3;
						break;
					} else {
						zone = (Game.getRandomInt(2) == 0 ? (byte) 0 : (byte) 3);
						break;
					}
				}
				zone = 0;
				break;
			} else if (sapphireActive) {
				zone = 3;
				break;
			} else if (emeraldActive) {
				zone = 1;
				break;
			}
			break;
		} case 3: {
			boolean diamondActive = Game.match.getCave().isZoneActive((byte) 0);
			boolean emeraldActive = Game.match.getCave().isZoneActive((byte) 1);
			boolean rubyActive = Game.match.getCave().isZoneActive((byte) 2);
			if (emeraldActive) {
				if (rubyActive) {
					int d1 = position.rectDistance(position.x, (Game.match.getCave().getSize() / 2) - 1);
					int d2 = position.rectDistance((Game.match.getCave().getSize() / 2) - 1, position.y);
					if (d1 < d2) {
						zone = 1;
						break;
					} else if (d1 > d2) {
						zone = 2;
						break;
					} else {
						zone = (Game.getRandomInt(2) == 0 ? (byte) 1 : (byte) 2);
						break;
					}
				}
				zone = 1;
				break;
			} else if (rubyActive) {
				zone = 2;
				break;
			} else if (diamondActive) {
				zone = 0;
				break;
			}
			break;
		}}
		// If no other zone is active, the inactive current zone is returned unchanged.
		return zone;
	}
}
