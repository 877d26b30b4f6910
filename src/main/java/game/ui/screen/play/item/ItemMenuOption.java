/*
 * An option that stands for one inventory entry and draws it as an icon strip: the entry in the
 * menu's icon slot, up to three neighbours on each side, and a count badge. set must be called
 * right after construction. It stores the entry, works out the neighbours with wrap-around and
 * fixes the x of the slot. Only the selected option draws anything, so the whole strip comes from
 * one option at a time. Selecting an option also fills the owning menu's description.
 */
package game.ui.screen.play.item;

import engine.kernel.utility.MathUtils;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.character.Inventory;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

import java.util.List;

public abstract class ItemMenuOption
extends MenuOption {
/*========================================================================================================================================*/

	public ItemMenuOption(
			Menu parent, int x, int y, String caption, int cursorOffset, boolean enabled) {
		
		super(parent, x, y, caption, cursorOffset, enabled);
	}
	
	/**
	 * Values not given default to a cursor offset of -8 and to enabled.
	 */
	public ItemMenuOption(
			Menu parent, int x, int y, String caption, int cursorOffset) {
		
		this(parent, x, y, caption, cursorOffset, true);
	}
	
	public ItemMenuOption(
			Menu parent, int x, int y, String caption, boolean enabled) {
		
		this(parent, x, y, caption, -8, enabled);
	}
	
	public ItemMenuOption(
			Menu parent, int x, int y, String caption) {
		
		this(parent, x, y, caption, -8, true);
	}

/*========================================================================================================================================*/
	
	protected abstract GenericItemMenu getItemMenu();
	
/*========================================================================================================================================*/
	
	protected Inventory.Supply supply, previous[], next[];
	
	/**
	 * render_x is fixed in set, while render_y is recomputed on every draw.
	 */
	protected int render_x, render_y;
	
/*========================================================================================================================================*/
	
	@Override
	public void select() {
		super.select();
		
		getItemMenu().updateDescription(supply.type);
	}
	
/*========================================================================================================================================*/

	@Override
	public boolean render() {
		if (isSelected()) {
			super.render();
			
			// Recomputed because the menu moves up or down when descriptions are toggled.
			render_y =  getItemMenu().solveIconY();
			
			Game.palette(supply.type.uiPaletteId);
			Game.draw(Data.Tilesets.game.get(supply.type.sprite), render_x, render_y);
			if (supply.quantity > 1) {
				Game.palette(Data.Palettes.uiDefault);
				// The badge tile is picked by quantity, clamped so that every quantity over 10
				// uses the tile for 10; the badge is offset one unit from the icon.
				Game.draw(Data.Tilesets.ui.get(5 + Math.min(supply.quantity, 10), 15), render_x + GenericItemMenu.quantityOffset, render_y + GenericItemMenu.quantityOffset);
			}
			
			// Previous icons go leftward, 16 units apart, starting 16 left of the slot; the loop
			// stops at the first null, which matches where set stopped filling.
			for (int i = 0; i < previous.length && previous[i] != null; i ++) {
				Game.palette(previous[i].type.uiPaletteId);
				Game.draw(Data.Tilesets.game.get(previous[i].type.sprite),
						render_x + GenericItemMenu.iconOffsetPreviousX - GenericItemMenu.iconWidth * i,
						render_y);
				if (previous[i].quantity > 1) {
					Game.palette(Data.Palettes.uiDefault);
					Game.draw(Data.Tilesets.ui.get(5 + Math.min(previous[i].quantity, 10), 15),
							render_x + GenericItemMenu.iconOffsetPreviousX - GenericItemMenu.iconWidth * i + GenericItemMenu.quantityOffset,
							render_y + GenericItemMenu.quantityOffset);
				}
			}
			// Next icons go rightward the same way, starting 16 right of the slot.
			for (int i = 0; i < next.length && next[i] != null; i ++) {
				Game.palette(next[i].type.uiPaletteId);
				Game.draw(Data.Tilesets.game.get(next[i].type.sprite),
						render_x + GenericItemMenu.iconOffsetNextX + GenericItemMenu.iconWidth * i, render_y);
				if (next[i].quantity > 1) {
					Game.palette(Data.Palettes.uiDefault);
					Game.draw(Data.Tilesets.ui.get(5 + Math.min(next[i].quantity, 10), 15),
							render_x + GenericItemMenu.iconOffsetNextX + GenericItemMenu.iconWidth * i + GenericItemMenu.quantityOffset,
							render_y + GenericItemMenu.quantityOffset);
				}
			}
			
			return true;
		}
		
		// An unselected option draws nothing but still reports success.
		return true;
	}
	
/*========================================================================================================================================*/
	
	@Override
	protected void drawCursor() {
		// Disabled options, such as those of LookInventoryMenu, draw the corners in black.
		Game.palette(isEnabled() ? Data.Palettes.uiSelectedText : Data.Palettes.uiBlack);
		render_y =  getItemMenu().solveIconY();
		// Draws four corner tiles 4 units out from the icon position, each a variant of the same
		// tile.
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor),
				render_x - 4, render_y - 4);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor),
				render_x + 4, render_y - 4, (byte) 1);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor),
				render_x - 4, render_y + 4, (byte) 2);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor),
				render_x + 4, render_y + 4, (byte) 3);
	};
	
/*========================================================================================================================================*/
	
	protected MenuOption set(List<Inventory.Supply> supplies, int i) {
		supply = supplies.get(i);
		
		previous = new Inventory.Supply[GenericItemMenu.navCount];
		// Walks backward from i and stops at a null entry or when the walk reaches the entry
		// itself. MathUtils.mod is used because i - 1 would be negative at i = 0.
		for (int i0 = 0; i0 < previous.length; i0 ++) {
			Inventory.Supply nav
				= supplies.get(MathUtils.mod(i - (i0 + 1), supplies.size()));
			if (nav != null && nav != supply)
				previous[i0] = nav;
			else break;
		}
		next = new Inventory.Supply[GenericItemMenu.navCount];
		for (int i0 = 0; i0 < next.length; i0 ++) {
			// Walks forward with %: for three entries A, B, C and i = 0 it takes B, then C, then
			// reaches A and stops, giving [B, C, null]. With one entry both arrays stay empty. The
			// stop test compares identity, so an entry that is equal to the selected one but a
			// distinct object is still shown.
			Inventory.Supply nav
				= supplies.get((i + ( i0 + 1)) % supplies.size());
			if (nav != null && nav != supply)
				next[i0] = nav;
			else break;
		}
		
		// Computed once here from the menu's x at the time the option is created.
		render_x = getItemMenu().solveIconX();
		
		return this;
	}
	
/*========================================================================================================================================*/
	
}
