/*
 * Lets the player pick what to steal from a target player. loadOptions gathers the target's
 * gemstones and supplies, plus a coin entry capped at 25 when the score is non-zero, and makes one
 * option per entry. Activating an option hides this menu and the play-screen menu, then sends a
 * steal request with the target id and the item type. It works like HookItemMenu but sends a fight
 * request and has no parent menu to close.
 */
package game.ui.screen.play.item;

import game.Game;
import game.constant.ItemType;
import game.map.character.Inventory;
import game.match.Player;
import game.netcode.ClientFightNetcode;

import java.util.ArrayList;
import java.util.List;

public class StealMenu
extends GenericItemMenu {
/*========================================================================================================================================*/
	
	public StealMenu(int x, int y) {
		super(x, y, "Steal what?");
	}

/*========================================================================================================================================*/
	
	private int targetCid;
	
	public void setTargetId(int cid) {targetCid = cid;}

/*========================================================================================================================================*/
	
	@Override protected void instructions() {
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
		Player target = Game.match.getRoster().findPlayerByCid(targetCid);
		// A missing player or character leaves the menu with no options.
		if (target == null || target.getCharacter() == null)
			return;
		List<Inventory.Supply> items = new ArrayList<>();
		items.addAll(target.getCharacter().getInventory().getGemstones());
		items.addAll(target.getCharacter().getInventory().getSupplies());
		
		// A score of 40 yields an entry of 25 coins, and a score of 10 yields 10.
		if (target.getScore() != 0)
			items.add(new Inventory.Supply(ItemType.coin, Math.min(target.getScore(), 25)));
		
		if (items.isEmpty())
			return;
		
		for (int i = 0; i < items.size(); i ++) {
			add(new ItemMenuOption(this,
					x + width / 2 - items.get(i).type.name.length() * 8 / 2,
					y + 20,
					items.get(i).type.name) {

				@Override protected GenericItemMenu getItemMenu() {return StealMenu.this;}

				@Override
				public void action() {
					super.action();
					
					// Both menus are closed before the request goes out; the request carries only
					// the type, not the quantity.
					StealMenu.this.hide();
					Game.playScreen.hideMenu();
					
					Game.clientSend(ClientFightNetcode.createStealRequest(targetCid, supply.type));
				}
			}.set(items, i), getOptionCount() - 1, getOptionCount() + 1,
				optionNull, optionNull);
		}
		
		// Opens on the first entry so its icon strip and description show at once.
		select(0);
	}
	
/*========================================================================================================================================*/
	
}
