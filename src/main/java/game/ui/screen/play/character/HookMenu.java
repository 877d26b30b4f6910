/*
 * Lets the player pick a non-monster neighbour to pickpocket. A target with no supplies and zero
 * score is disabled. Choosing an enabled target passes its id to the child HookItemMenu, which is
 * shown and focused while this menu keeps drawing beneath it. Backing out reloads the play menu's
 * options first.
 */
package game.ui.screen.play.character;

import game.Game;
import game.constant.Team;
import game.map.character.Character;
import game.ui.UIContainer;
import game.ui.screen.play.item.HookItemMenu;

import java.util.ArrayList;
import java.util.List;

public class HookMenu extends GenericCharacterMenu {
	private HookItemMenu itemMenu;
	
	public HookMenu(int x, int y) {
		super(x, y, "Pickpocket who?");
		
		// The item menu receives this menu as a reference.
		this.itemMenu = new HookItemMenu(88, 84, this);
		setChildren(new UIContainer[] { itemMenu });
	}
	
	public void back() {
		Game.playScreen.getPlayMenu().reloadOptions();
		super.back();
	}

	public boolean render() {
		if(!super.render()) return false;
		itemMenu.render();
		return true;
	}
	
	@Override
	protected void instructions() {
		super.instructions();
		
		instructions.add((byte)7, "MENU");
		instructions.add((byte)8, "CHAT");
		instructions.add((byte)0, "PREVIOUS");
		instructions.add((byte)1, "NEXT");
		instructions.add((byte)4, "SELECT");
		instructions.add((byte)5, "CANCEL");
	}
	
	@Override
	protected void loadOptions() {
		List<Character> targets = new ArrayList<Character>();
		
		for(Character neighbour : Game.match.getNeighbours())
			if(neighbour.getTeam() != Team.monster) targets.add(neighbour);
		
		for(int i = 0; i < targets.size(); i++) {
			boolean canHook = true;
			// Either supplies or a nonzero score is enough to make a target selectable.
			if(targets.get(i).getInventory().hasSupplies() == false &&
				targets.get(i).getPlayer().getScore() == 0)
				canHook = false;
		
			add(new CharacterMenuOption(this, x + width / 2 - targets.get(i).getName().length() * 8 / 2,
				y + 8 + 12, targets.get(i).getName(), canHook) {
				protected GenericCharacterMenu getCharacterMenu() {
					return HookMenu.this;
				}
		
				public void action() {
					super.action();
					itemMenu.setTargetId(target.getCid());
					itemMenu.show();
					itemMenu.focus();
				} }.set(targets, i), getOptionCount() - 1, getOptionCount() + 1, optionNull, optionNull);
		}
		
		select(0);
	}
}
