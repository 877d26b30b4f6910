/*
 * Base for character-picking menus: a 128 × 56 box with a centred header, a character card
 * attached below it, and the marker positions CharacterMenuOption draws at. Subclasses build one
 * option per target. Key input also reaches the play screen.
 */
package game.ui.screen.play.character;

import engine.video.render.Palette;

import game.Data;
import game.Game;
import game.ui.CharacterCard;
import game.ui.Text;
import game.ui.container.menu.Menu;

public abstract class GenericCharacterMenu extends Menu {
	public static final int boxWidth = 128;
	public static final int boxHeight = 56;
	
	protected static final int markerOffsetPreviousX = -16;
	protected static final int markerOffsetNextX = 16;
	protected static final int markerWidth = 16;
	protected static final int markerOffsetBottom = -20;
	
	protected static final int navCount = 3;
	
	protected Palette headerPalette;
	protected Text header;
	protected CharacterCard characterCard;
	
	public GenericCharacterMenu(int x, int y, String header) {
		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();
		
		this.headerPalette = Game.getPalette(Data.Palettes.uiWhite);
		// Centred for 8-px characters: "Fight who?" has 10 characters, so it starts at x + 64 - 40
		// = x + 24.
		this.header = new Text(this.x + width / 2 - header.length() * 8 / 2, this.y + 8, header);
		
		this.characterCard = new CharacterCard(this.x, this.y + height, true);
		characterCard.show();
	}
	
	public void setHeader(String header) {
		this.header.setValue(header);
		updateHeader();
	}
	
	public void setCoordinates(int x, int y) {
		super.setCoordinates(x, y);
		
		// The header may not exist yet during construction.
		if(!isConstructed()) return;
		
		updateHeader();
	}
	
	public void inputPress(byte port, byte button) {
		super.inputPress(port, button);
		Game.playScreen.inputPress(port, button);
	}
	
	public void inputRelease(byte port, byte button) {
		super.inputRelease(port, button);
		Game.playScreen.inputRelease(port, button);
	}

	public boolean render() {
		if(!super.render()) return false;
		
		Game.palette(headerPalette);
		header.render();
		
		characterCard.render();
		
		return true;
	}
	
	protected void updateHeader() {
		// Re-centres the header for its current text and the box's current position.
		header.setCoordinates(x + width / 2 - header.getValue().length() * 8 / 2, y + 8);
	}
	
	protected int solveMarkerX() {
		// With the box at x = 50, the target marker sits at 50 + 64 - 4 = 110.
		return x + width / 2 - 4;
	}
	
	protected int solveMarkerY() {
		// 20 px above the box bottom, so y + 36.
		return y + height + markerOffsetBottom;
	}
}
