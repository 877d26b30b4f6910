/*
 * Lets the player pick whom to heal with a bandage. The targets are themselves when not at full
 * HP, then every neighbour that is not a monster. Each target becomes one option, enabled only
 * while the target is alive and hurt. Choosing it closes this menu and the play menu and sends a
 * use-bandage request for the target's id.
 */
package game.ui.screen.play.character;

import game.Game;
import game.constant.Team;
import game.map.character.Character;
import game.netcode.ClientItemNetcode;

import java.util.ArrayList;
import java.util.List;

public class BandageMenu extends GenericCharacterMenu {
	public BandageMenu(int x, int y) {
		super(x, y, "Heal who?");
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
		
		if(Game.match.getSelf().getCharacter().getHp() !=
			Game.match.getSelf().getCharacter().getMaxHp())
			targets.add(Game.match.getSelf().getCharacter());
		for(Character neighbour : Game.match.getNeighbours())
			if(neighbour.getTeam() != Team.monster)
				targets.add(neighbour);
		
		for(int i = 0; i < targets.size(); i++) {
			// Dead (0 HP) or unhurt targets are still listed, but disabled.
			boolean canUse = targets.get(i).getHp() != 0 && targets.get(i).getHp() != targets.get(i).getMaxHp();
			add(new CharacterMenuOption(this, x + width / 2 - targets.get(i).getName().length() * 8 / 2,
				y + 8 + 12, targets.get(i).getName(), canUse) {
				protected GenericCharacterMenu getCharacterMenu() {
					return BandageMenu.this;
				}
				
				public void action() {
					super.action();
					
					BandageMenu.this.hide();
					Game.playScreen.hideMenu();
					
					Game.clientSend(ClientItemNetcode.createUseBandageRequest(target.getCid()));
				} }.set(targets, i), getOptionCount() - 1, getOptionCount() + 1, optionNull, optionNull);
		}
		
		select(0);
	}
}
