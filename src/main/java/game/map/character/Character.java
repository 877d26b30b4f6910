/*
 * Models a map character with combat stats, an inventory with equipment, and a queue of cell moves
 * that it animates one pixel per game cycle, drawing itself with sprites chosen by team. moveTo
 * updates the logical cell at once and stores the leftover pixel gap in offsetX and offsetY.
 * cycle() then shrinks that gap toward each queued target, updating the facing direction, and
 * calls the gathered callbacks when the queue runs out. render() and renderShadow() turn the
 * container origin, cell and offset into screen pixels and pick a frame for dancing, showing an
 * item, walking or having zero hp. included() and excluded() register and unregister the show
 * timer with the game.
 */
package game.map.character;

import engine.kernel.Cyclable;
import engine.kernel.Timer;
import engine.kernel.function.Function;
import engine.kernel.function.FunctionCluster;
import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.utility.Direction;
import engine.video.Tileset;
import engine.video.render.Palette;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.ItemType;
import game.constant.Team;
import game.constant.Tiles;
import game.map.Marker;
import game.map.item.Item;
import game.match.Player;
import game.ui.screen.PlayScreen;

import java.util.ArrayList;

public class Character extends IntPoint2d implements Cyclable, Renderable {

	/**
	 * Pixels the offset moves per cycle; at 1, a move across a 32-pixel cell takes 32 cycles.
	 */
	private static final int moveSpeed = 1;

	/**
	 * The dance alternates two poses: cycles 0 to 21 of each 45-cycle period (45 / 2 = 22 in
	 * integer division) use the first pose and cycles 22 to 44 use the second.
	 */
	private static final int cyclesPerDanceFrame = 45;
	/**
	 * At zero hp, frameX alternates between 1 and 2, each held for this many cycles.
	 */
	private static final int cyclesPerRestFrame = 45;

	private int cid;

	private Player player;
	private Marker marker;

	/**
	 * Screen-space origin of the cell grid, added to every drawn pixel position.
	 */
	private FloatPoint2d container;

	private String name;

	private Team team;

	private Tileset tileset;

	private byte spriteIndex;

	private Palette bodyPalette;
	private Palette hairPalette;

	private boolean active;

	private byte direction; /* Bit flag: 1 for -x, 2 for +x, 4 for -y, 8 for +y */

	private byte maxHp;
	private byte maxMp;
	private byte maxFp;

	private byte attack;
	private byte defence;

	private byte hp;
	private byte mp;
	private byte fp;

	private boolean rested;

	private Inventory inventory;
	private Equipment equipment;

	private Item shownItem;
	private Timer showTimer;

	private boolean dancing;
	private long danceStartCycle;

	/**
	 * Pixel displacement of the drawn sprite from its logical cell; it is nonzero only while a
	 * move is still animating.
	 */
	private int offsetX;
	private int offsetY;

	private int cellSize;

	/**
	 * Pixel targets (cell times cellSize, relative to the container) that cycle() reaches in
	 * order.
	 */
	private ArrayList<IntPoint2d> moves;

	/**
	 * Callbacks from every queued move, all called together when the last target is reached.
	 */
	private FunctionCluster moveCallbacks;

	public Character(int clientId, Player player, Marker marker, FloatPoint2d container, int cellSize, String name,
			byte maxHp, byte maxMp, byte maxFp, byte attack, byte defence) {

		cid = clientId;

		this.player = player;
		this.marker = marker;

		this.container = container;

		this.name = name;

		team = Team.none;

		this.maxHp = maxHp;
		this.maxMp = maxMp;
		this.maxFp = maxFp;

		this.attack = attack;
		this.defence = defence;

		inventory = new Inventory();
		equipment = new Equipment(inventory);

		shownItem = null;
		showTimer = new Timer();

		// This matches team none and spriteIndex 0, which is the tileset updateTileset would
		// choose, so the constructor does not need to call it.
		tileset = Data.Tilesets.characters[0];

		spriteIndex = 0;

		// 4 means facing -y under the bit flags on direction.
		direction = 4;

		active = false;
		dancing = false;
		danceStartCycle = 0;

		offsetX = 0;
		offsetY = 0;

		this.cellSize = cellSize;

		moves = new ArrayList<IntPoint2d>();

		moveCallbacks = new FunctionCluster();
	}

	/**
	 * Player, marker, container and palettes are shared with the source, while inventory and
	 * equipment are new copies. Moves, callbacks, offsets, the shown item and dancing are not
	 * copied, so the copy starts at rest.
	 */
	public Character(Character character) {
		cid = character.cid;

		player = character.player;
		marker = character.marker;

		container = character.container;

		name = character.name;

		team = character.team;

		tileset = character.tileset;

		spriteIndex = character.spriteIndex;

		bodyPalette = character.bodyPalette;
		hairPalette = character.hairPalette;

		active = character.active;

		direction = character.direction;

		maxHp = character.maxHp;
		maxMp = character.maxMp;
		maxFp = character.maxFp;

		attack = character.attack;
		defence = character.defence;

		hp = character.hp;
		mp = character.mp;
		fp = character.fp;

		rested = character.rested;

		inventory = new Inventory(character.inventory);
		// The copied equipment is bound to the new inventory, so swapped-out items go to the copy
		// and not to the source.
		equipment = new Equipment(character.equipment, inventory);

		shownItem = null;
		showTimer = new Timer();

		offsetX = 0;
		offsetY = 0;

		cellSize = character.cellSize;

		moves = new ArrayList<IntPoint2d>();

		moveCallbacks = new FunctionCluster();
	}

	public int getCid() {
		return cid;
	}

	public Player getPlayer() {
		return player;
	}

	public Marker getMarker() {
		return marker;
	}

	public byte getDirection() {
		return direction;
	}

	public FloatPoint2d getContainer() {
		return container;
	}

	public boolean isActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public Team getTeam() {
		return team;
	}

	public byte getSpriteIndex() {
		return spriteIndex;
	}

	public Palette getBodyPalette() {
		return bodyPalette;
	}

	public Palette getHairPalette() {
		return hairPalette;
	}

	public byte getMaxHp() {
		return maxHp;
	}

	public byte getMaxMp() {
		return maxMp;
	}

	public byte getMaxFp() {
		return maxFp;
	}

	public byte getHp() {
		return hp;
	}

	public byte getMp() {
		return mp;
	}

	public byte getFp() {
		return fp;
	}

	public boolean isRested() {
		return rested;
	}

	public int getCellSize() {
		return cellSize;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Equipment getEquipment() {
		return equipment;
	}

	public void setCid( int cid) {
		this.cid = cid;
	}

	public void setDirection( byte direction) {
		this.direction = direction;
	}

	public void setContainer( FloatPoint2d container) {
		this.container = container;
	}

	public void setActive( boolean active) {
		this.active = active;
	}

	public void setTeam( Team team) {
		this.team = team;
		// The tileset depends on both team and spriteIndex, so it is recomputed whenever either
		// one changes.
		updateTileset();
	}

	public void setSpriteIndex( byte spriteIndex) {
		this.spriteIndex = spriteIndex;
		updateTileset();
	}

	public void setBodyPalette( Palette palette) {
		bodyPalette = palette;
	}

	public void setHairPalette( Palette palette) {
		hairPalette = palette;
	}

	/**
	 * Clamps to the range 0 to maxHp; with maxHp 10, setHp(14) stores 10 and setHp(-3) stores 0.
	 * setMp and setFp clamp in the same way.
	 */
	public void setHp( byte hp) {
		if (hp > maxHp) {
			hp = maxHp;
		}
		else if (hp < 0) {
			hp = 0;
		}

		this.hp = hp;
	}

	public void setMp( byte mp) {
		if (mp > maxMp) {
			mp = maxMp;
		}
		else if (mp < 0) {
			mp = 0;
		}

		this.mp = mp;
	}

	public void setFp( byte fp) {
		if (fp > maxFp) {
			fp = maxFp;
		}
		else if (fp < 0) {
			fp = 0;
		}

		this.fp = fp;
	}

	public void setRested( boolean rested) {
		this.rested = rested;
	}

	public void setCellSize( int cellSize) {
		this.cellSize = cellSize;
	}

	public void setDancing( boolean dancing) {
		this.dancing = dancing;

		if (this.dancing) {
			// Recording the start cycle makes each dance begin on its first pose.
			danceStartCycle = Game.getCycle();
		}
	}

	/**
	 * When attacking, the result is base attack plus the equipped weapon's damage (attack 3 with
	 * weapon damage 2 gives 5); otherwise it is 1. The sum is narrowed to a byte.
	 */
	public byte solveAttack( boolean attacking) {
		return (byte) ((attacking) ? (attack + ((equipment.getWeapon() != null) ? equipment.getWeapon().damage : 0)) : 1);
	}

	/**
	 * When defending, the result is defence plus the shield's damage value; otherwise it is 0.
	 */
	public byte solveDefence( boolean defending) {
		return (byte) ((defending) ? (defence + ((equipment.getShield() != null) ? equipment.getShield().damage : 0)) : 0);
	}

	public boolean canAct() {
		// Unable to act when out of hp with no medicine, or out of mp with no supplies and either
		// no fp or no other character on its cell.
		if ((hp <= 0 && !getInventory().contains(ItemType.medicine))
				|| mp <= 0 && !getInventory().hasSupplies() && (fp <= 0 || Game.match.getCave().getCharacters().stream().noneMatch(c -> c != this && c.equals(this)))) {
			return false;
		}

		return true;
	}

	public void moveTo( int cx, int cy, Function callback) {
		// Stopping the show timer here skips its callback; the shown item is cleared so it is not
		// drawn while walking.
		hideItem();

		// The old cell minus the new cell, scaled to pixels, keeps the sprite where it was: with
		// cellSize 32, moving from x 3 to x 4 adds -32 to offsetX, and cycle() then raises it back
		// to 0.
		offsetX += (x - cx) * cellSize;
		offsetY += (y - cy) * cellSize;

		// Queued moves accumulate their offsets, so several calls in a row make the character walk
		// through each cell in turn.
		moves.add( new IntPoint2d( cx * cellSize, cy * cellSize));

		// This must come after the offset update, which reads the old x and y.
		setCoordinates( cx, cy);

		if (callback != null) {
			moveCallbacks.add( callback);
		}
	}

	public void moveTo( int cx, int cy) {
		moveTo( cx, cy, null);
	}

	public void moveTo( IntPoint2d cell, Function callback) {
		moveTo( cell.x, cell.y, callback);
	}

	public void moveTo( IntPoint2d cell) {
		moveTo( cell.x, cell.y);
	}

	/**
	 * A null type still starts the timer, so the character holds the item-showing pose without
	 * drawing any item.
	 */
	public void showItem( ItemType type, Function callback) {
		hideItem();

		if (type != null) {
			shownItem = new Item( type);
			shownItem.setCharacter( container, this);
		}
		else {
			shownItem = null;
		}

		// The anonymous Function stores the caller's callback through set(), clears shownItem when
		// the timer fires, and then forwards the call.
		showTimer.start( 120, new Function() {

			private Function callback;

			@Override
			public void call() {
				shownItem = null;

				if (callback != null) {
					callback.call();
				}
			}

			private Function set( Function callback) {
				this.callback = callback;
				return this;
			}
		}.set( callback));
	}

	public void showItem( ItemType type) {
		showItem( type, null);
	}

	public void hideItem() {
		// Once the timer has run out, its own function has already cleared shownItem, so nothing
		// else is needed here.
		if (showTimer.isActive()) {
			showTimer.stop();
			shownItem = null;
		}
	}

	public int solveRenderX() {
		// Adds the container origin, the cell in pixels, a centring term for a 16-pixel area and
		// the walk offset; with container.x 10, x 2, cellSize 32 and offset 0, the result is 10 +
		// 64 + 8 = 82.
		return (int) Math.floor(container.x + (x * cellSize) + ((cellSize / 2) - 8) + offsetX);
	}

	public int solveRenderY() {
		return (int) Math.floor(container.y + (y * cellSize) + ((cellSize / 2) - 8) + offsetY);
	}

	@Override
	public void included() {
		Game.include( showTimer);
	}

	@Override
	public void excluded() {
		Game.exclude( showTimer);
	}

	@Override
	public void cycle() {
		if (!moves.isEmpty()) {
			// When the head target is reached it is dropped; if none remain, the callbacks run and
			// the method returns. Otherwise, stepping toward the next target starts in this same
			// cycle.
			if (x * cellSize + offsetX == moves.get( 0).x
					&& y * cellSize + offsetY == moves.get( 0).y) {
				moves.remove( 0);

				if (moves.isEmpty()) {
					moveCallbacks.call();
					return;
				}
			}

			// The x gap is closed before the y gap, and direction is set to the flag of the axis
			// being travelled.
			if (x * cellSize + offsetX > moves.get( 0).x) {
				direction = 0b00000001;
				offsetX -= moveSpeed;
			}
			else if (x * cellSize + offsetX < moves.get( 0).x) {
				direction = 0b00000010;
				offsetX += moveSpeed;
			}
			else if (y * cellSize + offsetY > moves.get( 0).y) {
				direction = 0b00000100;
				offsetY -= moveSpeed;
			}
			else if (y * cellSize + offsetY < moves.get( 0).y) {
				direction = 0b00001000;
				offsetY += moveSpeed;
			}
		}
	}

	@Override
	public boolean render() {
		// Returns false when nothing is drawn because the character is inactive or has no tileset.
		if (!active) {
			return false;
		}

		if (tileset == null) {
			return false;
		}

		byte frameX;
		byte frameY;

		int x = solveRenderX();
		int y = solveRenderY();

		if (getHp() > 0) {
			if (dancing) {
				if ((int) Math.floor( (Game.getCycle() - danceStartCycle) % cyclesPerDanceFrame) < cyclesPerDanceFrame / 2) {
					frameX = 0;
					frameY = 3;
				}
				else {
					frameX = 3;
					frameY = 0;
				}
			}
			else if (showTimer.isActive()) {
				frameX = 0;
				frameY = 3;
			}
			else {
				// n is how many pixels into the current step the character is, taken from the x
				// remainder if it is nonzero and otherwise from the y remainder; abs is needed
				// because Java's % keeps the sign. For example, offsetX -13 with cellSize 32 gives
				// n 13 and row 0.
				int n = Math.abs( (offsetX % cellSize != 0) ? offsetX % cellSize : offsetY % cellSize);

				frameX = Direction.bToR4( direction);

				// Rows by n: 4 to 11 give row 1, 12 to 19 give row 0, 20 to 27 give row 2, and
				// anything else gives row 0.
				if (n >= 4 && n < 12) {
					frameY = 1;
				}
				else if (n < 20) {
					frameY = 0;
				}
				else if (n < 28) {
					frameY = 2;
				}
				else {
					frameY = 0;
				}
			}
		}
		else {
			// Game.getCycle() % 90 / 45 is 0 or 1, so frameX is 1 or 2.
			frameX = (byte) (1 + Math.floor(Game.getCycle() % (cyclesPerRestFrame * 2) / cyclesPerRestFrame));
			frameY = 3;
		}

		if (PlayScreen.solveInbound( x, y, tileset.getTileWidth(), tileset.getTileHeight())) {
			switch (getTeam()) {
			case none:
				Game.palette( getBodyPalette());
				Game.draw( tileset.get( frameX, frameY), x, y);
				break;

			// Teams other than none draw a hair layer on top of the body, taken from the column
			// four to the right of the body frame.
			default:
				Game.palette( getBodyPalette());
				Game.draw( tileset.get( frameX, frameY), x, y);

				Game.palette( getHairPalette());

				Game.draw( tileset.get( frameX + 4, frameY), x, y);
				break;
			}
		}

		// The shown item is drawn even when the character sprite is out of bounds.
		if (shownItem != null) {
			shownItem.render();
		}

		return true;
	}

	public void renderShadow() {
		if (!active) {
			return;
		}

		if (tileset == null) {
			return;
		}

		int x = (int) Math.floor(container.x + (this.x * cellSize) + ((cellSize / 2) - 8) + offsetX);
		// This is the same position as solveRenderX and solveRenderY; the shadow is drawn 2 pixels
		// lower.
		int y = (int) Math.floor(container.y + (this.y * cellSize) + ((cellSize / 2) - 8) + offsetY);

		if (PlayScreen.solveInbound( x, y, 16, 16)) {
			Game.palette( Data.Palettes.mapShadow);
			Game.draw( tileset.get( Tiles.characterShadow), x, y + 2);
		}
	}

	/**
	 * Chooses the tileset array by team and indexes it with spriteIndex, which must be a valid
	 * index into the chosen array.
	 */
	private void updateTileset() {
		switch (team) {
		case dog:
			tileset = Data.Tilesets.dogs[spriteIndex];
			break;

		case pony:
			tileset = Data.Tilesets.ponies[spriteIndex];
			break;

		case monster:
			tileset = Data.Tilesets.monsters[spriteIndex];
			break;

		default:
			tileset = Data.Tilesets.characters[spriteIndex];
			break;
		}
	}
}
