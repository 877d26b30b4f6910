/*
 * Runs the in-match shop. The box holds BUY and SELL mode options on top, one option per shop
 * entry below, the player's coins and owned bundle counts, and an optional two-line item
 * description underneath. Picking BUY or SELL switches the mode, and update() re-enables each
 * entry by affordability or ownership. Activating an entry sends a buy or sell request and blocks
 * further trades and backing out until update() runs again. Key input is also forwarded to the
 * play screen, and refresh() re-places the box depending on whether descriptions are shown.
 */
package game.ui.screen.play;

import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.constant.ItemType;
import game.constant.ShopEntry;
import game.constant.Tiles;
import game.netcode.ClientRosterNetcode;
import game.ui.Counter;
import game.ui.Instructions;
import game.ui.Text;
import game.ui.container.Box;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

public class ShopMenu extends Menu {
	public static final int boxWidth = 240;
	public static final int boxHeight = 140;
	private static final int optionIconOffset = -12;
	private static final int optionCursorOffset = -20;
	private static final int valuePadding = 22;
	private static final int optionWidth = 176;
	private static final int descriptionBoxWidth = boxWidth;
	private static final int descriptionBoxHeight = 32;
	/**
	 * Offset from the box corner of the bundle icon, drawn at the right end of the BUY/SELL row.
	 */
	private static final IntPoint2d bundleIconOffset = new IntPoint2d(224, 8);

	private IntPoint2d origin;
	private Counter coinCounter;
	private Counter[] entryCounters;
	private Box descriptionBox;
	private Text[] description;
	/**
	 * True in sell mode; decides both which entries are enabled and which of BUY or SELL is
	 * highlighted.
	 */
	private boolean selling;
	/**
	 * Cleared when a trade request is sent and set again by update(); while false, entry actions
	 * and back() do nothing, so repeated presses cannot send duplicate requests.
	 */
	private boolean updated;
	private Instructions actionInstructions;
	private Instructions listInstructions;
	private StringBuilder sb;
	
	public ShopMenu(int x, int y) {
		// When descriptions are shown, the box is raised by half the description box height (16
		// px) so the menu and the description box together stay centred around y.
		super(x, Game.getShowDescriptions() ? y - descriptionBoxHeight / 2 : y, boxWidth, boxHeight, true);
		
		this.origin = new IntPoint2d(x, y);
		
		this.coinCounter = new Counter(Data.Palettes.uiCoin, Tiles.gameCoin) { protected boolean solveVisible() { return true; } };
		
		this.entryCounters = new Counter[ShopEntry.count];
		for(int i = 0; i < entryCounters.length; i++) {
			entryCounters[i] = new Counter();
		}
		
		// Sits at the bottom edge of the raised box, y - 16 + 140, directly below the menu.
		this.descriptionBox = new Box(x, y - descriptionBoxHeight / 2 + boxHeight, descriptionBoxWidth,
			descriptionBoxHeight);
		descriptionBox.show();
		
		description = new Text[2];
		for(byte i = 0; i < description.length; i++) {
			// The two description lines sit 8 and 16 px below the top of the description box;
			// their x is set when text is assigned.
			description[i] = new Text(0, descriptionBox.y + 8 * (i + 1), true);
		}
		
		setDefaultSelection(0);
		selling = false;
		updated = true;
		
		sb = new StringBuilder();
	}
	
	@Override
	public void setCoordinates(int x, int y) {
		super.setCoordinates(x, y);
		
		// The counter fields may not be assigned yet while the menu is still being constructed, so
		// placing them waits until construction is done.
		if(!isConstructed()) return;
		
		// With cursor offset -20 and option width 176, the coin counter lands at x + 212 on the
		// BUY/SELL row, past the end of the entry captions.
		coinCounter.setCoordinates(this.x + 16 - optionCursorOffset + optionWidth, this.y + 8);
		
		for(int i = 0; i < entryCounters.length; i++) {
			// Each entry counter shares the row of its entry option (28 px down, then 12 px apart)
			// and is anchored at the box's right edge.
			entryCounters[i].setCoordinates(this.x + width, this.y + 28 + i * 12);
		}
	}
	
	private void setSelling(boolean selling) {
		this.selling = selling;
		update();
	}
	
	/**
	 * Refreshes the coin and bundle counters and the enabled state of entry option 2 + i for each
	 * entry i, then releases the trade lock. In sell mode an entry is enabled only while the
	 * player owns at least one bundle of it; in buy mode only while coins cover its price, so 30
	 * coins against a price of 50 disables it. While hidden, nothing is refreshed and updated
	 * keeps its value.
	 */
	public void update() {
		if(!isVisible()) return;
		coinCounter.setValue(Game.match.getClientData().getCoin());
		if(selling) {
			for(byte i = 0; i < ShopEntry.count; i++) {
				entryCounters[i].setValue(Game.match.getClientData().getBundle(ShopEntry.get(i)));
				getOption(2 + i).setEnabled(Game.match.getClientData().getBundle(ShopEntry.get(i)) != 0);
			}
		} else {
			for(byte i = 0; i < ShopEntry.count; i++) {
				entryCounters[i].setValue(Game.match.getClientData().getBundle(ShopEntry.get(i)));
				getOption(2 + i).setEnabled(Game.match.getClientData().getCoin() >= ShopEntry.get(i).value);
			}
		}
		updated = true;
	}
	
	@Override
	public void back() {
		// A pending trade also blocks backing out.
		if(!updated) return;
		
		// Indices 0 and 1 are BUY and SELL, so backing out from them leaves the menu. From an
		// entry, the cursor instead returns to the mode option that matches the current mode.
		if(solveSelected() <= 1) super.back();
		else {
			Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte)0, true);
			select(selling ? 1 : 0);
		}
	}
	
	@Override
	public void refresh() {
		if(Game.getShowDescriptions()) {
			// Same vertical shift as in the constructor, applied to the stored original position
			// so repeated refreshes do not accumulate it.
			setCoordinates(origin.x, origin.y - descriptionBoxHeight / 2);
			descriptionBox.show();
		} else {
			setCoordinates(origin);
			descriptionBox.hide();
		}
		
		super.refresh();
		// Options are rebuilt so they follow the new coordinates.
		reloadOptions(true);
	}
	
	@Override
	public void inputPress(byte port, byte button) {
		super.inputPress(port, button);
		// The menu handles the key first, then the play screen gets it too.
		Game.playScreen.inputPress(port, button);
	}
	
	@Override
	public void inputRelease(byte port, byte button) {
		super.inputRelease(port, button);
		Game.playScreen.inputRelease(port, button);
	}
	
	@Override
	public boolean render() {
		if(!super.render()) return false;
		
		coinCounter.render();
		for(Counter counter : entryCounters) counter.render();
		
		Game.palette(Data.Palettes.uiDefault);
		// A separator crosses the box 16 px from its top, under the BUY/SELL row: a left cap at x,
		// a middle piece stretched from x + 8 over width - 16, and a right cap at x + width - 8.
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepL), x, y + descriptionBoxHeight / 2);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepC), x + descriptionBoxHeight / 4, y + descriptionBoxHeight / 2,
			width - descriptionBoxHeight / 2, Data.Tilesets.ui.getTileHeight());
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepR), x + width - descriptionBoxHeight / 4, y + descriptionBoxHeight / 2);
		
		Game.palette(Data.Palettes.uiIconUse);
		Game.draw(Data.Tilesets.game.get(Tiles.gameActionUse), x + bundleIconOffset.x, y + bundleIconOffset.y);
		
		if(descriptionBox.isVisible()) {
			descriptionBox.render();
			
			Game.palette(Data.Palettes.uiWhite);
			for(byte i = 0; i < description.length; i++) {
				description[i].render();
			}
		}
		
		// Action instructions apply while BUY or SELL is selected, list instructions while an
		// entry is.
		if(isFocused())
			if(solveSelected() < 2) actionInstructions.render();
			else listInstructions.render();
		
		return true;
	}

	@Override
	protected void instructions() {
		actionInstructions = new Instructions();
		actionInstructions.add((byte)7, "MENU");
		actionInstructions.add((byte)8, "CHAT");
		actionInstructions.add((byte)0, "");
		actionInstructions.add((byte)1, "MOVE");
		actionInstructions.add((byte)4, "SELECT");
		actionInstructions.add((byte)5, "BACK");
		
		listInstructions = new Instructions();
		listInstructions.add((byte)7, "MENU");
		listInstructions.add((byte)8, "CHAT");
		listInstructions.add((byte)2, "");
		listInstructions.add((byte)3, "MOVE");
		listInstructions.add((byte)4, "SELECT");
		listInstructions.add((byte)5, "BACK");
	}

	@Override
	protected void loadOptions() {
		int x = this.x + 16;
		int y = this.y + 8;
		
		add(new MenuOption(this, x, y, "BUY") {
			public void action() {
				super.action();
				// Activating BUY jumps the cursor to the first entry, option 2.
				parent.select(2);
			}
			
			public void select() {
				// Merely moving onto BUY switches to buy mode, which re-evaluates which entries
				// are enabled, and clears the description.
				super.select();
				setSelling(false);
				updateDescription(null);
			}
			
			protected int solvePaletteId() {
				// The option for the current mode stays highlighted even when the cursor is
				// elsewhere.
				if(!selling) return Data.Palettes.uiSelectedText;
				return Data.Palettes.uiInteractiveText;
			}
		}, 1, 1, optionNull, optionNull);
		add(new MenuOption(this, x + 40, y, "SELL") {
			public void action() {
				super.action();
				parent.select(2);
			}
			
			public void select() {
				super.select();
				setSelling(true);
				updateDescription(null);
			}
			
			protected int solvePaletteId() {
				if(selling) return Data.Palettes.uiSelectedText;
				return Data.Palettes.uiInteractiveText;
			}
		}, 0, 0, optionNull, optionNull);
		
		x = this.x + 8 - optionCursorOffset;
		y = this.y + 28;
		
		// entry options start at index 2; up/down wrap around within the entry list
		for(int i = 0; i < ShopEntry.count; i++)
			add(new MenuOption(this, x, y + i * 12,
				ShopEntry.get(i).type.name + StringUtils.padDotLeft(ShopEntry.get(i).value,
				valuePadding - ShopEntry.get(i).type.name.length()), optionCursorOffset) {
				// Assigned through set() right after construction, before the option is added.
				ShopEntry entry;
				
				public void action() {
					// Ignored while a trade is pending.
					if(!updated) return;
					Game.playSoundEffect(Data.SoundEffects.menuTrade, (byte)0, true);
					ShopMenu.this.action(entry);
				}
				
				public void select() {
					super.select();
					updateDescription(entry.type);
				}
				
				public boolean render() {
					if(!super.render()) return false;
					
					Game.palette(entry.type.uiPaletteId);
					// The item icon is drawn 12 px left of the caption, and a coin icon is drawn
					// at x + 176, just after the price.
					Game.draw(Data.Tilesets.game.get(entry.type.sprite), this.x - 12, this.y);
					
					Game.palette(Data.Palettes.uiCoin);
					Game.draw(Data.Tilesets.game.get(Tiles.gameCoin), this.x + optionWidth, this.y);
					
					return true;
				}
				
				private MenuOption set(ShopEntry entry) {
					this.entry = entry;
					return this;
				} }.set(ShopEntry.get(i)), optionNull, optionNull, 2 + (i + (ShopEntry.count - 1)) % ShopEntry.count,
					2 + (i + 1) % ShopEntry.count);
		
		// Sets the enabled states before the options are first shown.
		update();
	}
	
	protected void updateDescription(ItemType type) {
		if(type != null) {
			for(int i = 0; i < type.description.length; i += 2) {
				sb.append(type.description[i]);
				sb.append(" ");
				sb.append(type.description[i + 1]);
				
				int line = (int)Math.floor(i / 2f);
				description[line].setValue(sb.toString());
				description[line].setCoordinates(descriptionBox.x + descriptionBox.width / 2 -
					description[line].getValue().length() * 8 / 2, description[line].y);
				
				// Empties the builder so the next line starts fresh.
				sb.setLength(0);
			}
		} else {
			for(int i = 0; i < description.length; i++) {
				description[i].setValue("");
			}
		}
	}
	
	private void action(ShopEntry entry) {
		if(!updated) return;
		// Locks trading until update() runs again.
		updated = false;

		if(selling) Game.clientSend(ClientRosterNetcode.createSellRequest(entry));
		else Game.clientSend(ClientRosterNetcode.createBuyRequest(entry));
	}
}
