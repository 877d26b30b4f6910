/*
 * Shows another character's inventory for reading only. loadOptions looks up the character by the
 * id given to setTargetId and lists its gemstones, then its supplies. Each becomes a disabled
 * green option whose action does nothing, so the player can only browse and read descriptions.
 * Unlike the steal and hook menus, it adds no coin entry and offers no SELECT instruction.
 */
package game.ui.screen.play.item;

import game.Data;
import game.Game;
import game.map.character.Inventory;

import java.util.ArrayList;
import java.util.List;

public class LookInventoryMenu
extends GenericItemMenu {
/*========================================================================================================================================*/
	
	public LookInventoryMenu(int x, int y) {
		super(x, y, "INVENTORY");
	}

/*========================================================================================================================================*/
	
	private int targetCid;

	public void setTargetId(int cid) {targetCid = cid;}

/*========================================================================================================================================*/
	
	@Override
	protected void instructions() {
		super.instructions();
		
		instructions.add((byte) 7, "MENU");
		instructions.add((byte) 8, "CHAT");
		
		instructions.add((byte) 0, "PREVIOUS");
		instructions.add((byte) 5, "CANCEL");
		instructions.add((byte) 1, "NEXT");
	}

/*========================================================================================================================================*/	
	
	@Override
	protected void loadOptions() {
		// An unknown id leaves the menu empty.
		game.map.character.Character character = Game.match.getRoster().findClientCharacter(targetCid);
		if (character == null)
			return;
		List<Inventory.Supply> items = new ArrayList<>();
		items.addAll(character.getInventory().getGemstones());
		items.addAll(character.getInventory().getSupplies());
		
		// Returning early also skips select(0), which needs at least one option.
		if (items.isEmpty())
			return;
		
		for (int i = 0; i < items.size(); i ++) {
			add(new ItemMenuOption(this,
					x + width / 2 - items.get(i).type.name.length() * 8 / 2,
					y + 20,
					items.get(i).type.name, false) {

				@Override protected GenericItemMenu getItemMenu() {return LookInventoryMenu.this;}

				@Override public void action() {}
				
				@Override protected int solvePaletteId() {return Data.Palettes.uiGreen;}
			}.set(items, i), getOptionCount() - 1, getOptionCount() + 1,
				optionNull, optionNull);
		}
		
		// Selects the first entry so the strip and its description show as soon as the menu opens.
		select(0);
	}
	
/*========================================================================================================================================*/
	
}
