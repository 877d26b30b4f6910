/*
 * Plays the end-of-match scene on a themed beach. Copies of the players walk one by one from a
 * start cell to their team's side. Each copy fades in from a darkened palette and is announced.
 * Gemstones held in inventories are then set out beside each team with score awards, and the top
 * scorers are announced and rewarded before the match resets. start() drives the reveal through
 * revealTimer and offsetTimer; the last arrival calls stepGemstones, which chains queued
 * TimedFunctions into stepAnnounceWinners and then stepFinalize. Scores are kept both on the
 * rendered copies and on the live players with the same client id.
 */
package game.match;

import engine.kernel.Cyclable;
import engine.kernel.Timer;
import engine.kernel.function.Function;
import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.utility.StringUtils;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.audio.BeachAmbience;
import game.constant.IslandTheme;
import game.constant.ItemType;
import game.constant.Team;
import game.constant.Tiles;
import game.function.TimedFunction;
import game.map.character.Character;
import game.map.item.Item;
import game.map.particle.Floater;
import game.map.particle.Particle;
import game.ui.Text;

import java.util.ArrayList;
import java.util.List;

public class Ending extends FloatPoint2d implements Cyclable, Renderable {
	
	/**
	 * Cell size in pixels given to each copied character and used to place gemstones and score
	 * floaters.
	 */
	private static final int cell = 16;
	
	/**
	 * Start cell of every revealed character, a negative row under the cave columns 8 to 10.
	 */
	private static final IntPoint2d initialPosition = new IntPoint2d(9, -2);
	/**
	 * Delay passed to revealTimer.restart between one character's reveal and the next.
	 */
	private static final int revealTime = 90;
	
	private static final byte beachY = 3;
	private static final byte beachWidth = 19;
	private static final byte beachHeight = 10;
	
	/**
	 * With beachY 3 and beachHeight 10, the wave row is 12 (the last beach row, overdrawn) and
	 * open water is row 13.
	 */
	private static final byte waveY = beachY + beachHeight - 1;
	private static final byte waterY = beachY + beachHeight;
	
	private static final byte raftY = 4;
	private static final byte raftRightX = 15;
	
	private static final byte flagLeftX = 1;
	private static final byte flagRightX = 17;
	private static final byte flagY = 4;
	
	/**
	 * Dogs line up from column 5 and ponies from column 13 (see getDestination); gemstones sit one
	 * column further out, at 4 and 14.
	 */
	private static final int destinationDogX = 4 + 1;
	private static final int destinationPonyX = 13;
	private static final int destinationY = 6;
	
	private static final int gemstoneDogX = 4;
	private static final int gemstonePonyX = 14;
	private static final int gemstoneY = 6;
	
	private IslandTheme theme;
	
	/**
	 * livePlayers are the match's own players, which receive score, silver and gold; players holds
	 * the copies that are moved and drawn here, in the same order.
	 */
	private List<Player> livePlayers;
	private List<Player> players;
	private List<Player> winners;
	
	private boolean started;
	
	private Timer revealTimer;
	private Timer offsetTimer;
	
	/**
	 * Index into players of the next copy to reveal; read by the revealTimer callback and advanced
	 * after each reveal.
	 */
	private int revealIndex;
	/**
	 * Number of dogs and ponies already sent, used for slot placement and gemstone value;
	 * countDone counts copies that reached their slot.
	 */
	private int dogCount;
	private int ponyCount;
	private int countDone;
	
	private List<ItemType> gemstoneOrder;
	private List<FakeItem> gemstones;
	/**
	 * Gemstones already placed per team, so each new one stacks one row lower.
	 */
	private byte dogGemstoneCount;
	private byte ponyGemstoneCount;
	
	private List<Particle> particles;
	
	private BeachAmbience ambiance;
	private boolean playAmbiance;
	
	/**
	 * Sets up empty lists and idle timers; nothing moves or plays until start() is called.
	 */
	public Ending(int x, int y, IslandTheme theme) {
		super(x, y);
		
		this.theme = theme;
		
		livePlayers = new ArrayList<>();
		players = new ArrayList<>();
		winners = new ArrayList<>();
		
		revealTimer = new Timer();
		offsetTimer = new Timer();
		
		gemstoneOrder = new ArrayList<>();
		gemstones = new ArrayList<>();
		
		particles = new ArrayList<>();
		
		ambiance = new BeachAmbience();
		playAmbiance = false;
	}
	
	/**
	 * Keeps the live player for rewards and adds a copy sized to this scene's cell; every player
	 * must be added before start(), and at least one, because the first reveal reads
	 * players.get(0).
	 */
	public void addPlayer(Player player) {
		livePlayers.add(player);
		
		Player copy = new Player(player);
		copy.getCharacter().setCellSize(cell);
		players.add(copy);
	}
	
	/**
	 * Resets the reveal counters, refills every character's HP and places each copy at the start
	 * cell. It then schedules the reveal chain and turns on the ambience.
	 */
	public void start() {
		revealIndex = 0;
		
		dogCount = 0;
		ponyCount = 0;
		countDone = 0;
		
		for (Player player : livePlayers)
			player.getCharacter().setHp(player.getCharacter().getMaxHp());
		
		for (Player player : players) {
			player.reveal();
			player.getCharacter().setHp(player.getCharacter().getMaxHp());
			player.getCharacter().setContainer(this);
			player.getCharacter().setCoordinates(initialPosition);
			player.getCharacter().setDirection((byte)8);
			player.getCharacter().setActive(true);
			
			// Darkens both palettes by 4 so the offsetTimer callback can lighten them back as the
			// copy appears.
			player.getCharacter().getBodyPalette().offset(-4);
			player.getCharacter().getHairPalette().offset(-4);
			
			Game.include(player.getCharacter());
		}
		
		// Each call reveals players[revealIndex] and restarts itself after revealTime until every
		// copy has been sent; the first runs after a delay of 0.
		revealTimer.start(0, new Function() {
			@Override
			public void call() {
				Character character = players.get(revealIndex).getCharacter();
				
				// Computed before dogCount or ponyCount is incremented below, so the count equals
				// teammates already sent; e.g. the third dog sees dogCount 2 and gets cell (5, 8).
				IntPoint2d destination = getDestination(character);
				
				// Walks straight down the start column to the target row first, then across to the
				// slot; set() hands the character into each callback.
				character.moveTo(initialPosition.x, destination.y, new Function() {
					private Character character;
					
					@Override
					public void call() {
						character.moveTo(destination, new Function() {
							private Character character;
							
							@Override
							public void call() {
								character.setDirection(getDirection(character));
								
								// When the last copy arrives, gemstone placement begins, so the
								// next phase depends on every move callback firing.
								countDone++;
								
								if (countDone == players.size())
									stepGemstones();
							}
							
							private Function set(Character character) {
								this.character = character;
								
								return this;
							}
						}.set(character));
					}
					
					private Function set(Character character) {
						this.character = character;
						
						return this;
					}
				}.set(character));
				
				// After 60 ticks, lightens this copy's palettes every 3 ticks until the offset
				// reaches zero, then shows it on the turn card and announces its team; set() fixes
				// revealIndex before it is incremented below.
				offsetTimer.start(60, new Function() {
					private int revealIndex;
					
					@Override
					public void call() {
						Character character = players.get(revealIndex).getCharacter();
						
						if (character.getBodyPalette().getOffset() < 0) {
							character.getBodyPalette().lighten();
							character.getHairPalette().lighten();
							
							offsetTimer.restart(3);
						} else {
							Game.playScreen.getTurnCard().setCharacter(character, true);
							Game.match.getRoster().setTurnCid(character.getCid());
							
							character.getPlayer().reveal();
							
							Game.playScreen.clearPopups();
							Game.playScreen.showPopup(StringUtils.replace(
								"%0 was a %1!",
								new String[] {
									character.getTeam().textColour + character.getName() + '\u012e',
									character.getTeam().textColour + character.getTeam().name + '\u012e'
								}
							));
						}
					}
					
					private Function set(int revealIndex) {
						this.revealIndex = revealIndex;
						
						return this;
					}
				}.set(revealIndex));
				
				// Only dog and pony copies advance a slot count; other teams leave both counts
				// unchanged.
				switch(players.get(revealIndex).getTeam()) {
				case dog:
					dogCount++;
					break;
				
				case pony:
					ponyCount++;
					break;
				}
				
				revealIndex++;
				
				if (revealIndex < players.size())
					revealTimer.restart(revealTime);
			}
		});
		
		playAmbiance = true;
		
		started = true;
	}
	
	/**
	 * The timers only tick while this scene is included in the game.
	 */
	@Override
	public void included() {
		Game.include(revealTimer);
		Game.include(offsetTimer);
	}
	
	@Override
	public void excluded() {
		Game.exclude(revealTimer);
		Game.exclude(offsetTimer);
		
		// Characters are only excluded once start() has included them.
		if (started)
			for (Player player : players)
				Game.exclude(player.getCharacter());
	}
	
	/**
	 * Replays the beach ambience each cycle from start() until the winners are announced.
	 */
	@Override
	public void cycle() {
		if (playAmbiance)
			ambiance.play();
	}
	
	/**
	 * Draws in layers: a 304 by 224 backdrop, beach, water, cliff and rafts, then shadows,
	 * characters, gemstones and particles, then the cave top and foliage over them. Each object's
	 * draw is wrapped so one failure does not stop the rest. All shadows come before any sprite so
	 * no shadow covers a sprite.
	 */
	@Override
	public boolean render() {
		Game.palette(Data.Palettes.caveBackground);
		Game.draw(Data.Textures.pixel[0], 0f, 0f, 304f, 224f);
		
		renderBeach();
		renderWater();
		renderCliff();
		renderRafts();
		
		if (started) {
			for (Player player : players) {
				if (player == null)
					continue;
				
				try {
					player.getCharacter().renderShadow();
				} catch (Exception e) {}
			}
			
			for (FakeItem gemstone : gemstones) {
				try {
					gemstone.renderShadow();
				} catch (Exception e) {}
			}
			
			for (Player player : players) {
				if (player == null)
					continue;
				
				try {
					player.getCharacter().render();
				} catch (Exception e) {}
			}
			
			for (FakeItem gemstone : gemstones) {
				try {
					gemstone.render();
				} catch (Exception e) {}
			}
			
			for (int i = 0; i < particles.size(); i++)
				particles.get(i).render();
		}
		
		renderCave();
		renderFoliage();
		
		return true;
	}
	
	/**
	 * Clears the turn card and builds gemstoneOrder from gemstones held by dog players, then those
	 * held by pony players; gemstones held by nobody are left out.
	 */
	private void stepGemstones() {
		Game.playScreen.getTurnCard().setCharacter(null);
		Game.match.getRoster().setTurnCid(-1);
		
		dogGemstoneCount = 0;
		ponyGemstoneCount = 0;
		
		List<ItemType> dogGemstones = new ArrayList<>();
		List<ItemType> ponyGemstones = new ArrayList<>();
		
		for (ItemType gemstone : ItemType.gemstones) {
			switch(findGemstoneTeam(gemstone)) {
			case dog:
				dogGemstones.add(gemstone);
				break;
				
			case pony:
				ponyGemstones.add(gemstone);
				break;
			}
		}
		
		for (ItemType gemstone : dogGemstones)
			gemstoneOrder.add(gemstone);
		
		for (ItemType gemstone : ponyGemstones)
			gemstoneOrder.add(gemstone);
		
		// Places up to four gemstones one after another, then announces the winners
		Game.match.queue(new TimedFunction(60) {
			@Override
			public void call() {
				// A placed gemstone delays the next step by 30; an empty list gives 0, so the
				// announcement follows at once.
				int delay = 0;
				
				if (gemstoneOrder.size() != 0) {
					addGemstone(gemstoneOrder.remove(0));
					
					delay = 30;
				}
				
				Game.match.queue(new TimedFunction(delay) {
					@Override
					public void call() {
						int delay = 0;
						
						if (gemstoneOrder.size() != 0) {
							addGemstone(gemstoneOrder.remove(0));
							
							delay = 30;
						}
						
						Game.match.queue(new TimedFunction(delay) {
							@Override
							public void call() {
								int delay = 0;
								
								if (gemstoneOrder.size() != 0) {
									addGemstone(gemstoneOrder.remove(0));
									
									delay = 30;
								}
								
								Game.match.queue(new TimedFunction(delay) {
									@Override
									public void call() {
										int delay = 0;
										
										if (gemstoneOrder.size() != 0) {
											addGemstone(gemstoneOrder.remove(0));
											
											delay = 30;
										}
										
										Game.match.queue(new TimedFunction(delay) {
											@Override
											public void call() {
												stepAnnounceWinners();
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Stops the ambience, plays the victory track and finds every copy tied for the highest score,
	 * counting from 0. For example, scores 300, 300 and 100 give two winners and the message "A
	 * and B win!".
	 */
	private void stepAnnounceWinners() {
		playAmbiance = false;
		ambiance.stop();
		
		Game.playSoundTrack(Data.SoundTracks.victory);
		
		int highest = 0;
		
		for (Player player : players)
			if (player.getScore() > highest)
				highest = player.getScore();
		
		for (Player player : players) {
			if (player.getScore() == highest) {
				winners.add(player);
				
				// Each winner gives silver to its live teammates other than itself and gold to its
				// own live player, so a teammate who also won gets silver from the other winners.
				addSilver(player.getTeam(), player.getCid());
				addGold(player.getCid());
			}
		}
		
		String message;
		
		if (winners.size() == players.size()) {
			message = "Everybody wins!";
		} else if (winners.size() > 1) {
			String names = "";
			
			// The first name has no separator, middle names get ", " and the last gets " and ";
			// e.g. three winners read "A, B and C".
			for (int i = 0; i < winners.size(); i++) {
				if (i != 0) {
					if (i < winners.size() - 1) {
						names += ", ";
					} else {
						names += " and ";
					}
				}
				
				names += winners.get(i).getTeam().textColour + winners.get(i).getName() + '\u0131';
			}
			
			message = StringUtils.replace("%0 win!", new String[] {names});
		} else {
			message = StringUtils.replace(
				"%0 wins!",
				new String[] {winners.get(0).getTeam().textColour + winners.get(0).getName() + '\u0131'}
			);
		}
		
		Game.playScreen.addChat(new Text(String.valueOf('\u0131') + message, true));
		
		for (Player winner : winners)
			winner.getCharacter().setDancing(true);
		
		// Winners dance for 300 ticks before the match is reset.
		Game.match.queue(new TimedFunction(300) {
			@Override
			public void call() {
				stepFinalize();
			}
		});
	}
	
	public void stepFinalize() {
		Game.match.reset();
	}
	
	/**
	 * Column cycles through 8 tiles with each pair of rows shifted by 3, and the tile row
	 * alternates between 10 and 11; e.g. x 2, y 3 uses tile (5, 11).
	 */
	private void renderBeach() {
		Game.palette(theme.beachPaletteId);
		
		for (int x = 0; x < beachWidth; x++) {
			for (int y = 0; y < beachHeight; y++) {
				Game.draw(
					Data.Tilesets.map.get(
						0 + ((x + (int)Math.floor(y / 2) * 3) % 8), 10 + y % 2
					),
					this.x + x * Data.Tilesets.map.getTileWidth(),
					this.y + (beachY + y) * Data.Tilesets.map.getTileHeight()
				);
			}
		}
	}
	
	private void renderWater() {
		// Even tile column 0 to 14 that advances every 12 cycles; each water tile spans two
		// columns picked by x % 2, e.g. cycle 130 gives 130/12 = 10, 10 % 8 = 2, frame 4.
		int frame = ((int)(Math.floor(Game.getCycle() / 12L) % 8.0)) * 2;
		
		Game.palette(theme.beachPaletteId);
		
		// The wave row uses tileset rows 12 and 13, alternating every two columns, in the beach
		// palette; open water below uses rows 14 and 15 in the water palette.
		for (int x = 0; x < beachWidth; x++) {
			Game.draw(
				Data.Tilesets.map.get(
					x % 2 + frame, 12 + (int)Math.floor(x / 2) % 2
				),
				this.x + x * Data.Tilesets.map.getTileWidth(),
				this.y + waveY * Data.Tilesets.map.getTileHeight()
			);
		}
		
		Game.palette(theme.waterPaletteId);
		
		for (int x = 0; x < beachWidth; x++) {
			Game.draw(
				Data.Tilesets.map.get(
					x % 2 + frame, 14 + (int)Math.floor(x / 2) % 2
				),
				this.x + x * Data.Tilesets.map.getTileWidth(),
				this.y + waterY * Data.Tilesets.map.getTileHeight()
			);
		}
	}
	
	/**
	 * Draws the left cliff (columns 0 to 7, rows 0 to 4) and the lower three rows of the cave
	 * mouth (columns 8 to 10), then the right cliff flipped through a negative width. The top two
	 * mouth rows are left to renderCave.
	 */
	private void renderCliff() {
		Game.palette(theme.cavePaletteId);
		
		byte entrance = 5;
		
		for (byte x = 0; x < 8; x++)
			for (byte y = 0; y < entrance; y++)
				Game.draw(
					Data.Tilesets.map.get(
						0 + x, 3 + y
					),
					this.x + x * Data.Tilesets.map.getTileWidth(),
					this.y + (y) * Data.Tilesets.map.getTileHeight()
				);
		
		for (byte x = 8; x < 11; x++)
			for (byte y = 2; y < entrance; y++)
				Game.draw(
					Data.Tilesets.map.get(
						0 + x, 3 + y
					),
					this.x + x * Data.Tilesets.map.getTileWidth(),
					this.y + (y) * Data.Tilesets.map.getTileHeight()
				);
		
		// Right side of the cliff, drawn horizontally mirrored
		for (byte x = 0; x < 8; x++)
			for (byte y = 0; y < entrance; y++)
				Game.draw(
					Data.Tilesets.map.get(
						7 - x, 3 + y
					),
					this.x + (12 + x) * Data.Tilesets.map.getTileWidth(),
					this.y + (y) * Data.Tilesets.map.getTileHeight(),
					Data.Tilesets.map.getTileWidth() * -1,
					Data.Tilesets.map.getTileHeight()
				);
	}
	
	private void renderRafts() {
		// Banner animation frame 0 to 4, advancing every 12 cycles.
		int frame = (int)(Math.floor(Game.getCycle() / 12L) % 5.0);
		
		Game.palette(Data.Palettes.islandRaft);
		
		for (byte x = 0; x < 4; x++)
			for (byte y = 0; y < 6; y++)
				Game.draw(
					Data.Tilesets.map.get(
						12 + x, 2 + y
					),
					this.x + (0 + x) * Data.Tilesets.map.getTileWidth(),
					this.y + (raftY + y) * Data.Tilesets.map.getTileHeight()
				);
		
		// The right raft reads the raft tile columns in reverse order (15 down to 12) to mirror
		// the left one.
		for (byte x = 0; x < 4; x++)
			for (byte y = 0; y < 6; y++)
				Game.draw(
					Data.Tilesets.map.get(
						raftRightX - x, 2 + y
					),
					this.x + (raftRightX + x) * Data.Tilesets.map.getTileWidth(),
					this.y + (raftY + y) * Data.Tilesets.map.getTileHeight(),
					(byte)1
				);
		
		// Dog banner at column 1 uses tileset rows 8 and 9; the pony banner at column 17 uses rows
		// 10 and 11.
		Game.palette(Data.Palettes.islandBannerDog);
		
		for (byte y = 0; y < 2; y++)
			Game.draw(
				Data.Tilesets.map.get(
					8 + frame, 8 + y
				),
				this.x + flagLeftX * Data.Tilesets.map.getTileWidth(),
				this.y + (flagY + y) * Data.Tilesets.map.getTileHeight()
			);
		
		Game.palette(Data.Palettes.islandBannerPony);
		
		for (byte y = 0; y < 2; y++)
			Game.draw(
				Data.Tilesets.map.get(
					8 + frame, 10 + y
				),
				this.x + (flagRightX + 0) * Data.Tilesets.map.getTileWidth(),
				this.y + (flagY + y) * Data.Tilesets.map.getTileHeight()
			);
	}
	
	/**
	 * Redraws the top two rows of the cave mouth after the characters, so copies entering from row
	 * -2 appear from under the cave top.
	 */
	private void renderCave() {
		Game.palette(theme.cavePaletteId);
		
		for (byte x = 8; x < 11; x++)
			for (byte y = 0; y < 2; y++)
				Game.draw(
					Data.Tilesets.map.get(
						0 + x, 3 + y
					),
					this.x + x * Data.Tilesets.map.getTileWidth(),
					this.y + (y) * Data.Tilesets.map.getTileHeight()
				);
	}
	
	/**
	 * Foliage over the top two rows, left at columns 0 to 7 and reversed at columns 11 to 18,
	 * drawn last so it covers everything.
	 */
	private void renderFoliage() {
		Game.palette(theme.foliagePaletteId);
		
		for (byte x = 0; x < 8; x++)
			for (byte y = 0; y < 2; y++)
				Game.draw(
					Data.Tilesets.map.get(
						0 + x, 8 + y
					),
					this.x + x * Data.Tilesets.map.getTileWidth(),
					this.y + (y) * Data.Tilesets.map.getTileHeight()
				);
		
		for (byte x = 0; x < 8; x++)
			for (byte y = 0; y < 2; y++)
				Game.draw(
					Data.Tilesets.map.get(
						7 - x, 8 + y
					),
					this.x + (11 + x) * Data.Tilesets.map.getTileWidth(),
					this.y + (y) * Data.Tilesets.map.getTileHeight(),
					(byte)1
				);
	}
	
	/**
	 * Dogs fill column 5, rows 6 to 9, then move one column right per four; ponies do the same
	 * leftward from column 13. For example, the fifth pony (ponyCount 4) goes to (12, 6). Other
	 * teams keep the start cell.
	 */
	private IntPoint2d getDestination(Character character) {
		IntPoint2d position = new IntPoint2d(initialPosition);
		
		switch(character.getTeam()) {
		case dog:
			position.x = destinationDogX + (int)Math.floor(dogCount / 4f);
			position.y = destinationY + dogCount % 4;
			break;
			
		case pony:
			position.x = destinationPonyX - (int)Math.floor(ponyCount / 4f);
			position.y = destinationY + ponyCount % 4;
			break;
		}
		
		return position;
	}
	
	/**
	 * Facing given to a copy once it reaches its slot; teams other than dog and pony get 8, the
	 * same value set in start().
	 */
	private byte getDirection(Character character) {
		switch(character.getTeam()) {
		case dog:
			return 2;
			
		case pony:
			return 1;
		}
		
		return 8;
	}
	
	/**
	 * Team of the first copy whose inventory holds the type, or Team.none if no copy holds it.
	 */
	private Team findGemstoneTeam(ItemType type) {
		for (Player player : players)
			if (player != null && player.getCharacter().getInventory().contains(type))
				return player.getTeam();
		
		return Team.none;
	}
	
	/**
	 * Adds the score to each copy on the team and to the live player with the same client id, then
	 * refreshes the scoreboard.
	 */
	private void addTeamScore(Team team, int score) {
		for (Player player : players) {
			if (player != null && player.getTeam() == team) {
				player.addScore(score);
				
				for (Player livePlayer : livePlayers) {
					if (livePlayer.getCid() == player.getCid()) {
						livePlayer.addScore(score);
						
						break;
					}
				}
			}
		}
		
		Game.playScreen.getScoreboard().updateScores();
	}
	
	/**
	 * Places a gemstone beside its holder's team, worth 100 per member of the other team with a
	 * minimum of 50; e.g. three ponies make a dog gemstone worth 300. A held-by-nobody type places
	 * nothing but still plays the score sound.
	 */
	private void addGemstone(ItemType type) {
		if (type == null)
			return;
		
		switch(findGemstoneTeam(type)) {
		case dog:
			gemstones.add(new FakeItem(type, this, gemstoneDogX, gemstoneY + dogGemstoneCount));
			
			int score = Math.max(100 * ponyCount, 50);
			
			addTeamScore(Team.dog, score);
			
			// Floater starts at the centre of column 4 (16 * 4 + 8 = 72) on the gemstone's row and
			// removes itself from particles when deleted.
			particles.add(new Floater(cell * 4 + 8, gemstoneY * cell + dogGemstoneCount * cell, this, score) {
				@Override
				public void delete() {
					particles.remove(this);
				}
			});
			
			dogGemstoneCount++;
			break;
		
		case pony:
			gemstones.add(new FakeItem(type, this, gemstonePonyX, gemstoneY + ponyGemstoneCount));
			
			score = Math.max(100 * dogCount, 50);
			
			addTeamScore(Team.pony, score);
			
			particles.add(new Floater(cell * 14 + 8, gemstoneY * cell + ponyGemstoneCount * cell, this, score) {
				@Override
				public void delete() {
					particles.remove(this);
				}
			});
			
			ponyGemstoneCount++;
			break;
		}
		
		Game.playSoundEffect(Data.SoundEffects.matchScore, (byte)2, true);
	}
	
	/**
	 * Gives silver to every live player on the team except the one with this client id.
	 */
	private void addSilver(Team team, int clientId) {
		for (Player livePlayer : livePlayers)
			if (livePlayer.getCid() != clientId && livePlayer.getTeam() == team)
				livePlayer.addSilver();
	}
	
	/**
	 * Gives gold to, and highlights, the first live player with this client id.
	 */
	private void addGold(int clientId) {
		for (Player livePlayer : livePlayers) {
			if (livePlayer.getCid() == clientId) {
				livePlayer.addGold();
				livePlayer.setHighlighted(true);
				
				break;
			}
		}
	}
	
	/**
	 * Item drawn at a fixed cell relative to the container rather than on the map grid; x is the
	 * cell centre minus 4, e.g. cellX 4 gives container.x + 68.
	 */
	private class FakeItem extends Item {
		
		private int cellX;
		private int cellY;
		
		public FakeItem(ItemType item, FloatPoint2d container, int cellX, int cellY) {
			super(item);
			
			this.container = container;
			this.cellX = cellX;
			this.cellY = cellY;
		}
		
		@Override
		public boolean render() {
			// Without a container nothing is drawn and false is returned.
			if (container == null)
				return false;
			
			Game.palette(type.mapPaletteId);
			Game.draw(
				Data.Tilesets.game.get(type.sprite),
				container.x + cellX * Ending.cell + (float)Ending.cell / 2 - 4.0F,
				container.y + cellY * Ending.cell + (float)Ending.cell / 2
			);
			
			return true;
		}
		
		@Override
		public void renderShadow() {
			if (container == null)
				return;
			
			float x = container.x + cellX * Ending.cell + (float)Ending.cell / 2 - 4.0F;
			// The shadow is raised 4 here and lowered 5 when drawn, so it lands 1 pixel below the
			// item's own y.
			float y = container.y + cellY * Ending.cell + (float)Ending.cell / 2 - 4.0F;
			
			Game.palette(Data.Palettes.mapShadow);
			Game.draw(Data.Tilesets.game.get(Tiles.gameShadow), x, y + 5);
		}
		
	}
	
}
