/*
 * A menu option for picking a character. Each option holds one target plus up to navCount
 * characters before and after it in the list. It draws only while selected, showing its caption,
 * the target's map marker at the parent menu's marker spot with the neighbours' markers beside it,
 * and a four-corner cursor around the target. Selecting it shows the target on the parent's
 * character card. set() must run after construction to fill these fields.
 */
package game.ui.screen.play.character;

import engine.kernel.utility.MathUtils;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.character.Character;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

import java.util.List;

public abstract class CharacterMenuOption extends MenuOption {
	protected Character target;
	/**
	 * Filled from the nearest character outward; rendering stops at the first null.
	 */
	protected Character[] previous;
	protected Character[] next;
	/**
	 * render_x comes from the parent menu when set() runs; render_y is re-read every frame.
	 */
	protected int render_x;
	protected int render_y;
	
	public CharacterMenuOption(Menu parent, int x, int y, String caption, int cursorOffset, boolean enabled) {
		super(parent, x, y, caption, cursorOffset, enabled);
	}
	
	public CharacterMenuOption(Menu parent, int x, int y, String caption, int cursorOffset) {
		this(parent, x, y, caption, cursorOffset, true);
	}
	
	public CharacterMenuOption(Menu parent, int x, int y, String caption, boolean enabled) {
		// Defaults the cursor offset to -8.
		this(parent, x, y, caption, -8, enabled);
	}
	
	public CharacterMenuOption(Menu parent, int x, int y, String caption) {
		this(parent, x, y, caption, -8, true);
	}
	
	protected abstract GenericCharacterMenu getCharacterMenu();
	
	public void select() {
		super.select();
		
		getCharacterMenu().characterCard.setCharacter(target);
	}
	
	public boolean render() {
		// Unselected options draw nothing, which lets every option share one position.
		if(isSelected()) {
			super.render();
			
			render_y = getCharacterMenu().solveMarkerY();
			
			Game.palette(target.getMarker().getMapPalette());
			Game.draw(target.getMarker().getTexture(), render_x, render_y);
			
			for(int i = 0; i < previous.length; i++) {
				if(previous[i] == null) break;
				Game.palette(previous[i].getMarker().getMapPalette());
				// Markers step 16 px outward: with render_x = 100, previous markers sit at 84, 68
				// and 52, and next markers at 116, 132 and 148.
				Game.draw(previous[i].getMarker().getTexture(),
					render_x - GenericCharacterMenu.markerWidth - GenericCharacterMenu.markerWidth * i, render_y);
			}
			
			for(int i = 0; i < next.length; i++) {
				if(next[i] == null) break;
				Game.palette(next[i].getMarker().getMapPalette());
				Game.draw(next[i].getMarker().getTexture(),
					render_x + GenericCharacterMenu.markerWidth + GenericCharacterMenu.markerWidth * i, render_y);
			}
		}
		return true;
	}
	
	protected void drawCursor() {
		// Disabled targets get a black cursor.
		Game.palette(isEnabled() ? Data.Palettes.uiSelectedText : Data.Palettes.uiBlack);
		
		render_y = getCharacterMenu().solveMarkerY();
		
		// Four copies of the cursor tile, 4 px diagonally off the marker on each side, each drawn
		// with a different flip value.
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x - 4, render_y - 4);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x + 4, render_y - 4, (byte)1);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x - 4, render_y + 4, (byte)2);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiCursor), render_x + 4, render_y + 4, (byte)3);
	}
	
	/**
	 * Requires a non-empty list and a valid index.
	 */
	protected MenuOption set(List<Character> characters, int index) {
		this.target = characters.get(index);
		
		// neighbouring markers on each side, stopping once the list wraps back to the target
		previous = new Character[GenericCharacterMenu.navCount];
		for(int i = 0; i < previous.length; i++) {
			// index - (i + 1) goes negative near the start of the list, where % would give a
			// negative index; the next loop only adds, so % is enough there.
			Character nav = characters.get(MathUtils.mod(index - (i + 1), characters.size()));
			// Stopping at the target keeps short lists from repeating: with two characters and
			// index 0, previous gets character 1, then stops because index - 2 wraps back to 0.
			if(nav == null || nav == target) break;
			previous[i] = nav;
		}
		
		next = new Character[GenericCharacterMenu.navCount];
		for(int i = 0; i < next.length; i++) {
			Character nav = characters.get((index + (i + 1)) % characters.size());
			if(nav == null || nav == target) break;
			next[i] = nav;
		}
		
		render_x = getCharacterMenu().solveMarkerX();
		
		return this;
	}
}
