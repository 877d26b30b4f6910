/*
 * Shows a scrollable list of game servers fetched from a master server, and lets the player pick
 * one to connect to. fetch() clears the list and asks the modem for server rows; its callback adds
 * one row per result, selects the first and calls probeStart(). Probing is sequential:
 * probeStart() probes row 0, and each probed() result fills in that row and sends the next probe
 * until the list ends. select() owns the selection index and the scroll window. Every row's
 * position is set there, so render() relies on select() having run after rows change.
 */
package game.ui;

import engine.kernel.function.Function;
import engine.kernel.function.ObjectFunction;
import engine.kernel.utility.StringUtils;
import engine.network.Modem;
import engine.video.render.Renderable;
import engine.video.render.TextureRegion;

import game.Data;
import game.Game;
import game.Network;
import game.constant.Tiles;

import java.util.ArrayList;

public class Browser extends UIContainer implements Renderable {
	// constants
	public static final int layoutWidth = 232;
	public static final int rowDisplayLimit = 8;
	public static final int scrollTrigger = 3;
	// variables
	private Text nameText = new Text(x + 8, y, "NAME");
	private ArrayList<BrowserRow> rows = new ArrayList<BrowserRow>();
	private int select = 0;
	private int scrollPosition = 0;
	private boolean probing = false;
	private int probeIndex = 0;
	/**
	 * Only the horizontal centring is fixed here; error() sets the vertical position once the area
	 * has text.
	 */
	private TextArea errorTextArea = new TextArea(x + width / 2 - 96, y, 24, 3, 1, 0);
	private boolean error = false;

	private class BrowserRow extends UIContainer {
		// variables
		private Text nameText;
		private Text playerText;
		private Text latencyText;
		private String target;
		private int port;
		private boolean hasPassword;
		private String version;
		private boolean selected;

		public BrowserRow(String target, int port, String name, boolean hasPassword, String version) {
			this.target = target;
			this.port = port;
			this.hasPassword = hasPassword;
			this.version = version;
			this.nameText = new Text(name);
			this.playerText = new Text("?/?", true);
			this.latencyText = new Text("  ?", true);
		}

		public boolean isSelected() {
			return selected;
		}

		public void set(int playerCount, int playerLimit, long latency) {
			// set player text
			playerText.setValue(String.valueOf((playerCount == playerLimit) ? '\u012f' : '\u012e')
					+ String.valueOf(playerCount) + "/" + String.valueOf(playerLimit));

			// set latency text
			char colour = '\u012f';
			if (latency < 200 * 0.999f) {
				colour = '\u0133';
			} else if (latency < 400 * 0.999f) {
				colour = '\u0132';
			} else if (latency < 600 * 0.999f) {
				colour = '\u0131';
			} else if (latency < 800 * 0.999f) {
				colour = '\u0130';
			}
			latencyText.setValue(colour + StringUtils.padSpaceLeft(String.valueOf(latency), 3));
		}

		public void select() {
			selected = true;
		}

		public void unselect() {
			selected = false;
		}

		/**
		 * A failed probe shows 999 with the same prefix as the slowest latency band.
		 */
		public void fail() {
			playerText.setValue("\u012e?/?");
			char colour = '\u012f';
			latencyText.setValue(colour + StringUtils.padSpaceLeft(String.valueOf(999), 3));
		}

		@Override
		public boolean render() {
			nameText.setCoordinates(x + 8, y);
			playerText.setCoordinates(x + 160, y);
			latencyText.setCoordinates(x + 192, y);
			// Rows whose version differs from the game's are drawn in black and never take the
			// selected palette. The selected palette is used only while the browser itself has
			// focus.
			if (version.equals(Game.getInstance().getVersion())) {
				if (Browser.this.isFocused() && isSelected()) {
					Game.palette(Data.Palettes.uiSelectedText);
				} else {
					Game.palette(Data.Palettes.uiInteractiveText);
				}
			} else {
				Game.palette(Data.Palettes.uiBlack);
			}
			nameText.render();
			if (hasPassword) {
				Game.palette(Data.Palettes.uiRed);
				Game.draw(Data.Tilesets.ui.get(Tiles.uiIconLock), x + 144, y);
			}
			playerText.render();
			latencyText.render();

			return true;
		}
	}

	public Browser(int x, int y) {
		// The height fits rowDisplayLimit rows of 12 pixels, here 96.
		super(x, y, layoutWidth, (rowDisplayLimit * 12));
	}

	public String getSelectedTarget() {
		// Both getters index rows directly, so they need a non-empty list with select in range.
		return rows.get(select).target;
	}

	public int getSelectedPort() {
		return rows.get(select).port;
	}

	public boolean isProbing() {
		return this.probing;
	}

	public boolean hasError() {
		return error;
	}

	public int getRowCount() {
		return rows.size();
	}

	public void select(int index) {
		int rowCount = rows.size();
		// unselect old
		if (rowCount > 0) {
			if (select >= 0 && select < rowCount) {
				rows.get(select).unselect();
			}
			// Wraps around at either end. With 5 rows, index -1 gives 4 and index 5 gives 0; this
			// works for any index from -rowCount upward.
			select = (index + rowCount) % rowCount;
			rows.get(select).select();
		}
		// solve scrolling
		if (select < scrollTrigger) {
			scrollPosition = 0;
		} else if (select > (rowCount - scrollTrigger)) {
			scrollPosition = Math.max(rowCount - rowDisplayLimit, 0);
		} else if (select < (scrollPosition + scrollTrigger - 1)) {
			scrollPosition = select - scrollTrigger + 1;
		} else if (select > (scrollPosition + rowDisplayLimit - scrollTrigger)) {
			scrollPosition = select - rowDisplayLimit + scrollTrigger;
		}
		// set row coordinates
		int iCount = Math.min(rowCount - scrollPosition, rowDisplayLimit);
		for (int i = 0; i < iCount; i++) {
			rows.get(i + scrollPosition).setCoordinates(x, y + 12 * i + 12);
		}
	}

	public void add(String target, int port, String name, boolean hasPassword, String version) {
		rows.add(new BrowserRow(target, port, name, hasPassword, version));
	}

	public void probeStart() {
		errorTextArea.clear();
		probing = true;
		probeIndex = 0;
		if (rows.size() > 0) {
			// Only the first probe is sent here; probed() chains the rest.
			Game.clientProbe(rows.get(probeIndex).target, rows.get(probeIndex).port);
		}
	}

	public void probeStop() {
		probing = false;
	}

	/**
	 * Results arriving after probeStop() are ignored. A negative latency marks the probe as
	 * failed. The index is assumed to still match the row list; fetch() stops probing before it
	 * clears the rows.
	 */
	public void probed(int playerCount, int playerLimit, long latency) {
		// Results that arrive after probeStop() or error() are dropped without advancing
		// probeIndex.
		if (!isProbing()) {
			return;
		}
		if (latency >= 0L) {
			rows.get(probeIndex).set(playerCount, playerLimit, latency);
		} else {
			rows.get(probeIndex).fail();
		}
		// probe next
		probeIndex++;
		if (probeIndex < rows.size()) {
			Game.clientProbe(rows.get(probeIndex).target, rows.get(probeIndex).port);
		} else {
			probing = false;
		}
	}

	public void fetch() {
		// Stopping first makes any late probe result return early, before the rows it would index
		// are cleared.
		probeStop();
		probeIndex = 0;
		rows.clear();
		errorTextArea.clear();
		error = false;
		// Two failures give the same message: modemGet returning false at once, or the callback
		// getting null. An empty array is reported separately as no servers.
		if (!Game.modemGet(new ObjectFunction<Modem.ModemRow[]>() {
			@Override
			public void call(Modem.ModemRow[] result) {
				if (result != null) {
					if (result.length > 0) {
						for (Modem.ModemRow row : result) {
							Browser.this.add(row.target, row.port, row.name, row.password, row.version);
						}
						Browser.this.select(0);
						Browser.this.probeStart();
					} else {
						Browser.this.error("No servers found.");
					}
				} else {
					Browser.this.error("Unable to connect to master server.");
				}
			}
		})) {
			error("Unable to connect to master server.");
		}
	}

	public void error(String error) {
		// Messages accumulate until fetch() or probeStart() clears the area. The area is centred
		// vertically in the list and shifted 8 pixels down.
		errorTextArea.add(new Text(error));
		errorTextArea.setCoordinates(errorTextArea.x, y + height / 2 - errorTextArea.height / 2 + 8);
		this.error = true;
		probeStop();
	}

	@Override
	protected void instructions() {
		instructions = new Instructions();
		instructions.add((byte) 2, "");
		instructions.add((byte) 3, "MOVE");
		instructions.add((byte) 4, "SELECT");
		instructions.add((byte) 5, "BACK");
	}

	@Override
	public void focused() {
		super.focused();
		// An empty list cannot hold focus, so focus is handed back straight away; this also guards
		// the rows.get(select) calls in inputPress.
		if (getRowCount() == 0) {
			Game.ui.resetFocus();
		}
	}

	@Override
	public void inputPress(byte port, byte button) {
		switch (button) {
		case 2:
			Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			// Moving one step either way goes through select(), which handles wrap-around and
			// scrolling.
			select(select - 1);
			break;
		case 3:
			Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
			select(select + 1);
			break;
		case 4:
			// Probing stops before connecting. The pending dialog's function stops the client and
			// hides the dialog.
			probeStop();
			Game.playSoundEffect(Data.SoundEffects.menuAction, (byte) 0, true);
			Game.titleScreen.showPending("Connecting...", new Function() {
				@Override
				public void call() {
					Game.clientStop(null);
					Game.titleScreen.hidePending();
				}
			});
			Game.clientQuickStart(rows.get(select).target, rows.get(select).port, Network.connectedCallback,
					Network.hostNotFoundCallback, Network.connectionRefusedCallback, Network.versionMismatchCallback,
					Network.passwordRequiredCallback, Network.passwordMismatchCallback, Network.serverFullCallback,
					Network.unknownErrorCallback, Network.disconnectedCallback);
			break;
		case 5:
			Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte) 0, true);
			Game.ui.resetFocus();
			break;
		}
	}

	@Override
	public boolean render() {
		int rowCount = rows.size();
		// This local x shadows the field. Header icons land at the name position plus 136, then 24
		// and 32 further, so they line up over each row's lock, player and latency columns.
		int x = nameText.x + 128 + 8;

		// render header
		Game.palette(Data.Palettes.uiDefault);
		nameText.render();
		Game.draw(Data.Tilesets.ui.get(Tiles.uiIconLock), x, y);
		TextureRegion region = Data.Tilesets.ui.get(Tiles.uiIconPlayer);
		x += 24;
		Game.draw(region, x, y);
		TextureRegion region1 = Data.Tilesets.ui.get(Tiles.uiIconConnection);
		x += 32;
		Game.draw(region1, x, y);
		// render rows
		int iCount = Math.min(rowCount - scrollPosition, rowDisplayLimit);
		for (int i = 0; i < iCount; i++) {
			rows.get(i + scrollPosition).render();
		}
		// render selector
		if (isFocused() && !rows.isEmpty()) {
			Game.palette(Data.Palettes.uiSelectedText);
			Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), rows.get(select).x, rows.get(select).y);
		}
		// render up/down arrows
		if (rowCount > rowDisplayLimit) {
			Game.palette(Data.Palettes.uiDefault);
			// The arrows blink, shown for 30 of every 60 cycles. The top one shows only when
			// scrolled down, and the bottom one only while rows remain below the window.
			if ((Game.getCycle() % 60) < 30) {
				if (scrollPosition > 0) {
					Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), this.x + width, y + 4, 0, 0, 90f, (byte) 1);
				}
				if (scrollPosition < (rowCount - rowDisplayLimit)) {
					Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), this.x + width, y + height + 8, 0, 0, 90f);
				}
			}
		}
		// render error
		Game.palette(Data.Palettes.uiWhite);
		errorTextArea.render();

		// Button hints are drawn only while the browser has focus.
		if (isFocused() && instructions != null) {
			instructions.render();
		}

		return true;
	}
}
