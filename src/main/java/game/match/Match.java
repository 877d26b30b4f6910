/*
 * Runs one match through its phases. open shows the island Opening, start switches to cave play,
 * and end plus queueEnding lead into the Ending; reset and cancel go back to the menu. The flags
 * opened, started and ended decide what render draws, and clear sets all three back to false. One
 * shared Fade holds every palette the match draws with, so one fade call tints characters, cave,
 * markers and island together. On the host it also owns ServerData and an AIManager, which reset
 * uses to pay out coins. Parts are added to and removed from the game loop with Game.include and
 * exclude, and included and excluded do the same for the parts the match always owns.
 */
package game.match;

import engine.kernel.Timer;
import engine.kernel.function.Function;
import engine.video.Fade;
import engine.video.render.Palette;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.ai.AIManager;
import game.constant.IslandTheme;
import game.constant.ItemType;
import game.constant.MonsterType;
import game.constant.Team;
import game.function.TimedFunctionHandler;
import game.map.Bubble;
import game.map.cave.Cave;
import game.map.character.Character;
import game.map.island.Island;
import game.netcode.ServerRosterNetcode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Match extends TimedFunctionHandler implements Renderable {

	/**
	 * Step passed to Game.fadeToSoundTrack when end fades the music out.
	 */
	private static final float		musicFadeStep		= 1f / 100f;

	// 	x			y			width	height
	private static final float		borderBottomX		= 0;
	/**
	 * The strip starts at y 224, just below the 224-pixel-high Opening area. drawBorders draws it
	 * in every phase.
	 */
	private static final float		borderBottomY		= 224;
	private static final float		borderBottomWidth	= 432;
	private static final float		borderBottomHeight	= 16;

	/**
	 * Sorts by gold count, highest first, then by silver, highest first, then by name in ascending
	 * order. Example: A with 2 gold and B with 1 gold and 5 silver gives 1 - 2 = -1, so A comes
	 * first. reset uses this to reorder the roster.
	 */
	public final static Comparator<Player> medalComparator = new Comparator<Player>() {

		@Override
		public int compare(Player player1, Player player2) {
			if (player1.getGold() == player2.getGold()) {
				if (player1.getSilver() == player2.getSilver()) {
					return player1.getName().compareTo(player2.getName());
				} else {
					return player2.getSilver() - player1.getSilver();
				}
			} else {
				return player2.getGold() - player1.getGold();
			}
		}

	};

	private String						key;
	/**
	 * The local player. initialize uses its character for the play screen cursors, so it must be
	 * set before open or quickstart.
	 */
	private Player						self;

	private Cave						cave;
	private Camera						camera;
	private Opening						opening;
	private Ending						ending;

	private Roster						roster;
	/**
	 * Indexed by ItemType.id, so gemstone ids must be 0 to 3. initialize sets every slot to
	 * Team.none.
	 */
	private Team[]						gemstoneTeams;
	/**
	 * Holds the result of updateNeighbours. The same list instance is cleared and refilled, never
	 * replaced.
	 */
	private List<Character>				neighbours;

	/**
	 * render checks started first, then ended, then opened. The flags are not exclusive: after
	 * end, started and ended are both true.
	 */
	private boolean						opened					= false;
	private boolean						started					= false;
	private boolean						ended					= false;

	/**
	 * offsetTimer drives offsetCharacter and endTimer drives queueEnding. Both only tick while the
	 * match is included.
	 */
	private Timer						offsetTimer;
	private Timer						endTimer;

	/**
	 * While false, render draws nothing and returns false.
	 */
	private boolean						rendering				= true;
	private Fade						fade;

	private Bubble						bubble;
	private ClientData					clientData;
	private ServerData					serverData;
	private AIManager					aiManager;

	//----------------------------------------------------------------------------------------------

	public Match() {
		this.roster = new Roster(8);
		this.gemstoneTeams = new Team[4];
		this.neighbours = new ArrayList<Character>();

		this.offsetTimer = new Timer();
		this.endTimer = new Timer();

		this.fade = new Fade();
		// Every palette drawn during the match is registered with the shared fade so that fade
		// steps apply to it. Palettes created later go through addFadePalette.
		this.fade.addPalettes(new Palette[] {
				//characters
				Game.getPalette(Data.Palettes.characterDefault),
				//cave
				Game.getPalette(Data.Palettes.caveBackground),
				Game.getPalette(Data.Palettes.caveBounds1),
				Game.getPalette(Data.Palettes.caveBounds0),
				//markers
				Game.getPalette(Data.Palettes.mapMarkerNoneUser),
				Game.getPalette(Data.Palettes.mapMarkerNoneComputer),
				Game.getPalette(Data.Palettes.mapMarkerDogUser),
				Game.getPalette(Data.Palettes.mapMarkerDogComputer),
				Game.getPalette(Data.Palettes.mapMarkerPonyUser),
				Game.getPalette(Data.Palettes.mapMarkerPonyComputer),
				Game.getPalette(Data.Palettes.mapMarkerMonsterComputer),
				//gemstone particles
				Game.getPalette(Data.Palettes.caveGlimmerDiamond),
				Game.getPalette(Data.Palettes.caveGlimmerEmerald),
				Game.getPalette(Data.Palettes.caveGlimmerRuby),
				Game.getPalette(Data.Palettes.caveGlimmerSapphire),
				//map
				Game.getPalette(Data.Palettes.mapShine),
				Game.getPalette(Data.Palettes.mapSpirit),
				Game.getPalette(Data.Palettes.mapBubbleTalk),
				Game.getPalette(Data.Palettes.mapBubbleLook),
				Game.getPalette(Data.Palettes.mapBubbleItem),
				Game.getPalette(Data.Palettes.mapShadow),
				//island
				Game.getPalette(Data.Palettes.islandRaft),
				Game.getPalette(Data.Palettes.islandBannerDog),
				Game.getPalette(Data.Palettes.islandBannerPony),
		});
		// Item types whose mapPaletteId is -1 have no map palette and are skipped.
		for (ItemType type : ItemType.values())
			if (type.mapPaletteId != -1)
				this.fade.addPalette(Game.getPalette(type.mapPaletteId));
		for (MonsterType type : MonsterType.values()) {
			this.fade.addPalette(Game.getPalette(type.bodyPaletteId));
			this.fade.addPalette(Game.getPalette(type.hairPaletteId));
		}
		for (IslandTheme theme : IslandTheme.values()) {
			this.fade.addPalette(Game.getPalette(theme.cavePaletteId));
			this.fade.addPalette(Game.getPalette(theme.entrancePaletteId));
			this.fade.addPalette(Game.getPalette(theme.dustPaletteId));
			this.fade.addPalette(Game.getPalette(theme.foliagePaletteId));
			this.fade.addPalette(Game.getPalette(theme.beachPaletteId));
			this.fade.addPalette(Game.getPalette(theme.waterPaletteId));
		}

		this.bubble = new Bubble();

		this.clientData = new ClientData();
		// Only the host gets serverData and aiManager. They stay null on clients, which is why
		// resetServerData, included, excluded and reset check them first.
		if (Game.isHost()) {
			this.serverData = new ServerData();
			this.aiManager = new AIManager();
		}
	}

	//----------------------------------------------------------------------------------------------

	public Roster getRoster() {
		return this.roster;
	}

	public Team getGemstoneTeam(ItemType gemstone) {
		// Throws ArrayIndexOutOfBoundsException for a gemstone id outside 0 to 3.
		return this.gemstoneTeams[gemstone.id];
	}

	public String getKey() {
		return this.key;
	}

	public Player getSelf() {
		return this.self;
	}

	public boolean isOpened() {
		return this.opened;
	}

	public boolean isStarted() {
		return this.started;
	}

	public boolean isEnded() {
		return this.ended;
	}

	public Cave getCave() {
		return this.cave;
	}

	public Camera getCamera() {
		return this.camera;
	}

	public Ending getEnding() {
		return this.ending;
	}

	public List<Character> getNeighbours() {
		return this.neighbours;
	}

	public ClientData getClientData() {
		return this.clientData;
	}

	public ServerData getServerData() {
		return this.serverData;
	}

	public AIManager getAIManager() {
		return this.aiManager;
	}

	//----------------------------------------------------------------------------------------------

	public void setGemstoneTeam(ItemType gemstone, Team team) {
		this.gemstoneTeams[gemstone.id] = team;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSelf(Player self) {
		this.self = self;
	}

	public void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	public void setBubblePlayer(Player player) {
		this.bubble.setPlayer(player);
	}

	//----------------------------------------------------------------------------------------------

	public boolean solveInProgress() {
		// True only from start or quickstart until end or clear.
		if (this.isStarted() && !this.isEnded())
			return true;
		else
			return false;
	}

	//----------------------------------------------------------------------------------------------

	public void updateNeighbours(Character self) {
		// Works on a copy of the cave's character list, so the cave list itself is not changed.
		ArrayList<Character> characters = new ArrayList<Character>(Game.match.getCave().getCharacters());

		// remove(Object) drops the first element equal to self. The backward loop then keeps only
		// elements that Character.equals reports equal to self. Walking from the end keeps the
		// remaining indices valid while elements are removed.
		characters.remove(self);
		for (int c = characters.size() - 1; c >= 0; c--)
			if (!characters.get(c).equals(self))
				characters.remove(c);

		this.neighbours.clear();
		for (Character character : characters)
			this.neighbours.add(character);

		// Visible menus are reloaded so their options match the new neighbour list.
		if (Game.playScreen.getPlayMenu().isVisible())
			Game.playScreen.getPlayMenu().reloadOptions(true);
		if (Game.playScreen.getLookCharacterMenu().isVisible())
			Game.playScreen.getLookCharacterMenu().reloadOptions(true);
	}

	public void addFadePalette(Palette palette) {
		this.fade.addPalette(palette);
	}

	//----------------------------------------------------------------------------------------------

	public void open(Cave cave, Island island) {
		// Repeated calls are ignored until clear resets opened.
		if (this.opened)
			return;

		// All four channel volumes go back to full, because cancel and reset mute the pulse and
		// triangle channels for the menu track.
		Game.stopSoundTrack();
		Game.setSoundTrackPulse1Volume(1f);
		Game.setSoundTrackPulse2Volume(1f);
		Game.setSoundTrackTriangleVolume(1f);
		Game.setSoundTrackNoiseVolume(1f);
		Game.playSoundTrack(Data.SoundTracks.opening);

		// initialize runs first so the cave, characters and Ending exist before the Opening plays.
		this.initialize(cave);
		// The Opening shares the match fade, so its fade-out also leaves the cave palettes faded
		// until start fades them in.
		this.opening = new Opening(0, 0, 304, 224, island, this.fade);
		Game.include(this.opening);
		this.opening.start();

		this.opened = true;
	}

	/**
	 * Removes the Opening, switches to the cave theme's soundtrack and fades back in.
	 */
	public void start() {
		if (this.started)
			return;
		this.started = true;
		Game.exclude(this.opening);
		this.opening = null;

		this.cave.updateSoundTrackVolumes();
		Game.playSoundTrack(this.cave.getTheme().soundTrackId);

		this.fade.in(2);
	}

	/**
	 * Enters cave play directly, without the Opening or a fade. It is refused once open or start
	 * has run.
	 */
	public void quickstart(Cave cave) {
		if (this.opened || this.started)
			return;
		this.initialize(cave);
		this.started = true;

		this.cave.updateSoundTrackVolumes();
		Game.playSoundTrack(this.cave.getTheme().soundTrackId);
	}

	/**
	 * started stays true, so render keeps drawing the cave until queueEnding's fade calls clear.
	 */
	public void end() {
		Game.playScreen.hideMenu();
		this.ended = true;
		Game.fadeToSoundTrack(-1, musicFadeStep);
	}

	/**
	 * After 3 * 60 ticks of endTimer, it fades out and clears the cave, then fades in and starts
	 * the Ending.
	 */
	public void queueEnding() {
		this.endTimer.start(3 * 60, new Function() {

			@Override
			public void call() {
				Game.playScreen.getTurnCard().setCharacter(null);
				Game.playScreen.getTurnCard().setAlt(true);

				fade.out((byte) 1, 2, new Function() {

					@Override
					public void call() {
						// Stops here if the play screen was torn down during the fade.
						if (Game.playScreen == null)
							return;

						// clear sets ended to false, so ended must be set after it or render would
						// draw nothing.
						clear();
						ended = true;

						Game.stopSoundTrack();

						fade.in(15, new Function() {

							@Override
							public void call() {
								ending.start();
							}

						});
					}

				});
			}

		});
	}

	/**
	 * Tears everything down without an Ending. It clears the cave and state, removes the Opening
	 * and Ending from the loop, clears the roster's match data and returns to the menu track with
	 * only the noise channel audible.
	 */
	public void cancel() {
		this.clear();

		if (this.opening != null) {
			Game.exclude(this.opening);
			this.opening = null;
		}

		if (this.ending != null) {
			Game.exclude(this.ending);
			this.ending = null;
		}

		this.roster.clearScores();
		this.roster.clearCharacters();
		this.roster.clearMonsters();

		Game.playSoundTrack(Data.SoundTracks.menu);
		Game.setSoundTrackPulse1Volume(0f);
		Game.setSoundTrackPulse2Volume(0f);
		Game.setSoundTrackTriangleVolume(0f);
		Game.setSoundTrackNoiseVolume(1f);

		Game.playScreen.clearPopups();
		Game.playScreen.showPopup("Not enough players.");
		Game.playScreen.showPopup("Match cancelled.");

		Game.playScreen.getTurnCard().hide();
		Game.playScreen.getTurnCard().setAlt(false);
		Game.playScreen.showMenu();
	}

	/**
	 * Only runs after the match has ended. On the host, each player's bundle is emptied and its
	 * new size is sent to everyone. The player's score is then added to their coins and the result
	 * is sent to that player alone, and the AI then shops.
	 */
	public void reset() {
		if (!this.ended)
			return;

		if (this.serverData != null) {
			for (Player player : this.roster.getPlayers()) {
				ServerData.ClientStorage storage = this.serverData.fetchStorage(player.getCid());
				storage.getBundle().clear();
				Game.serverSendAll(ServerRosterNetcode.createBundle(player.getCid(), storage.getBundle().size()));
				Game.serverSend(player.getCid(), ServerRosterNetcode.createCoin(storage.addCoin(player.getScore())));
			}

			this.aiManager.shop();
		}

		Game.playScreen.getTurnCard().setCharacter(null);
		// The roster rebuild and the menu switch happen only once the fade-out has finished.
		this.fade.out((byte) -1, 15, new Function() {

			@Override
			public void call() {
				ended = false;

				roster.clearScores();
				roster.clearCharacters();
				roster.clearMonsters();

				Game.playScreen.getScoreboard().updateMedals();

				// The players are copied first because roster.clear would empty the source before
				// sorting.
				ArrayList<Player> players = new ArrayList<Player>();
				for (Player player : Game.match.getRoster().getPlayers())
					players.add(player);
				Game.match.getRoster().clear();
				players.sort(medalComparator);

				// Indexes are reassigned in medal order. Example: the player with the most gold
				// gets index 0.
				for (byte p = 0; p < players.size(); p++) {
					players.get(p).setHighlighted(false);
					players.get(p).setIndex(p);
					Game.match.getRoster().addPlayer(players.get(p));
				}

				Game.playSoundTrack(Data.SoundTracks.menu);
				Game.setSoundTrackPulse1Volume(0f);
				Game.setSoundTrackPulse2Volume(0f);
				Game.setSoundTrackTriangleVolume(0f);
				Game.setSoundTrackNoiseVolume(1f);

				fade.in(2, new Function() {

					@Override
					public void call() {
						Game.playScreen.getTurnCard().hide();
						Game.playScreen.getTurnCard().setAlt(false);
						Game.playScreen.showMenu();
					}

				});
				// The Ending is removed right after the fade-in is scheduled, not when the fade-in
				// finishes.
				Game.exclude(ending);
				ending = null;
			}

		});
	}

	/**
	 * Both calls are null-checked because clients have neither object. clear calls this on every
	 * teardown.
	 */
	public void resetServerData() {
		if (this.aiManager != null)
			this.aiManager.resetAll();
		if (this.serverData != null)
			this.serverData.reset();
	}

	//----------------------------------------------------------------------------------------------

	public void offsetCharacter(final Character character) {
		// Every 3 ticks the body palette, and the hair palette if there is one, is darkened. The
		// timer is restarted from inside its own callback, so this repeats until the body palette
		// offset is no longer positive. One timer is shared by all characters.
		this.offsetTimer.start(3, new Function() {

			@Override
			public void call() {
				if (character.getBodyPalette().getOffset() > 0) {
					character.getBodyPalette().darken();
					if (character.getHairPalette() != null)
						character.getHairPalette().darken();

					offsetTimer.restart(3);
				}
			}

		});
	}

	//----------------------------------------------------------------------------------------------

	/**
	 *
	 * @param flash - fade
	 * @param skipOut - true: jump straight to the faded state and fade back in, false: fade out, then fade back in
	 */
	public void fadeFlash(byte flash, boolean skipOut) {
		if (skipOut) {
			this.fade.out(flash, -1);
			this.fade.in(5);
		} else {
			// Fades out over 5, then fades back in over 5 only once the fade-out completes.
			this.fade.out(flash, 5, new Function() {
				@Override
				public void call() {
					fade.in(5);
				}
			});
		}
	}

	//----------------------------------------------------------------------------------------------

	public void clear() {
		// Every flag is reset first, so cycle stops touching the camera before it is set to null.
		this.opened = false;
		this.started = false;
		this.ended = false;

		Game.playScreen.cancelCursors();
		Game.playScreen.setCursors(null, null, null);

		this.camera = null;
		Game.exclude(this.cave);
		this.cave = null;

		// Clears the current turn holder.
		this.roster.setTurnCid(-1);

		Game.ui.setColour((byte) 0);

		this.resetServerData();
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void included() {
		// The host-only aiManager joins the loop only when it exists.
		super.included();
		if (this.aiManager != null)
			Game.include(this.aiManager);

		Game.include(this.fade);
		Game.include(this.offsetTimer);
		Game.include(this.endTimer);
	}

	@Override
	public void excluded() {
		super.excluded();
		if (this.aiManager != null)
			Game.exclude(this.aiManager);

		Game.exclude(this.fade);
		Game.exclude(this.offsetTimer);
		Game.exclude(this.endTimer);

		// The Opening, Ending and cave are included only in certain phases, so they are removed
		// only if present.
		if (this.opening != null)
			Game.exclude(this.opening);
		if (this.ending != null)
			Game.exclude(this.ending);
		if (this.cave != null)
			Game.exclude(this.cave);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void cycle() {
		super.cycle();

		// The camera is only cycled during play. Any exception it throws is discarded.
		if (this.started) {
			try {
				this.camera.cycle();
			} catch (Exception e) {}
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public boolean render() {
		// Precedence is started, then ended, then opened. The borders are drawn over whichever
		// phase is shown.
		if (!this.rendering)
			return false;

		if (this.started) {
			this.cave.render();
			this.bubble.render();

			this.drawBorders();
		} else if (this.ended) {
			this.ending.render();

			this.drawBorders();
		} else if (this.opened) {
			this.opening.render();

			this.drawBorders();
		}

		return true;
	}

	//----------------------------------------------------------------------------------------------

	private void initialize(Cave cave) {
		// Hides the menu, adds the cave to the loop and snaps the camera onto the cave entrance.
		Game.playScreen.hideMenu();
		Game.playScreen.getTurnCard().show();

		this.cave = cave;
		Game.include(this.cave);
		this.camera = new Camera(this.cave);
		this.camera.snapTo(this.cave.getEntrance().x, this.cave.getEntrance().y);

		for (int i = 0; i < this.gemstoneTeams.length; i++)
			this.gemstoneTeams[i] = Team.none;

		// Characters are rebuilt for roster slots 0 to countReadyPlayers() - 1. This relies on
		// ready players filling the first slots. Each character starts with full HP and MP one
		// tile below the entrance, facing direction 4, with the default body palette.
		this.roster.clearCharacters();
		this.clientData.clearBundle();
		for (int i = 0; i < this.roster.countReadyPlayers(); i++) {
			Character character = new Character(this.roster.getPlayer(i).getCid(), this.roster.getPlayer(i), this.roster.getPlayer(i).getMarker(), this.cave, 32, this.roster.getPlayer(i).getName(), (byte) 3, (byte) 3, (byte) 1, (byte) 1, (byte) 0);
			character.setHp(character.getMaxHp());
			character.setMp(character.getMaxMp());
			character.setCoordinates(this.cave.getEntrance().x, this.cave.getEntrance().y + 1);
			character.setDirection((byte) 4);
			character.setBodyPalette(Game.getPalette(Data.Palettes.characterDefault));
			this.cave.addCharacter(character);

			this.roster.getPlayer(i).setCharacter(character);
		}

		// self must already be set and hold a character created by the loop above.
		Game.playScreen.setCursors(this.cave, this.camera, this.getSelf().getCharacter());

		// The Ending is built now with the cave theme and included at once, but render only draws
		// it while ended is true and started is false.
		this.ending = new Ending(0, 0, this.cave.getTheme());
		Game.include(this.ending);
	}

	//----------------------------------------------------------------------------------------------

	private void drawBorders() {
		// Draws the border by stretching a one-pixel texture over the bottom strip with the border
		// palette.
		Game.palette(Data.Palettes.border);

		// bottom
		Game.draw(Data.Textures.pixel[0], Match.borderBottomX, Match.borderBottomY, Match.borderBottomWidth, Match.borderBottomHeight);
	}

	//----------------------------------------------------------------------------------------------

}
