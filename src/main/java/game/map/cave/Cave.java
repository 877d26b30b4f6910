/*
 * Builds one cave level as a square grid of cells from four quadrant templates, and handles
 * digging, movement checks, spawns, visual effects and drawing for it. The constructor copies the
 * templates into cells, mirroring three of them, and adds four glimmers per cell. It then builds
 * the bound tiles, places the entrance and, on the host only, rolls item and monster spawners.
 * Each cell's value stores passages to its neighbours as direction bits: dig sets the matching
 * pair, build clears it, and canMove, canDig and canBuild read it back. cycle runs the flash
 * started by flash, and render draws everything back to front.
 */
package game.map.cave;

import engine.kernel.Cyclable;
import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.utility.Direction;
import engine.kernel.utility.IntUtils;
import engine.video.render.Palette;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.IslandTheme;
import game.constant.ItemType;
import game.constant.MonsterType;
import game.constant.Spawnable;
import game.constant.ZoneType;
import game.map.Marker;
import game.map.Spawner;
import game.map.character.MonsterSpawner;
import game.map.item.Cross;
import game.map.item.Flash;
import game.map.item.Item;
import game.map.item.ItemSpawner;
import game.map.item.Shine;
import game.map.particle.Dust;
import game.map.particle.Floater;
import game.map.particle.Glitter;
import game.map.particle.Particle;
import game.map.particle.Remains;
import game.map.particle.Spirit;

import java.util.ArrayList;
import java.util.List;

/**
 * Particle, shine and cross positions are computed as cell index times 32 plus an offset and are
 * passed together with the cave itself.
 */
public class Cave extends FloatPoint2d implements Cyclable, Renderable {

	/**
	 * Number of cycle calls each flash colour step is held; cycle walks the steps up and back down
	 * and stops once flashFrame passes 3 * 5.
	 */
	private static final int cyclesPerFlashFrame = 3;

	/*
	 * | Diamond | Emerald |
	 * | Ruby | Sapphire |
	 */
	public static final byte zoneDiamond = 0;
	/**
	 * Zone ids double as indexes into active and zoneTypes, and solveZone and countUndugCells map
	 * them to the quadrants shown above.
	 */
	public static final byte zoneEmerald = 1;
	public static final byte zoneRuby = 2;
	public static final byte zoneSapphire = 3;

	/* weight of spawning nothing on a free cell */
	private static final Spawnable empty = new Spawnable() {

		// Sits in the same weight table as every ItemType and MonsterType; when this entry is
		// drawn, the constructor adds no spawner for that cell.
		@Override
		public int getSpawnWeight() {
			return 4;
		}

	};

	private IslandTheme theme;
	/**
	 * Cells per side of the square grid; size / 2 is the side of each zone quadrant.
	 */
	private int size;
	private ZoneType[] zoneTypes;
	/**
	 * Indexed [cy][cx], row first; null means no cell exists at that position, and most methods
	 * test for null before using an entry.
	 */
	private Cell[][] cells;
	/**
	 * Twice the cell resolution: cell (cx, cy) owns entries [2cy..2cy+1][2cx..2cx+1], which
	 * addGlimmers fills only where a cell exists.
	 */
	private Glimmer[][] glimmers;
	private List<Bound> bounds;

	private Palette flashPalette;
	/**
	 * -1 while no flash runs; otherwise the number of cycle calls since flash started it.
	 */
	private int flashFrame;

	private Entrance entrance;

	private List<game.map.character.Character> characters;
	private List<Spawner> spawners;
	private List<Item> items;

	/**
	 * One flag per zone id; setZoneActive also refreshes soundtrack volumes, and render hides
	 * glimmers in inactive zones.
	 */
	private boolean[] active = new boolean[4];

	private List<Particle> particles;
	private List<Shine> shines;
	private List<Cross> crosses;

	public Cave(IslandTheme theme, int size, ZoneType z0, ZoneType z1, ZoneType z2,
			ZoneType z3, int entranceX, int entranceY) {
		/* store basics */
		this.theme = theme;
		this.size = size;
		this.zoneTypes = new ZoneType[] { z0, z1, z2, z3 };

		/* play position */
		/* centre the cave on the 304x224 screen */
		this.setCoordinates(-this.size * 32 / 2 + 152, -this.size * 32 / 2 + 112);

		/* generate cells from zone types */
		this.cells = new Cell[this.size][this.size];
		this.glimmers = new Glimmer[this.size * 2][this.size * 2];
		int halfSize = this.size / 2; // cells per zone side
		int cx, cy;

		/* zone 1 */
		for (int y = 0; y < z0.cells.length; y++) {
			for (int x = 0; x < z0.cells[y].length; x++) {
				// A template entry of 1 makes a cell; any other value leaves the grid entry null.
				if (z0.cells[y][x] == 1) {
					cx = x;
					cy = y;
					cells[cy][cx] = new Cell(this, cx, cy);
					this.addGlimmers(cx, cy);
				}
			}
		}
		/* zone 2, mirrored horizontally */
		for (int y = 0; y < z1.cells.length; y++) {
			for (int x = 0; x < z1.cells[y].length; x++) {
				// Reading each row from its end flips the emerald template left to right, so for a
				// template halfSize wide its column 0 lands on the right edge of the grid.
				if (z1.cells[y][z1.cells[y].length - 1 - x] == 1) {
					cx = x + halfSize;
					cy = y;
					cells[cy][cx] = new Cell(this, cx, cy);
					this.addGlimmers(cx, cy);
				}
			}
		}
		/* zone 3, mirrored vertically */
		for (int y = 0; y < z2.cells.length; y++) {
			for (int x = 0; x < z2.cells[y].length; x++) {
				// Rows are read bottom-up, flipping the ruby template top to bottom under the
				// diamond quadrant.
				if (z2.cells[z2.cells.length - 1 - y][x] == 1) {
					cx = x;
					cy = y + halfSize;
					cells[cy][cx] = new Cell(this, cx, cy);
					this.addGlimmers(cx, cy);
				}
			}
		}
		/* zone 4, mirrored both ways */
		for (int y = 0; y < z3.cells.length; y++) {
			for (int x = 0; x < z3.cells[y].length; x++) {
				// Both indexes are reversed, so the sapphire template is flipped on both axes into
				// the lower-right quadrant.
				if (z3.cells[z3.cells.length - 1 - y][z3.cells[y].length - 1 - x] == 1) {
					cx = x + halfSize;
					cy = y + halfSize;
					cells[cy][cx] = new Cell(this, cx, cy);
					this.addGlimmers(cx, cy);
				}
			}
		}

		/* generate bounds */
		this.generateBounds();

		/* add entrance */
		this.entrance = new Entrance(entranceX, entranceY, this);
		// Replaces the entrance cell's value with 8, the same bit that dig sets on a cell toward
		// the cell below it.
		this.getCell(this.entrance.x, this.entrance.y).setValue((byte)8);

		/* generate initial spawns for host */
		this.characters = new ArrayList<>();
		this.spawners = new ArrayList<>();
		this.items = new ArrayList<>();
		// Only the host rolls spawners; otherwise spawners stays empty here.
		if (Game.isHost()) {
			/* gemstones */
			Cell cell = this.findFreeGemstoneCell(0, 0, halfSize, halfSize); // D
			Spawner spawner = new ItemSpawner(this, cell, ItemType.diamond);
			cell.setSpawner(spawner);
			this.spawners.add(spawner);
			cell = this.findFreeGemstoneCell(halfSize, 0, this.size, halfSize); // E
			spawner = new ItemSpawner(this, cell, ItemType.emerald);
			cell.setSpawner(spawner);
			this.spawners.add(spawner);
			cell = this.findFreeGemstoneCell(0, halfSize, halfSize, this.size); // R
			spawner = new ItemSpawner(this, cell, ItemType.ruby);
			cell.setSpawner(spawner);
			this.spawners.add(spawner);
			cell = this.findFreeGemstoneCell(halfSize, halfSize, this.size, this.size); // S
			spawner = new ItemSpawner(this, cell, ItemType.sapphire);
			cell.setSpawner(spawner);
			this.spawners.add(spawner);
			/* random spawns */
			List<Spawnable> spawnables = new ArrayList<>();
			for (ItemType type : ItemType.values()) {
				spawnables.add(type);
			}
			for (MonsterType type : MonsterType.values()) {
				spawnables.add(type);
			}
			spawnables.add(Cave.empty);
			// weights[i] belongs to spawnables[i], so the key drawn below indexes straight back
			// into the list.
			int[] weights = new int[spawnables.size()];
			for (int i = 0; i < weights.length; i++) {
				weights[i] = spawnables.get(i).getSpawnWeight();
			}
			for (int y = 0; y < this.size; y++) {
				for (int x = 0; x < this.size; x++) {
					// Skips gaps, the entrance and cells that already have a spawner; a key that
					// lands on the empty entry matches neither branch, and the cell stays without
					// a spawner.
					if (this.solveCellFree(x, y)) {
						int key = IntUtils.drawWeightedKey(weights);
						if (spawnables.get(key) instanceof ItemType) {
							cell = this.cells[y][x];
							spawner = new ItemSpawner(this, cell, (ItemType)spawnables.get(key));
							cell.setSpawner(spawner);
							this.spawners.add(spawner);
						} else if (spawnables.get(key) instanceof MonsterType) {
							cell = this.cells[y][x];
							spawner = new MonsterSpawner(this, cell, (MonsterType)spawnables.get(key));
							cell.setSpawner(spawner);
							this.spawners.add(spawner);
						}
					}
				}
			}
		}

		/* all zones are active */
		for (int i = 0; i < this.active.length; i++) {
			this.active[i] = true;
		}
		this.particles = new ArrayList<>();
		this.shines = new ArrayList<>();
		this.crosses = new ArrayList<>();
		// -1 means no flash is running, so cycle does nothing and render draws the normal
		// background.
		this.flashFrame = -1;
	}

	public IslandTheme getTheme() {
		return this.theme;
	}

	public int getSize() {
		return this.size;
	}

	/**
	 * zone is one of the four zone ids and indexes the templates in constructor order z0 to z3.
	 */
	public ZoneType getZoneType(byte zone) {
		return this.zoneTypes[zone];
	}

	/**
	 * There is no range or null check: callers must pass in-grid coordinates and handle null for a
	 * gap.
	 */
	public Cell getCell(int cx, int cy) {
		return this.cells[cy][cx];
	}

	/**
	 * Returns the live array held by the cave, so changes made through it affect the cave
	 * directly.
	 */
	public Cell[][] getCells() {
		return this.cells;
	}

	public Entrance getEntrance() {
		return this.entrance;
	}

	public List<Spawner> getSpawners() {
		return this.spawners;
	}

	public List<game.map.character.Character> getCharacters() {
		return this.characters;
	}

	public List<Item> getItems() {
		return this.items;
	}


	public boolean isZoneActive(byte zone) {
		return this.active[zone];
	}

	/**
	 * The soundtrack layers depend on how many zones are still active, so they are recomputed on
	 * every change.
	 */
	public void setZoneActive(byte zone, boolean active) {
		this.active[zone] = active;
		this.updateSoundTrackVolumes();
	}

	/* public utilities */

	public boolean solveInbound(int cx, int cy) {
		// True only when the coordinates lie in the grid and a cell exists there; the marker
		// methods and the can* checks rely on this before indexing.
		if (cx >= 0 && cx < this.size && cy >= 0 && cy < this.size && this.cells[cy][cx] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Splits each axis at size / 2. Example with size 8: (5, 2) has cy < 4 and cx >= 4, so it is
	 * emerald. Coordinates outside the grid still map to some zone.
	 */
	public byte solveZone(int cx, int cy) {
		if (cy < this.size / 2) {
			if (cx < this.size / 2) {
				return Cave.zoneDiamond;
			}
			return Cave.zoneEmerald;
		}
		if (cx < this.size / 2) {
			return Cave.zoneRuby;
		}
		return Cave.zoneSapphire;
	}


	/**
	 * Only the step to the neighbour is range-checked; the other coordinate must already lie
	 * inside the grid, and the same holds for the three methods below.
	 */
	public boolean solveLeftward(int cx, int cy) {
		if (cx > 0 && this.cells[cy][cx - 1] != null) {
			return true;
		}
		return false;
	}

	public boolean solveRightward(int cx, int cy) {
		if (cx < this.size - 1 && this.cells[cy][cx + 1] != null) {
			return true;
		}
		return false;
	}

	public boolean solveUpward(int cx, int cy) {
		if (cy > 0 && this.cells[cy - 1][cx] != null) {
			return true;
		}
		return false;
	}

	public boolean solveDownward(int cx, int cy) {
		if (cy < this.size - 1 && this.cells[cy + 1][cx] != null) {
			return true;
		}
		return false;
	}


	/**
	 * Linear scan that returns the first spawner whose cell matches the coordinates, or null when
	 * none does.
	 */
	public Spawner findSpawner(int cx, int cy) {
		for (Spawner spawner : this.spawners) {
			if (spawner.getCell().equals(cx, cy)) {
				return spawner;
			}
		}
		return null;
	}

	public void removeSpawner(Spawner spawner) {
		this.spawners.remove(spawner);
	}

	public int countActiveZones() {
		int count = 0;
		for (boolean zone : this.active) {
			if (zone) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Wraps the type in a new Item bound to the cell at (cx, cy); nothing here checks whether an
	 * item already sits on that cell.
	 */
	public void addItem(ItemType type, int cx, int cy) {
		Item item = new Item(type);
		item.setCell(this, this.cells[cy][cx]);
		this.items.add(item);
	}

	public Item findItem(int cx, int cy) {
		// Returns the first item whose cell matches, or null when none does.
		for (Item item : this.items) {
			if (item.getCell().equals(cx, cy)) {
				return item;
			}
		}
		return null;
	}

	public void removeItem(int cx, int cy) {
		for (int i = 0; i < this.items.size(); i++) {
			// Matches by cell identity rather than by coordinates, and removes at most one item:
			// the first one found.
			if (this.items.get(i).getCell() == this.cells[cy][cx]) {
				this.items.remove(i);
				break;
			}
		}
	}

	/* add character to both cave and game engine */
	public void addCharacter(game.map.character.Character character) {
		this.characters.add(character);
		Game.include(character);
	}

	/* remove character from both cave and game engine */
	public void removeCharacter(game.map.character.Character character) {
		// Removal runs in the reverse order of addCharacter: out of Game first, then out of the
		// cave list.
		Game.exclude(character);
		this.characters.remove(character);

	}

	public void addMarker(int cx, int cy, Marker marker) {
		// Coordinates outside the grid or on a gap are ignored without error.
		if (this.solveInbound(cx, cy)) {
			this.cells[cy][cx].addMarker(marker);
		}
	}

	public void removeMarker(int cx, int cy, Marker marker) {
		if (this.solveInbound(cx, cy)) {
			this.cells[cy][cx].removeMarker(marker);
		}
	}

	public void clearMarkers() {
		for (int y = 0; y < this.size; y++) {
			for (int x = 0; x < this.size; x++) {
				if (this.cells[y][x] != null) {
					this.cells[y][x].clearMarkers();
				}
			}
		}
	}

	public void addShine(int cx, int cy) {
		this.shines.add(new Shine(this, cx, cy));
	}

	public void addCross(int cx, int cy) {
		this.crosses.add(new Cross(this, cx, cy));
	}

	public void removeSignals(int cx, int cy) {
		// Removes at most one shine and at most one cross at that cell, each the first match in
		// its list.
		for (int i = 0; i < this.shines.size(); i++) {
			if (this.shines.get(i).equals(cx, cy)) {
				this.shines.remove(i);
				break;
			}
		}
		for (int i = 0; i < this.crosses.size(); i++) {
			if (this.crosses.get(i).equals(cx, cy)) {
				this.crosses.remove(i);
				break;
			}
		}
	}

	/**
	 * Counts the same active flags as countActiveZones, giving one gemstone per zone that is still
	 * active.
	 */
	public int countGemstonesLeft() {
		int count = 0;
		for (int i = 0; i < this.active.length; i++) {
			if (this.active[i]) {
				count++;
			}
		}
		return count;
	}

	public int countUndugCells(byte zone) {
		int count = 0;
		int cx, cy, minX, minY, maxX, maxY;
		int halfSize = this.size / 2;
		// Picks the quadrant's half-open bounds [min, max); an unknown zone id returns 0 at once.
		switch (zone) {
			case Cave.zoneDiamond:
				minX = 0;
				minY = 0;
				maxX = halfSize;
				maxY = halfSize;
				break;
			case Cave.zoneEmerald:
				minX = halfSize;
				minY = 0;
				maxX = this.size;
				maxY = halfSize;
				break;
			case Cave.zoneRuby:
				minX = 0;
				minY = halfSize;
				maxX = halfSize;
				maxY = this.size;
				break;
			case Cave.zoneSapphire:
				minX = halfSize;
				minY = halfSize;
				maxX = this.size;
				maxY = this.size;
				break;
			default:
				return count;
		}
		for (cy = minY; cy < maxY; cy++) {
			for (cx = minX; cx < maxX; cx++) {
				// Only existing cells count; a gap is neither dug nor undug.
				if (this.cells[cy][cx] != null && !this.cells[cy][cx].isDug()) {
					count++;
				}
			}
		}
		return count;
	}

	/* returns direction indicator if adjacent, 0 otherwise */
	public byte cellsAreAdjacent(int fromX, int fromY, int toX, int toY) {
		// Returns 1 when the target is to the left, 2 to the right, 4 above and 8 below, and 0 for
		// diagonal, identical, distant or missing cells; the same values are the link bits stored
		// in cell values. Example: from (3, 3) to (3, 2) gives 4.
		if (this.cells[fromY][fromX] == null || this.cells[toY][toX] == null) {
			return 0;
		}
		if (!this.solveInbound(fromX, fromY) || !this.solveInbound(toX, toY)) {
			return 0;
		}
		if (fromX == toX) {
			if (toY == fromY - 1) {
				return 4;
			}
			if (toY == fromY + 1) {
				return 8;
			}
			return 0;
		}
		if (fromY == toY) {
			if (toX == fromX - 1) {
				return 1;
			}
			if (toX == fromX + 1) {
				return 2;
			}
			return 0;
		}
		return 0;
	}

	/*
	 * moving is possible if the target cell exists and is linked to the
	 * source cell
	 */
	public boolean canMove(int fromX, int fromY, int toX, int toY) {
		// A link needs the matching bit on both cells, so one bit set on only one side does not
		// allow movement.
		if (!this.solveInbound(toX, toY)) {
			return false;
		}
		return this.cellsAreLinked(fromX, fromY, toX, toY);
	}

	/*
	 * digging is possible if the target cell exists, is adjacent and hasn't
	 * yet been linked
	 */
	public boolean canDig(int fromX, int fromY, int toX, int toY) {
		if (!this.solveInbound(toX, toY)) {
			return false;
		}
		// Adjacent and not linked on both sides; a pair with only one of its two bits set can
		// still be dug.
		if (this.cellsAreAdjacent(fromX, fromY, toX, toY) != 0 && !this.cellsAreLinked(fromX, fromY, toX, toY)) {
			return true;
		}
		return false;
	}

	/*
	 * building is possible if the target cell exists, is adjacent and has
	 * already been linked
	 */
	public boolean canBuild(int fromX, int fromY, int toX, int toY) {
		if (!this.solveInbound(toX, toY)) {
			return false;
		}
		// The exact opposite of the dig test on the link state, so any adjacent pair allows
		// exactly one of dig or build.
		if (this.cellsAreAdjacent(fromX, fromY, toX, toY) != 0 && this.cellsAreLinked(fromX, fromY, toX, toY)) {
			return true;
		}
		return false;
	}

	/*
	 * digging sets the link flags on both cells and raises dust on the
	 * target cell
	 */
	public void dig(int fromX, int fromY, int toX, int toY) {
		// Example: digging from (2, 5) to (3, 5) gives adjacency 2, so the source gains bit 2 and
		// the target bit 1, after which cellsAreLinked reports them linked. Because the bits are
		// ORed, digging again leaves them unchanged but still raises dust.
		int adjacency = this.cellsAreAdjacent(fromX, fromY, toX, toY);
		if (adjacency == 0) {
			return;
		}
		switch (adjacency) {
			case 1:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() | 1));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() | 2));
				break;
			case 2:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() | 2));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() | 1));
				break;
			case 4:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() | 4));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() | 8));
				break;
			case 8:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() | 8));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() | 4));
				break;
		}
		// Sixteen Dust particles on an 8 px grid cover the 32 px target cell; each removes itself
		// from particles when deleted, so the list holds only live effects.
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				this.particles.add(new Dust(toX * 32 + x * 8, toY * 32 + y * 8, this) {

					@Override
					public void delete() {
						Cave.this.particles.remove(this);
					}

				});
			}
		}
	}

	/*
	 * building clears the link flags from both cells
	 */
	public void build(int fromX, int fromY, int toX, int toY) {
		// Uses the same adjacency codes as dig, but masks each value with Direction.bNot of the
		// bit that dig would have set.
		int adjacency = this.cellsAreAdjacent(fromX, fromY, toX, toY);
		if (adjacency == 0) {
			return;
		}
		switch (adjacency) {
			case 1:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() & Direction.bNot((byte)1)));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() & Direction.bNot((byte)2)));
				break;
			case 2:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() & Direction.bNot((byte)2)));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() & Direction.bNot((byte)1)));
				break;
			case 4:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() & Direction.bNot((byte)4)));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() & Direction.bNot((byte)8)));
				break;
			case 8:
				this.cells[fromY][fromX].setValue((byte)(this.cells[fromY][fromX].getValue() & Direction.bNot((byte)8)));
				this.cells[toY][toX].setValue((byte)(this.cells[toY][toX].getValue() & Direction.bNot((byte)4)));
				break;
		}
	}

	public void addFloater(int cx, int cy, int score) {
		// x is the cell's horizontal centre (cx * 32 + 16) and y is its top edge.
		this.particles.add(new Floater(cx * 32 + 16, cy * 32, this, score) {

			@Override
			public void delete() {
				Cave.this.particles.remove(this);
			}

		});
	}

	public void addFlash(int cx, int cy, int paletteId) {
		this.particles.add(new Flash(cx * 32 + 8, cy * 32, this, paletteId) {

			@Override
			public void delete() {
				Cave.this.particles.remove(this);
			}

		});
	}

	public void addGlitter(int cx, int cy, int[] paletteIds) {
		// Five glitters at i = -4, -2, 0, 2 and 4, spaced 2 px apart around the cell centre, each
		// with its own vertical offset from Game.getRandomInt(8) - 4.
		for (int i = -4; i <= 4; i += 2) {
			this.particles.add(new Glitter(cx * 32 + 16 - 4 + i,
					cy * 32 + 16 - 4 + Game.getRandomInt(8) - 4,
					this, paletteIds) {

				@Override
				public void delete() {
					Cave.this.particles.remove(this);
				}

			});
		}
	}

	public void addSpirit(int cx, int cy) {
		/* upper ring */
		for (int i = -2; i <= 2; i++) {
			// Five spirits per ring start at the same point near the cell centre and differ only
			// in the last argument: -2 to 2 here, and double that (-4 to 4) in the lower ring,
			// which starts 4 px lower.
			this.particles.add(new Spirit(cx * 32 + 16 - 4,
					cy * 32 + 16,
					this, i) {

				@Override
				public void delete() {
					Cave.this.particles.remove(this);
				}

			});
		}
		/* lower ring */
		for (int i = -2; i <= 2; i++) {
			this.particles.add(new Spirit(cx * 32 + 16 - 4,
					cy * 32 + 16 + 4,
					this, i * 2) {

				@Override
				public void delete() {
					Cave.this.particles.remove(this);
				}

			});
		}
	}

	public void addRemains(int cx, int cy, MonsterType type) {
		// Tinted with the monster type's body palette.
		this.particles.add(new Remains(cx * 32 + 8, cy * 32 + 8,
				this, type.bodyPaletteId) {

			@Override
			public void delete() {
				Cave.this.particles.remove(this);
			}

		});
	}

	public void flash(int paletteId) {
		// Calling this while a flash is running restarts it from step 0 with the new palette.
		this.flashPalette = Game.getPalette(paletteId);
		this.flashFrame = 0;
	}

	public void updateSoundTrackVolumes() {
		// With four zones active only the triangle channel plays; pulse 2 joins at three, noise at
		// two, and pulse 1 at one or none, so the music gains layers as zones go inactive.
		int activeZones = this.countActiveZones();
		Game.setSoundTrackPulse1Volume(activeZones <= 1 ? 1.0f : 0.0f);
		Game.setSoundTrackPulse2Volume(activeZones <= 3 ? 1.0f : 0.0f);
		Game.setSoundTrackTriangleVolume(1.0f);
		Game.setSoundTrackNoiseVolume(activeZones <= 2 ? 1.0f : 0.0f);
	}

	/* public overrides */

	@Override
	public void included() {
		/* nothing to do */
	}

	@Override
	public void excluded() {
		// Clears the background colour and slot 3 of the bounds palette, which cycle changes, so
		// an unfinished flash does not leave its colour set after the cave is excluded.
		this.clearCharacters();
		Game.setBackgroundColour(0);
		Game.getPalette(Data.Palettes.caveBounds0).set(3, 0);
	}

	@Override
	public void cycle() {
		if (this.flashFrame > -1) {
			// Integer division makes the step rise and fall: flashFrame 0-2 gives 0, 3-5 gives 1,
			// 6-8 gives 2, 9-11 gives min(3, 2) = 2, 12-14 gives 1 and 15 gives 0.
			int colour = this.flashPalette.getColour(
					(int)Math.floor(Math.min(this.flashFrame / Cave.cyclesPerFlashFrame,
					5 - this.flashFrame / Cave.cyclesPerFlashFrame)));
			// The same colour goes to the background and to slot 3 of the caveBounds0 palette, so
			// the bound tiles flash along with it.
			Game.setBackgroundColour(colour);
			Game.getPalette(Data.Palettes.caveBounds0).set(3, colour);
			this.flashFrame++;
			// In the call with flashFrame 15 the counter reaches 16, so both colours are reset to
			// 0 in that same call and flashFrame returns to -1.
			if (this.flashFrame > Cave.cyclesPerFlashFrame * 5) {
				Game.setBackgroundColour(0);
				Game.getPalette(Data.Palettes.caveBounds0).set(3, 0);
				this.flashFrame = -1;
			}
		}
	}

	@Override
	public boolean render() {
		int x, y;

		/* background */
		if (this.flashFrame <= -1) {
			Game.palette(Data.Palettes.caveBackground);
			Game.draw(Data.Textures.pixel[0], 0.0f, 0.0f, 304.0f, 224.0f);
		}

		/* bounds */
		for (Bound bound : this.bounds) {
			bound.render();
		}

		/* cells */
		/* diamond zone, north-west */
		for (y = 0; y < this.cells.length / 2; y++) {
			for (x = 0; x < this.cells[y].length / 2; x++) {
				if (this.cells[y][x] != null) {
					this.cells[y][x].render();
					if (!this.cells[y][x].isDug() && this.active[Cave.zoneDiamond]) {
						Game.palette(Data.Palettes.caveGlimmerDiamond);
						for (int gy = 0; gy < 2; gy++) {
							for (int gx = 0; gx < 2; gx++) {
								this.glimmers[y * 2 + gy][x * 2 + gx].render();
							}
						}
					}
				}
			}
		}
		/* emerald zone, north-east */
		for (y = 0; y < this.cells.length / 2; y++) {
			for (x = this.cells[y].length / 2; x < this.cells[y].length; x++) {
				if (this.cells[y][x] != null) {
					this.cells[y][x].render();
					if (!this.cells[y][x].isDug() && this.active[Cave.zoneEmerald]) {
						Game.palette(Data.Palettes.caveGlimmerEmerald);
						for (int gy = 0; gy < 2; gy++) {
							for (int gx = 0; gx < 2; gx++) {
								this.glimmers[y * 2 + gy][x * 2 + gx].render();
							}
						}
					}
				}
			}
		}
		/* ruby zone, south-west */
		for (y = this.cells.length / 2; y < this.cells.length; y++) {
			for (x = 0; x < this.cells[y].length / 2; x++) {
				if (this.cells[y][x] != null) {
					this.cells[y][x].render();
					if (!this.cells[y][x].isDug() && this.active[Cave.zoneRuby]) {
						Game.palette(Data.Palettes.caveGlimmerRuby);
						for (int gy = 0; gy < 2; gy++) {
							for (int gx = 0; gx < 2; gx++) {
								this.glimmers[y * 2 + gy][x * 2 + gx].render();
							}
						}
					}
				}
			}
		}
		/* sapphire zone, south-east */
		for (y = this.cells.length / 2; y < this.cells.length; y++) {
			for (x = this.cells[y].length / 2; x < this.cells[y].length; x++) {
				if (this.cells[y][x] != null) {
					this.cells[y][x].render();
					if (!this.cells[y][x].isDug() && this.active[Cave.zoneSapphire]) {
						Game.palette(Data.Palettes.caveGlimmerSapphire);
						for (int gy = 0; gy < 2; gy++) {
							for (int gx = 0; gx < 2; gx++) {
								this.glimmers[y * 2 + gy][x * 2 + gx].render();
							}
						}
					}
				}
			}
		}

		/* entrance, behind items and characters */
		this.entrance.renderBackground();

		/* shadows */
		for (int i = 0; i < this.characters.size(); i++) {
			try {
				this.characters.get(i).renderShadow();
			} catch (Exception exception) {
			}
		}
		for (int i = 0; i < this.items.size(); i++) {
			this.items.get(i).renderShadow();
		}

		/* signals over ground, but below items */
		for (Shine shine : this.shines) {
			shine.render();
		}
		for (Cross cross : this.crosses) {
			cross.render();
		}

		/* items */
		for (int i = 0; i < this.items.size(); i++) {
			this.items.get(i).render();
		}

		/* characters */
		for (int i = 0; i < this.characters.size(); i++) {
			try {
				this.characters.get(i).render();
			} catch (Exception exception) {
			}
		}

		/* particles above characters */
		for (int i = 0; i < this.particles.size(); i++) {
			this.particles.get(i).render();
		}

		/* entrance, above everything else */
		this.entrance.renderForeground();

		// Always reports true.
		return true;
	}

	/* private methods */

	private void addGlimmers(int cx, int cy) {
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 2; x++) {
				// Each glimmer sits at a 16 px offset for one quarter of the cell and keeps a
				// reference to its owning cell.
				this.glimmers[y + cy * 2][x + cx * 2] = new Glimmer(x * 16, y * 16, this, this.cells[cy][cx]);
			}
		}
	}

	/**
	 * Computes a 4-bit shape for an empty position from its eight neighbours. The pattern of bits
	 * set is 1 for the upper-left quarter, 2 upper-right, 4 lower-left and 8 lower-right; each is
	 * set when a neighbouring cell touches that quarter. Example: only a right neighbour gives
	 * 0xa, and only a cell diagonally up-left gives 1.
	 */
	private byte solveBound(int cx, int cy) {
		byte bound = 0;
		if (cx > 0) {
			if (this.cells[cy][cx - 1] != null) {
				// A side neighbour covers both quarters on its side, so the diagonal checks are
				// needed only when that neighbour is missing.
				bound |= 5;
			} else {
				if (cy > 0 && this.cells[cy - 1][cx - 1] != null) {
					bound |= 1;
				}
				if (cy < this.size - 1 && this.cells[cy + 1][cx - 1] != null) {
					bound |= 4;
				}
			}
		}
		if (cx < this.size - 1) {
			if (this.cells[cy][cx + 1] != null) {
				bound |= 0xa;
			} else {
				if (cy > 0 && this.cells[cy - 1][cx + 1] != null) {
					bound |= 2;
				}
				if (cy < this.size - 1 && this.cells[cy + 1][cx + 1] != null) {
					bound |= 8;
				}
			}
		}
		// Vertical neighbours need no diagonal fallback here, since the diagonals were already
		// checked in the side branches above.
		if (cy > 0 && this.cells[cy - 1][cx] != null) {
			bound |= 3;
		}
		if (cy < this.size - 1 && this.cells[cy + 1][cx] != null) {
			bound |= 0xc;
		}
		return bound;
	}

	/**
	 * Puts bound tiles on the ring just outside the grid (index -1 and size) and on every empty
	 * interior position next to a cell, using the same quarter bits as solveBound. Border tiles
	 * only consider the grid's outermost row or column.
	 */
	private void generateBounds() {
		int x, y;
		this.bounds = new ArrayList<>();
		/* corners */
		if (this.cells[0][0] != null) {
			// Outer corners take the single quarter bit facing the grid corner; e.g. (-1, -1)
			// takes 8 to touch cell (0, 0).
			this.bounds.add(new Bound(-1, -1, this, (byte)8));
		}
		if (this.cells[0][this.size - 1] != null) {
			this.bounds.add(new Bound(this.size, -1, this, (byte)4));
		}
		if (this.cells[this.size - 1][0] != null) {
			this.bounds.add(new Bound(-1, this.size, this, (byte)2));
		}
		if (this.cells[this.size - 1][this.size - 1] != null) {
			this.bounds.add(new Bound(this.size, this.size, this, (byte)1));
		}
		/* top and bottom edges */
		/* first column, top */
		x = 0;
		if (this.cells[0][x] != null) {
			// Above the top row only the lower quarters apply: 12 when the cell directly below
			// exists, 8 when only the cell down-right does, and 4 when only the cell down-left
			// does.
			this.bounds.add(new Bound(x, -1, this, (byte)12));
		} else if (this.cells[0][x + 1] != null) {
			this.bounds.add(new Bound(x, -1, this, (byte)8));
		}
		/* first column, bottom */
		if (this.cells[this.size - 1][x] != null) {
			this.bounds.add(new Bound(x, this.size, this, (byte)3));
		} else if (this.cells[this.size - 1][x + 1] != null) {
			this.bounds.add(new Bound(x, this.size, this, (byte)2));
		}
		for (x = 1; x < this.size - 1; x++) {
			/* inner column, top */
			if (this.cells[0][x] != null) {
				this.bounds.add(new Bound(x, -1, this, (byte)12));
			} else if (this.cells[0][x - 1] != null) {
				if (this.cells[0][x + 1] != null) {
					// Cells on both diagonals fill both lower quarters, giving the same 12 as a
					// direct neighbour below.
					this.bounds.add(new Bound(x, -1, this, (byte)12));
				} else {
					this.bounds.add(new Bound(x, -1, this, (byte)4));
				}
			} else if (this.cells[0][x + 1] != null) {
				this.bounds.add(new Bound(x, -1, this, (byte)8));
			}
			/* inner column, bottom */
			if (this.cells[this.size - 1][x] != null) {
				// Below the bottom row the upper quarters 1 and 2 apply, combining to 3 in the
				// same way.
				this.bounds.add(new Bound(x, this.size, this, (byte)3));
			} else if (this.cells[this.size - 1][x - 1] != null) {
				if (this.cells[this.size - 1][x + 1] != null) {
					this.bounds.add(new Bound(x, this.size, this, (byte)3));
				} else {
					this.bounds.add(new Bound(x, this.size, this, (byte)1));
				}
			} else if (this.cells[this.size - 1][x + 1] != null) {
				this.bounds.add(new Bound(x, this.size, this, (byte)2));
			}
		}
		/* last column, top */
		x = this.size - 1;
		if (this.cells[0][x] != null) {
			this.bounds.add(new Bound(x, -1, this, (byte)12));
		} else if (this.cells[0][x - 1] != null) {
			this.bounds.add(new Bound(x, -1, this, (byte)4));
		}
		/* last column, bottom */
		if (this.cells[this.size - 1][x] != null) {
			this.bounds.add(new Bound(x, this.size, this, (byte)3));
		} else if (this.cells[this.size - 1][x - 1] != null) {
			this.bounds.add(new Bound(x, this.size, this, (byte)1));
		}
		/* left and right edges */
		y = 0;
		/* first row, left */
		if (this.cells[y][0] != null) {
			// Left of the grid only the right quarters 2 and 8 apply (10 in total); right of the
			// grid the left quarters 1 and 4 apply (5 in total).
			this.bounds.add(new Bound(-1, y, this, (byte)10));
		} else if (this.cells[y + 1][0] != null) {
			this.bounds.add(new Bound(-1, y, this, (byte)8));
		}
		/* first row, right */
		if (this.cells[y][this.size - 1] != null) {
			this.bounds.add(new Bound(this.size, y, this, (byte)5));
		} else if (this.cells[y + 1][this.size - 1] != null) {
			this.bounds.add(new Bound(this.size, y, this, (byte)4));
		}
		for (y = 1; y < this.size - 1; y++) {
			/* inner row, left */
			if (this.cells[y][0] != null) {
				this.bounds.add(new Bound(-1, y, this, (byte)10));
			} else if (this.cells[y - 1][0] != null) {
				if (this.cells[y + 1][0] != null) {
					this.bounds.add(new Bound(-1, y, this, (byte)10));
				} else {
					this.bounds.add(new Bound(-1, y, this, (byte)2));
				}
			} else if (this.cells[y + 1][0] != null) {
				this.bounds.add(new Bound(-1, y, this, (byte)8));
			}
			/* inner row, right */
			if (this.cells[y][this.size - 1] != null) {
				this.bounds.add(new Bound(this.size, y, this, (byte)5));
			} else if (this.cells[y - 1][this.size - 1] != null) {
				if (this.cells[y + 1][this.size - 1] != null) {
					this.bounds.add(new Bound(this.size, y, this, (byte)5));
				} else {
					this.bounds.add(new Bound(this.size, y, this, (byte)1));
				}
			} else if (this.cells[y + 1][this.size - 1] != null) {
				this.bounds.add(new Bound(this.size, y, this, (byte)4));
			}
		}
		/* last row, left */
		y = this.size - 1;
		if (this.cells[y][0] != null) {
			this.bounds.add(new Bound(-1, y, this, (byte)10));
		} else if (this.cells[y - 1][0] != null) {
			this.bounds.add(new Bound(-1, y, this, (byte)2));
		}
		/* last row, right */
		if (this.cells[y][this.size - 1] != null) {
			this.bounds.add(new Bound(this.size, y, this, (byte)5));
		} else if (this.cells[y - 1][this.size - 1] != null) {
			this.bounds.add(new Bound(this.size, y, this, (byte)1));
		}
		/* interior */
		for (y = 0; y < this.size; y++) {
			for (x = 0; x < this.size; x++) {
				// Inside the grid only gaps get bound tiles, and only when solveBound finds at
				// least one touching cell.
				if (this.cells[y][x] == null) {
					byte bound = this.solveBound(x, y);
					if (bound != 0) {
						this.bounds.add(new Bound(x, y, this, bound));
					}
				}
			}
		}
	}

	private void clearCharacters() {
		// Walks backwards because removeCharacter shrinks the list during the loop.
		for (int i = this.characters.size() - 1; i >= 0; i--) {
			this.removeCharacter(this.characters.get(i));
		}
	}

	/**
	 * Linked means adjacent and each cell carries the bit facing the other; e.g. adjacency 4 needs
	 * bit 4 on the source and bit 8 on the target.
	 */
	private boolean cellsAreLinked(int fromX, int fromY, int toX, int toY) {
		if (this.cells[fromY][fromX] == null || this.cells[toY][toX] == null) {
			return false;
		}
		int adjacency = this.cellsAreAdjacent(fromX, fromY, toX, toY);
		if (adjacency == 0) {
			return false;
		}
		switch (adjacency) {
			case 1:
				if ((this.cells[fromY][fromX].getValue() & 1) != 0 && (this.cells[toY][toX].getValue() & 2) != 0) {
					return true;
				}
				break;
			case 2:
				if ((this.cells[fromY][fromX].getValue() & 2) != 0 && (this.cells[toY][toX].getValue() & 1) != 0) {
					return true;
				}
				break;
			case 4:
				if ((this.cells[fromY][fromX].getValue() & 4) != 0 && (this.cells[toY][toX].getValue() & 8) != 0) {
					return true;
				}
				break;
			case 8:
				if ((this.cells[fromY][fromX].getValue() & 8) != 0 && (this.cells[toY][toX].getValue() & 4) != 0) {
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * A cell is free when it exists, is not the entrance and has no spawner yet.
	 */
	private boolean solveCellFree(int cx, int cy) {
		if (this.cells[cy][cx] == null) {
			return false;
		}
		if (this.entrance.equals(cx, cy)) {
			return false;
		}
		if (this.cells[cy][cx].getSpawner() != null) {
			return false;
		}
		return true;
	}

	/**
	 * Starts at a random cell in the half-open rectangle and scans all of it with wraparound,
	 * returning the first free cell whose rectDistance from the entrance is at least 2, or null.
	 * Example for a 4 by 4 rectangle from (0, 0) starting at (3, 1): the scan checks (3, 1), (0,
	 * 1), (1, 1), (2, 1), then moves on to row 2, starting again at column 3.
	 */
	private Cell findFreeGemstoneCell(int minX, int minY, int maxX, int maxY) {
		int cx = Game.getRandomInt(maxX - minX) + minX;
		int cy = Game.getRandomInt(maxY - minY) + minY;
		int width, height;
		height = maxY - minY;
		for (int y = 0; y < height; y++) {
			width = maxX - minX;
			for (int x = 0; x < width; x++) {
				if (this.entrance.rectDistance(cx, cy) >= 2 && this.solveCellFree(cx, cy)) {
					return this.cells[cy][cx];
				}
				// After width steps cx wraps back to its starting column, so every row in the
				// rectangle is scanned in full.
				cx = (cx - minX + 1) % width + minX;
			}
			cy = (cy - minY + 1) % height + minY;
		}
		return null;
	}

}
