/*
 * Lists the characters standing on one cell and lets the player look at their items. setCell must
 * be given the cell before options are loaded. loadOptions builds one option per matching
 * character. Selecting an option shows that character's team name in the header, and activating it
 * points the child LookInventoryMenu at the character's id, then shows and focuses it. render
 * draws this menu first and the inventory after it, so the inventory appears on top of the list.
 */
package game.ui.screen.play.character;

import engine.kernel.type.geometry.IntPoint2d;

import game.Game;
import game.ui.UIContainer;
import game.ui.screen.play.item.LookInventoryMenu;

import java.util.ArrayList;
import java.util.List;

public class LookCharacterMenu
extends GenericCharacterMenu {
/*========================================================================================================================================*/
	
	public LookCharacterMenu(int x, int y) {
		super(x, y, "");
		
		enableCurtain();
		
		// The inventory menu is registered as a child so it takes part in this menu's container
		// handling; it has no target until an option is activated.
		inventoryMenu = new LookInventoryMenu(88, 84);
		cell = new IntPoint2d();
		
		setChildren(new UIContainer[]{inventoryMenu});
	}
	
/*========================================================================================================================================*/
	
	private LookInventoryMenu inventoryMenu;
	private IntPoint2d cell;
	
	/**
	 * Only copies the coordinates into the existing point, so loadOptions sees the new cell the
	 * next time options are loaded.
	 */
	public void setCell(int cx, int cy) {
		cell.setCoordinates(cx,  cy);
	};

/*========================================================================================================================================*/	
	
	@Override public boolean render() {
		// When the base render reports false nothing is drawn, and that includes the child
		// inventory.
		if (!super.render())
			return false;
		
		inventoryMenu.render();
		
		return true;
	}

/*========================================================================================================================================*/
	
	@Override
	protected void instructions() {
		super.instructions();
		
		instructions.add((byte) 7, "MENU");
		instructions.add((byte) 8, "CHAT");
		
		instructions.add((byte) 0, "PREVIOUS");
		instructions.add((byte) 1, "NEXT");
		instructions.add((byte) 4, "SELECT");
		instructions.add((byte) 5, "CANCEL");
	}
	
/*========================================================================================================================================*/
	
	@Override
	protected void loadOptions() {
		List<game.map.character.Character> targets = new ArrayList<>();
		// Keeps each cave character whose equals(cell) is true, in cave order.
		for (game.map.character.Character character : Game.match.getCave().getCharacters())
			if (character.equals(cell))
				targets.add(character);
		
		for (int i = 0; i < targets.size(); i ++) {
			// The name is centred at 8 units per character: a width of 128 and the name "Ann" give
			// x + 64 - 12 = x + 52. The option is enabled only when the character's inventory is
			// non-empty. Both counts are read before the option is added, so they are one below
			// and one above the count at that moment.
			add(new CharacterMenuOption(this,
					x + width / 2 - targets.get(i).getName().length() * 8 / 2,
					y + 20, targets.get(i).getName(), !targets.get(i).getInventory().isEmpty()) {

				@Override
				protected GenericCharacterMenu getCharacterMenu() {return LookCharacterMenu.this;}

				@Override
				public void action() {
					super.action();
					
					inventoryMenu.setTargetId(target.getCid());
					inventoryMenu.show();
					inventoryMenu.focus();
				}
					
				@Override
				public void select() {
					super.select();
					
					// Centres the team name the same way as the option captions, keeping the
					// header's current y.
					LookCharacterMenu.this.header.setValue(target.getTeam().name);
					LookCharacterMenu.this.header.setCoordinates(
							LookCharacterMenu.this.x
							+ LookCharacterMenu.this.width / 2
							- target.getTeam().name.length() * 8 / 2,
							LookCharacterMenu.this.header.y);
					LookCharacterMenu.this.headerPalette = target.getTeam().textPalette;
				}
			}.set(targets, i), getOptionCount() - 1, getOptionCount() + 1,
			optionNull, optionNull);
		}
	}
	
/*========================================================================================================================================*/
	
}
