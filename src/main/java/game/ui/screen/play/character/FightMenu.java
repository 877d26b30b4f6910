/*
 * Lets the player choose a neighbour to fight, listing monsters first and then other characters. A
 * monster is disabled when dead; any other target is disabled when offline, or when dead with no
 * supplies and zero score. Choosing a living target closes the menus and sends a fight request.
 * Choosing a dead one instead opens the child StealMenu for that id, and selecting a dead target
 * switches the header to "STEAL!!".
 */
package game.ui.screen.play.character;

import game.Game;
import game.constant.Team;
import game.map.character.Character;
import game.match.Monster;
import game.netcode.ClientFightNetcode;
import game.ui.UIContainer;
import game.ui.screen.play.item.StealMenu;

import java.util.ArrayList;
import java.util.List;

public class FightMenu extends GenericCharacterMenu {
	private StealMenu stealMenu;
	
	public FightMenu(int x, int y) {
		super(x, y, "Fight who?");
		
		this.stealMenu = new StealMenu(88, 84);
		setChildren(new UIContainer[] { stealMenu });
	}
	
	public void back() {
		// Reloads the play menu's options before returning to it.
		Game.playScreen.getPlayMenu().reloadOptions();
		super.back();
	}

	public boolean render() {
		if(!super.render()) return false;
		// The steal menu draws on top of this menu.
		stealMenu.render();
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
		
		for(Character character : Game.match.getNeighbours())
			if(character.getTeam() == Team.monster) targets.add(character);
		for(Character character : Game.match.getNeighbours())
			if(character.getTeam() != Team.monster) targets.add(character);
		
		for(int i = 0; i < targets.size(); i++) {
			boolean canFight = true;
			// Monster.ownsCid picks which rules apply, separately from the team check used for
			// ordering.
			if(!Monster.ownsCid(targets.get(i).getCid())) {
				if(targets.get(i).getHp() == 0 && targets.get(i).getInventory().hasSupplies() == false &&
					targets.get(i).getPlayer().getScore() == 0)
					canFight = false;
				
				if(!targets.get(i).getPlayer().isOnline()) canFight = false;
			} else {
				if(targets.get(i).getHp() == 0) canFight = false;
			}
			add(new CharacterMenuOption(this, x + width / 2 - targets.get(i).getName().length() * 8 / 2,
				y + 8 + 12, targets.get(i).getName(), canFight) {
				protected GenericCharacterMenu getCharacterMenu() {
					return FightMenu.this;
				}
	
				public void action() {
					super.action();
					// HP is read when the option is activated, not when it was built.
					if(target.getHp() > 0) {
						FightMenu.this.hide();
						Game.playScreen.hideMenu();
						
						Game.clientSend(ClientFightNetcode.createFightRequest(target.getCid()));
					} else {
						stealMenu.setTargetId(target.getCid());
						stealMenu.show();
						stealMenu.focus();
					}
				}
			
				public void select() {
					super.select();
					if(target.getHp() > 0) {
						// Restores the header, because options share one header and a dead target
						// may have changed it.
						setHeader("Fight who?");
					} else {
						setHeader("STEAL!!");
					}
				} }.set(targets, i), getOptionCount() - 1, getOptionCount() + 1, optionNull, optionNull);
		}
		
		select(0);
	}
}
