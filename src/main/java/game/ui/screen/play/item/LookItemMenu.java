/*
 * Shows a single item type. setItem must be called before the options load, because loadOptions
 * reads the type's name at once. It adds one disabled option with no neighbours and no cursor.
 * That option draws the item's icon in the menu's icon slot and, when selected, fills the
 * description from the item.
 */
package game.ui.screen.play.item;

import game.Data;
import game.Game;
import game.constant.ItemType;
import game.ui.container.menu.MenuOption;

public class LookItemMenu
extends GenericItemMenu {
/*========================================================================================================================================*/
	
	public LookItemMenu(int x, int y) {
		super(x, y, "ITEM");
	}
	
/*========================================================================================================================================*/

	private ItemType type;
	
	public void setItem(ItemType type) {this.type = type;}
	
/*========================================================================================================================================*/
	
	@Override protected void instructions() {
		super.instructions();
		
		instructions.add((byte) 7, "MENU");
		instructions.add((byte) 8, "CHAT");
		
		instructions.add((byte) 5, "CANCEL");
	}
	
/*========================================================================================================================================*/	
	
	@Override
	protected void loadOptions() {
		// The name is centred at 8 units per character, and all four neighbour slots are
		// optionNull because there is only one option.
		add(new MenuOption(this,
				x + width / 2 - type.name.length() * 8 / 2,
				y + 20,
				type.name, false) {
			
			private ItemType item;

			@Override
			public void action() {}
			
			@Override
			public void select() {
				super.select();
				
				// Calls the menu's updateDescription directly, since this option is an inner class
				// of the menu.
				updateDescription(item);
			}
			
			@Override
			public boolean render() {
				if (isSelected()) {
					super.render();
					
					Game.palette(item.uiPaletteId);
					// Draws at the same spot solveIconX gives, x + width / 2 - 4.
					Game.draw(Data.Tilesets.game.get(item.sprite),
							LookItemMenu.this.x + LookItemMenu.this.width / 2 - 4, LookItemMenu.this.solveIconY());
				}
				
				return true;
			}
			
			// Left empty so that no corners frame the lone icon.
			@Override protected void drawCursor() {}
			
			@Override protected int solvePaletteId() {return Data.Palettes.uiGreen;}
			
			private MenuOption set(ItemType item) {
				this.item = item;
				
				return this;
			}
		}.set(type),
			optionNull, optionNull, optionNull, optionNull);
	}	

/*========================================================================================================================================*/
	
}
