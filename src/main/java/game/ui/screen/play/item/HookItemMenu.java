/*
 * Lets the player choose which item to take from another player with a hook. loadOptions gathers
 * the target's gemstones, then supplies, then a coin entry, and builds one option per entry.
 * Activating an option closes this menu, the parent HookMenu and the play-screen menu, then sends
 * a hook request naming the target and the item type. setTargetId must be called before the
 * options load.
 */
package game.ui.screen.play.item;

import game.Game;
import game.constant.ItemType;
import game.map.character.Inventory;
import game.match.Player;
import game.netcode.ClientItemNetcode;
import game.ui.screen.play.character.HookMenu;

import java.util.ArrayList;
import java.util.List;

public class HookItemMenu
extends GenericItemMenu {
/*========================================================================================================================================*/
	
	private HookMenu parent;
	
	public HookItemMenu(int x, int y, HookMenu parent) {
		super(x, y, "Steal what?");

		// Kept so that activating an option can also close the menu that opened this one.
		this.parent = parent;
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
		// If there is no player or no character, the menu is left without options.
		if (target == null || target.getCharacter() == null)
			return;
		List<Inventory.Supply> items = new ArrayList<>();
		items.addAll(target.getCharacter().getInventory().getGemstones());
		items.addAll(target.getCharacter().getInventory().getSupplies());
		
		// The coin entry stands for score, capped at 25: a score of 40 offers 25 coins, and a
		// score of 7 offers 7.
		if (target.getScore() != 0)
			items.add(new Inventory.Supply(ItemType.coin, Math.min(target.getScore(), 25)));
		
		// Returning here also skips select(0), which would have nothing to select.
		if (items.isEmpty())
			return;
		
		for (int i = 0; i < items.size(); i ++) {
			add(new ItemMenuOption(this,
					x + width / 2 - items.get(i).type.name.length() * 8 / 2,
					y + 20,
					items.get(i).type.name) {

				@Override protected GenericItemMenu getItemMenu() {return HookItemMenu.this;}

				@Override
				public void action() {
					super.action();
					
					// The menus are closed before the request is sent; the request carries only
					// the item type, not the quantity.
					HookItemMenu.this.hide();
					HookItemMenu.this.parent.hide();
					Game.playScreen.hideMenu();
					
					Game.clientSend(ClientItemNetcode.createUseHookRequest(targetCid, supply.type));
				}
			}.set(items, i), getOptionCount() - 1, getOptionCount() + 1,
					optionNull, optionNull);
		}
		
		// Starts the selection on the first entry so its description and neighbours show at once.
		select(0);	
	}
	
/*========================================================================================================================================*/
	
}
