/*
 * Base for the item pickers: a fixed 128 by 56 box with a centred header, an optional four-line
 * description box below it, and a centred icon slot that ItemMenuOption draws into. Whenever
 * descriptions are on, the box is drawn 24 units higher so the description box fits beneath it.
 * origin keeps the unshifted position, so refresh can switch between the two layouts and then
 * reload the options. Subclasses supply loadOptions and instructions; their options call
 * updateDescription when selected and solveIconX or solveIconY when drawing.
 */
package game.ui.screen.play.item;

import engine.kernel.type.geometry.IntPoint2d;

import game.Data;
import game.Game;
import game.constant.ItemType;
import game.ui.Text;
import game.ui.container.Box;
import game.ui.container.menu.Menu;

public abstract class GenericItemMenu
extends Menu {
/*========================================================================================================================================*/
	
	public static final int boxWidth = 128;
	public static final int boxHeight = 56;
	protected static final int quantityOffset = 1;
	protected static final int iconOffsetPreviousX = -16;
	protected static final int iconOffsetNextX = 16;
	protected static final int iconWidth = 16;
	protected static final int iconOffsetBottom = -20;
	
/*========================================================================================================================================*/
	
	public GenericItemMenu(int x, int y, String header) {
		// With descriptions on and y = 100 the box starts at 76; the description box is always
		// placed at y - 24 + 56 = y + 32, which is right under the shifted box.
		super(
				x, Game.getShowDescriptions() ? y - 24 : y, boxWidth, boxHeight, true);
		
		enableCurtain();
		
		origin = new IntPoint2d(x, y);
		
		this.header = new Text(this.x + width / 2 - header.length() * 8 / 2, this.y + 8, header);
		
		descriptionBox = new Box(x, y - 24 + boxHeight, 128, 48);
		descriptionBox.show();
		description = new Text[4];
		// The lines sit 8, 16, 24 and 32 below the top of the description box; x is set later,
		// when text is assigned.
		for (byte i = 0; i < description.length; i ++)
			description[i] = new Text(0, descriptionBox.y + 8 * (i + 1), true);
	};

/*========================================================================================================================================*/
	
	protected IntPoint2d origin;
	
	protected Text header;
	
	public void setHeader(String header) {
		this.header.setValue(header);
		
		updateHeader();
	}

	@Override
	public void setCoordinates(int x, int y) {
		// updateHeader reads header, which is assigned only later in this class's constructor, so
		// the call is skipped until isConstructed reports true.
		super.setCoordinates(x, y);
		
		if (isConstructed())
			updateHeader();
	}

/*========================================================================================================================================*/
	
	protected Box descriptionBox;
	protected Text[] description;
	

/*========================================================================================================================================*/

	@Override
	public void refresh() {
		if (Game.getShowDescriptions()) {
			// Moving the box also re-centres the header through setCoordinates.
			setCoordinates(origin.x, origin.y - 24);
			descriptionBox.show();
		}
		else {
			setCoordinates(origin);
			descriptionBox.hide();
		}
		
		super.refresh();
		// Options are reloaded after the move because their positions are computed from x and y
		// when they are created.
		reloadOptions(true);		
	}

/*========================================================================================================================================*/
	
	@Override public void inputPress(byte port, byte button) {super.inputPress(port, button); Game.playScreen.inputPress(port, button);}
	@Override public void inputRelease(byte port, byte button) {super.inputRelease(port, button); Game.playScreen.inputRelease(port, button);}

/*========================================================================================================================================*/	
	
	@Override
	public boolean render() {
		if (!super.render())
			return false;
		
		Game.palette(Data.Palettes.uiWhite);
		header.render();
		if (descriptionBox.isVisible()) {
			descriptionBox.render();
			
			// The palette is set again because drawing the box may have changed it.
			Game.palette(Data.Palettes.uiWhite);
			for (byte i = 0; i < description.length; i ++)
				description[i].render();
		}
		else return true;
		
		return true;
	}
	
/*========================================================================================================================================*/
	
	protected void updateHeader() {
		header.setCoordinates(x + width / 2 - header.getValue().length() * 8 / 2, y + 8);
	}
	
	/**
	 * Lines after the item's last line are blanked, so a null type clears all four.
	 * type.description must have no more than four lines. Each line is centred in the box at 8
	 * units per character.
	 */
	protected void updateDescription(ItemType type) {
		int line = 0;
		if (type != null) {			
			for (; line < type.description.length; line ++) {
				description[line].setValue(type.description[line]);
				description[line].setCoordinates(
					descriptionBox.x + descriptionBox.width / 2 - description[line].getValue().length() * 8 / 2,
					description[line].y);
			}
		}
		for (; line < description.length; line ++)
			description[line].setValue("");
	}

/*========================================================================================================================================*/
	
	protected static final int navCount = 3;
	
	/**
	 * The icon column is 4 left of the box centre: x + 64 - 4 = x + 60.
	 */
	protected int solveIconX() {return x + width / 2 - 4;}

	/**
	 * With the height of 56 this is y + 36, which is 20 above the bottom edge.
	 */
	protected int solveIconY() {return y + height + iconOffsetBottom;}

/*========================================================================================================================================*/	
	
}
