/*
 * Shows a roster as a framed panel with one row per player slot, and marks whose turn it is. The
 * constructor registers the board with the roster and builds a name text, three counters, a
 * gemstone list and a score for every slot up to the roster's maximum, so no row object is created
 * later. The update methods copy player data from the roster into those objects. Render then draws
 * them by match phase: lobby rows show ready or host icons and the bundle, silver and gold
 * counters, while a started or ended match shows team highlights, gemstones and scores, with
 * status icons and the turn selector drawn last.
 */
package game.ui.container;

import engine.kernel.utility.StringUtils;
import engine.video.Colourmap;
import engine.video.render.Palette;

import game.Data;
import game.Game;
import game.constant.ItemType;
import game.constant.PlayerType;
import game.constant.Team;
import game.constant.Tiles;
import game.map.character.Inventory;
import game.match.Player;
import game.match.Roster;
import game.ui.Counter;
import game.ui.Score;
import game.ui.Text;
import game.ui.UIContainer;

import java.util.ArrayList;

public class Scoreboard extends UIContainer {
	public static final int layoutWidth = 128, layoutHeight = 160;
	/**
	 * Gap in pixels added to the 16-pixel row height, giving a row stride of 18.
	 */
	private static final int lineSpace = 2;
	private static final int highlightOffsetX = 4, highlightWidth = 120, highlightHeight = 16;
	/**
	 * The monster turn bar sits 3 pixels below the selector and is 2 pixels tall, a thin line
	 * rather than the full 16-pixel highlight.
	 */
	private static final int monsterHighlightOffsetY = 3, monsterHighlightHeight = 2;
	private static final int gemstoneWidth = 12;
	
	private Roster roster;
	private Colourmap colourmap;
	private Box box;
	private Text[] names;
	private Counter[] bundleCounters;
	private Counter[] silverCounters;
	private Counter[] goldCounters;
	private GemstoneList[] gemstoneLists;
	private Score[] scores;
	/**
	 * turnIndex is -1 when neither a player nor a monster holds the turn; turnCursorY is only
	 * recomputed when a turn is found.
	 */
	private int turnIndex, turnCursorY;
	private Palette turnPalette;
	/**
	 * True when the turn belongs to a monster, which adds a thin highlight bar under the selector.
	 */
	private boolean turnMonster;
	
	public Scoreboard(int x, int y, Roster roster) {
		super(x, y, layoutWidth, layoutHeight);
		
		// parameters
		this.roster = roster;
		this.roster.setScoreboard(this);
		
		// colourmap
		this.colourmap = new Colourmap(Data.Tilesets.game);
		// Maps each status, roster and item tile to its palette so render can look the palette up
		// from the tile it is about to draw; resting and rested share the rose palette.
		colourmap.set(Game.getPalette(Data.Palettes.rosterHost), Tiles.gameRosterHost);
		colourmap.set(Game.getPalette(Data.Palettes.rosterReadyIcon), Tiles.gameRosterReady);
		colourmap.set(Game.getPalette(Data.Palettes.rosterOffline), Tiles.gameRosterOffline);
		colourmap.set(Game.getPalette(Data.Palettes.rosterSpectatorIcon), Tiles.gameRosterSpectator);
		colourmap.set(Game.getPalette(Data.Palettes.uiTeamDogText), Tiles.gameTeamDog);
		colourmap.set(Game.getPalette(Data.Palettes.uiTeamPonyText), Tiles.gameTeamPony);
		colourmap.set(Game.getPalette(Data.Palettes.uiRose), Tiles.gameStatusResting);
		colourmap.set(Game.getPalette(Data.Palettes.uiRose), Tiles.gameStatusRested);
		colourmap.set(Game.getPalette(Data.Palettes.uiItemDiamond), Tiles.gameItemDiamond);
		colourmap.set(Game.getPalette(Data.Palettes.uiItemEmerald), Tiles.gameItemEmerald);
		colourmap.set(Game.getPalette(Data.Palettes.uiItemRuby), Tiles.gameItemRuby);
		colourmap.set(Game.getPalette(Data.Palettes.uiItemSapphire), Tiles.gameItemSapphire);
		
		// frame
		this.box = new Box(this.x, this.y, width, height);
		box.show();
		
		// display arrays construction
		this.names = new Text[this.roster.getMaxPlayers()];
		this.bundleCounters = new Counter[this.roster.getMaxPlayers()];
		this.silverCounters = new Counter[this.roster.getMaxPlayers()];
		this.goldCounters = new Counter[this.roster.getMaxPlayers()];
		this.gemstoneLists = new GemstoneList[this.roster.getMaxPlayers()];
		this.scores = new Score[this.roster.getMaxPlayers()];
		
		// display objects construction
		for (int i = 0; i < this.roster.getMaxPlayers(); i++) {
			// Rows are 18 pixels apart and each uses two lines: the name at y + 8 + 18i and the
			// counters 8 pixels below; for slot 2 the name sits at y + 44 and the counters at y +
			// 52. The score shares the gold counter's position.
			this.names[i] = new Text(this.x + 16, this.y + 8 + i * (16 + lineSpace), "");
			this.bundleCounters[i] = new Counter(this.x + 32, names[i].y + 8, Data.Palettes.uiIconUse, Tiles.gameActionUse);
			this.silverCounters[i] = new Counter(this.x + 88, bundleCounters[i].y, Data.Palettes.uiMedalSilver, Tiles.gameMedal);
			this.goldCounters[i] = new Counter(this.x + 120, silverCounters[i].y, Data.Palettes.uiMedalGold, Tiles.gameMedal);
			this.gemstoneLists[i] = new GemstoneList();
			this.scores[i] = new Score(this.x + 120, goldCounters[i].y);
		}
		
		// turn indicator initialisation
		this.turnIndex = -1;
		this.turnPalette = null;
		this.turnMonster = false;
	}
	
	/**
	 * Refreshes every occupied slot, re-placing each row from its slot index, and blanks the rest
	 * so values of a player no longer in the roster are not kept.
	 */
	public void updatePlayers() {
		// player updates
		for (int i = 0; i < roster.getPlayerCount(); i++){
			// name
			names[i].setCoordinates(names[i].x, this.y + 8 + i * (16 + lineSpace));					
			// Names are cut to at most 12 characters to fit the row.
			names[i].setValue(StringUtils.toMaxLength(roster.getPlayer(i).getName(), 12));
			
			// bundle counter
			bundleCounters[i].setCoordinates(bundleCounters[i].x, names[i].y + 8);
			bundleCounters[i].setValue(roster.getPlayer(i).getBundle());
			
			// silver medal counter
			silverCounters[i].setCoordinates(silverCounters[i].x, bundleCounters[i].y);
			silverCounters[i].setValue(roster.getPlayer(i).getSilver());
			
			// gold medal counter
			goldCounters[i].setCoordinates(goldCounters[i].x, silverCounters[i].y);
			goldCounters[i].setValue(roster.getPlayer(i).getGold());
			
			// gemstone lists
			gemstoneLists[i].update(roster.getPlayer(i));
			
			// scores
			scores[i].setCoordinates(scores[i].x, goldCounters[i].y);
			scores[i].setValue(roster.getPlayer(i).getScore());
		}
		
		// empty slots
		for (int i = roster.getPlayerCount(); i < roster.getMaxPlayers(); i++) {
			names[i].setValue("");
			bundleCounters[i].setValue(0);
			silverCounters[i].setValue(0);
			goldCounters[i].setValue(0);
			gemstoneLists[i].clear();
			scores[i].setValue(0);
		}
	}
	
	/**
	 * Looks the cid up first among players, then among monsters, using the first element of the
	 * monster index array as the row. A player's cursor is at y + 12 + 18·index and a monster's at
	 * y + 20 + 18·index, 8 pixels lower; index 1 gives y + 30 and y + 38. When neither lookup
	 * matches, the indicator is turned off.
	 */
	public void updateTurn(int turnCid) {
		turnIndex = roster.solvePlayerIndex(turnCid);
		if (turnIndex != -1) {
			turnCursorY = y + 12 + (16 + lineSpace) * turnIndex;
			turnPalette = roster.findClientCharacter(turnCid).getTeam().textPalette;
			turnMonster = false;
		} else {
			int monsterIndex[] = roster.solveMonsterIndex(turnCid);
			if (monsterIndex != null) {
				turnIndex = monsterIndex[0];
				turnCursorY = y + 20 + (16 + lineSpace) * turnIndex;
				turnPalette = Team.monster.textPalette;
				turnMonster = true;
			} else {
				turnIndex = -1;
				turnPalette = null;
				turnMonster = false;
			}
		}
	}
	
	/**
	 * This and the methods below each refresh one kind of value for occupied slots only and leave
	 * row positions unchanged.
	 */
	public void updateBundles() {
		for (int i = 0; i < roster.getPlayerCount(); i++) {
			bundleCounters[i].setValue(roster.getPlayer(i).getBundle());
		}
	}
	
	public void updateMedals() {
		for (int i = 0; i < roster.getPlayerCount(); i++) {
			silverCounters[i].setValue(roster.getPlayer(i).getSilver());
			goldCounters[i].setValue(roster.getPlayer(i).getGold());
		}
	}
	
	public void updateGemstoneLists() {
		for (int i = 0; i < roster.getPlayerCount(); i++) {
			gemstoneLists[i].update(roster.getPlayer(i));
		}
	}
	
	public void updateScores() {
		for (int i = 0; i < roster.getPlayerCount(); i++) {
			scores[i].setValue(roster.getPlayer(i).getScore());
		}
	}
	
	/**
	 * Draws nothing and returns false when the base render returns false; otherwise the frame,
	 * each occupied row, and the turn selector on top.
	 */
	public boolean render() {
		// main
		if (!super.render()) {return false;}
		
		// frame
		box.render();
		
		// player information
		for (int i = 0; i < roster.getPlayerCount(); i++) {
			Player player = roster.getPlayer(i);
			game.map.character.Character character = player.getCharacter();
			// An exception while drawing a row is discarded, which abandons the rest of that row
			// and continues with the next slot.
			try {
				// name
				if (Game.match.isStarted() || Game.match.isEnded()) {
					if (character != null) {
						// highlight
						if (player.isHighlighted()) {
							Game.palette(character.getTeam().highlightPalette);
							// The one-pixel texture is stretched to 120 by 16, starting 4 pixels
							// in from the board's left edge.
							Game.draw(Data.Textures.pixel[0], x + highlightOffsetX, names[i].y, highlightWidth, highlightHeight);
						}
							
						// text
						Game.palette(player.isHighlighted() ? character.getTeam().textPalette : Game.getPalette(Data.Palettes.uiBlack));
					} else {Game.palette(Data.Palettes.rosterSpectatorText);}
				} else {Game.palette(roster.getPlayer(i).isReady() ? Data.Palettes.uiWhite : Data.Palettes.uiBlack);}
				names[i].render();
				
				// marker
				if (roster.getPlayer(i).isReady()) {
					// palettes
					switch (roster.getPlayer(i).getType()) {
						case user:
							if (character != null) {Game.palette(character.getTeam().uiMarkerUserPalette);}
							else {Game.palette(Data.Palettes.uiMarkerLobbyUser);}
							break;
						case computer:
							if (character != null) {Game.palette(character.getTeam().uiMarkerComputerPalette);}
							else {Game.palette(Data.Palettes.uiMarkerLobbyComputer);}
							break;
						default:
							break;
					}
					
					// image
					Game.draw(Data.Tilesets.game.get(roster.getPlayer(i).getIndex(), (byte) 1), names[i].x - 8, names[i].y);
				} else if (roster.getPlayer(i).isSpectating()) {
					Game.palette(colourmap.get(Tiles.gameRosterSpectator));
					Game.draw(Data.Tilesets.game.get(Tiles.gameRosterSpectator), names[i].x - 8, names[i].y);
				}
				
				// game information
				if (Game.match.isStarted() || Game.match.isEnded()) {
					if (character != null) {
						// gemstones
						for (int j = 0; j < gemstoneLists[i].size(); j++) {
							Game.palette(colourmap.get(gemstoneLists[i].get(j).sprite));
							Game.draw(Data.Tilesets.game.get(gemstoneLists[i].get(j).sprite), names[i].x + j * gemstoneWidth, names[i].y + 8);
						}
					}
					
					// score
					if (player.isReady() || player.getScore() > 0) {
						scores[i].render();
					}
				} else {
					// indicator
					if (roster.getPlayer(i).isReady()) {
						// palettes
						if (roster.getPlayer(i).getCid() == 0xFF) {Game.palette(colourmap.get(Tiles.gameRosterHost));}
						else {Game.palette(colourmap.get(Tiles.gameRosterReady));}
						
						// image
						if (roster.getPlayer(i).getCid() == 0xFF) {Game.draw(Data.Tilesets.game.get(Tiles.gameRosterHost), names[i].x + 96, names[i].y);}
						else {Game.draw(Data.Tilesets.game.get(Tiles.gameRosterReady), names[i].x + 96, names[i].y);}
					} else if (roster.getPlayer(i).isSpectating()) {
						// Spectators reuse the ready tile, recoloured with the spectator icon
						// palette.
						Game.palette(Data.Palettes.rosterSpectatorIcon);
						Game.draw(Data.Tilesets.game.get(Tiles.gameRosterReady), names[i].x + 96, names[i].y);
					}
					
					// counters
					bundleCounters[i].render();
					silverCounters[i].render();
					goldCounters[i].render();
				}
				
				// status
				if (!roster.getPlayer(i).isOnline()) {
					if (Game.getCycle() % 60 >= 30){
						Game.palette(colourmap.get(Tiles.gameRosterOffline));
						Game.draw(Data.Tilesets.game.get(Tiles.gameRosterOffline), names[i].x + 96, names[i].y);
					}
				} else if (character != null) {
					// A character with hp left shows its team icon, and teams other than dog and
					// pony get none; a character at zero hp shows the rested or resting icon.
					if (character.getHp() != 0) {
						switch (character.getTeam()) {
							case dog:
								Game.palette(colourmap.get(Tiles.gameTeamDog));
								Game.draw(Data.Tilesets.game.get(Tiles.gameTeamDog), names[i].x + 96, names[i].y);
								break;
							case pony:
								Game.palette(colourmap.get(Tiles.gameTeamPony));
								Game.draw(Data.Tilesets.game.get(Tiles.gameTeamPony), names[i].x + 96, names[i].y);
								break;
							default:
								break;
						}
					} else if (character.isRested()) {
						Game.palette(colourmap.get(Tiles.gameStatusRested));
						Game.draw(Data.Tilesets.game.get(Tiles.gameStatusRested), names[i].x + 96, names[i].y);
					} else {
						Game.palette(colourmap.get(Tiles.gameStatusResting));
						Game.draw(Data.Tilesets.game.get(Tiles.gameStatusResting), names[i].x + 96, names[i].y);
					}
				}
			} catch (Exception exception) {}
		}
		
		// turn indication
		if (turnIndex != -1) {
			// selector
			Game.palette(turnPalette);
			Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), x, turnCursorY);
			
			// highlight for monsters
			if (turnMonster) {
				Game.palette(Data.Palettes.uiTeamMonsterHighlight);
				Game.draw(Data.Textures.pixel[0], x + highlightOffsetX, turnCursorY + monsterHighlightOffsetY, highlightWidth, monsterHighlightHeight);
			}
		}
		
		return true;
	}
	
	/**
	 * Item types of one player's gemstones, rebuilt from scratch on each update; a null player or
	 * character leaves it empty.
	 */
	private class GemstoneList extends ArrayList<ItemType> {
		public void update(Player player) {
			this.clear();
			if (player == null || player.getCharacter() == null) {return;}
			for (Inventory.Supply gemstone : player.getCharacter().getInventory().getGemstones()) {add(gemstone.type);}
		}
	}
}
