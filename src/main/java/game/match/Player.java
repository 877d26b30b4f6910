/*
 * Holds one match participant's state: identity (type, cid, slot index, name, key), lobby and
 * connection flags, scores and counts, and one look for each of two teams. The constructor builds
 * four palettes from profile colour indices up front, so reveal() can later give the attached
 * Character the dog or pony set once a team is assigned. The anonymous Marker reads position,
 * index and team from this Player each time it is asked, so it follows whichever Character is
 * attached. setCharacter also hands the Character to the AI manager for computer players when this
 * process is host.
 */
package game.match;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.video.render.MasterPalette;
import engine.video.render.Palette;

import game.Game;
import game.constant.Constants;
import game.constant.MarkerType;
import game.constant.PlayerType;
import game.constant.Team;
import game.map.Marker;
import game.map.character.Character;

public class Player
{
	private PlayerType type;
	private int cid;

	private String name;
	/**
	 * Set only through setKey, never by either constructor, so it stays null until then;
	 * Roster.searchKey skips players whose key is null.
	 */
	private String key;

	private boolean online;
	private boolean ready;
	private boolean spectating;
	private boolean voted;
	private boolean highlighted;

	/**
	 * Slot number in the roster; Roster.reindexPlayers rewrites it to match list order after a
	 * removal.
	 */
	private byte index;

	private Marker marker;

	private Team team;

	private byte dogSpriteIndex;
	private int dogBodyColour;
	private int dogHairColour;

	private Palette dogBodyPalette;
	private Palette dogHairPalette;

	private byte ponySpriteIndex;
	private int ponyBodyColour;
	private int ponyHairColour;

	private Palette ponyBodyPalette;
	private Palette ponyHairPalette;

	private Character character;

	private int score;
	private int silver;
	private int gold;
	private int bundle;

	private boolean talking;
	private boolean looking;
	private boolean rummaging;

	/**
	 * The four colour arguments are indices into Constants.profileColours, read here to build the
	 * palettes, so an index outside that array throws before the Player exists. Whatever the
	 * arguments, voted and highlighted start false, team starts as none, and character and key
	 * stay null until set.
	 */
	public Player(PlayerType type, int cid, byte index, String name, byte dogSpriteIndex, int dogBodyColour, int dogHairColour, byte ponySpriteIndex, int ponyBodyColour, int ponyHairColour, boolean online, boolean ready, boolean spectating, int score, int silver, int gold, int bundle)
	{
		this.type = type;
		this.cid = cid;

		this.name = name;

		this.index = index;

		// The marker stores no copies: with no Character attached it reports a null container and
		// Team.none, and it picks up a new Character without being rebuilt.
		this.marker = new Marker(MarkerType.player, type)
		{
			@Override
			public FloatPoint2d getContainer()
			{
				return Player.this.getCharacter() != null ?
					Player.this.getCharacter().getContainer() :
					null;
			}

			@Override
			public byte getIndex()
			{
				return Player.this.getIndex();
			}

			@Override
			public Team getTeam()
			{
				return Player.this.getCharacter() != null ?
					Player.this.getCharacter().getTeam() :
					Team.none;
			}
		};

		this.dogSpriteIndex = dogSpriteIndex;
		this.dogBodyColour = dogBodyColour;
		this.dogHairColour = dogHairColour;

		// Body palettes ramp from black through the MasterPalette.addValue variant (argument -1)
		// of the chosen colour to the colour itself. Hair palettes ramp from that variant through
		// the colour to white.
		this.dogBodyPalette = new Palette(MasterPalette.black,
			MasterPalette.addValue(Constants.profileColours[dogBodyColour], -1),
			Constants.profileColours[dogBodyColour], -1);
		this.dogHairPalette = new Palette(MasterPalette.addValue(Constants.profileColours[dogHairColour], -1),
			Constants.profileColours[dogHairColour],
			MasterPalette.white, -1);

		this.ponySpriteIndex = ponySpriteIndex;
		this.ponyBodyColour = ponyBodyColour;
		this.ponyHairColour = ponyHairColour;

		this.ponyBodyPalette = new Palette(MasterPalette.black,
			MasterPalette.addValue(Constants.profileColours[ponyBodyColour], -1),
			Constants.profileColours[ponyBodyColour], -1);
		this.ponyHairPalette = new Palette(MasterPalette.addValue(Constants.profileColours[ponyHairColour], -1),
			Constants.profileColours[ponyHairColour],
			MasterPalette.white, -1);

		this.online = online;
		this.ready = ready;
		this.spectating = spectating;
		this.voted = false;
		this.highlighted = false;

		this.team = Team.none;

		this.score = score;
		this.silver = silver;
		this.gold = gold;

		this.bundle = bundle;
	}

	/**
	 * The palettes are shared with the source Player, not rebuilt. The Character goes through
	 * Character's own copy constructor.
	 */
	public Player(Player player)
	{
		this.type = player.type;
		this.cid = player.cid;

		this.name = player.name;

		this.index = player.index;

		this.dogSpriteIndex = player.dogSpriteIndex;
		this.dogBodyColour = player.dogBodyColour;
		this.dogHairColour = player.dogHairColour;

		this.dogBodyPalette = player.dogBodyPalette;
		this.dogHairPalette = player.dogHairPalette;

		this.ponySpriteIndex = player.ponySpriteIndex;
		this.ponyBodyColour = player.ponyBodyColour;
		this.ponyHairColour = player.ponyHairColour;

		this.ponyBodyPalette = player.ponyBodyPalette;
		this.ponyHairPalette = player.ponyHairPalette;

		this.character = new Character(player.character);

		this.online = player.online;
		this.ready = player.ready;
		this.spectating = player.spectating;
		this.voted = player.voted;

		this.team = player.team;

		this.score = player.score;
		this.silver = player.silver;
		this.gold = player.gold;

		this.bundle = player.bundle;
	}

	public PlayerType getType()
	{
		return this.type;
	}

	public int getCid()
	{
		return this.cid;
	}

	public byte getIndex()
	{
		return this.index;
	}

	public String getKey()
	{
		return this.key;
	}

	public boolean isOnline()
	{
		return this.online;
	}

	public boolean isReady()
	{
		return this.ready;
	}

	public boolean isSpectating()
	{
		return this.spectating;
	}

	public boolean hasVoted()
	{
		return this.voted;
	}

	public boolean isHighlighted()
	{
		return this.highlighted;
	}

	public String getName()
	{
		return this.name;
	}

	public Character getCharacter()
	{
		return this.character;
	}

	public Marker getMarker()
	{
		return this.marker;
	}

	public Team getTeam()
	{
		return this.team;
	}

	public byte getDogSpriteIndex()
	{
		return this.dogSpriteIndex;
	}

	public int getDogBodyColour()
	{
		return this.dogBodyColour;
	}

	public int getDogHairColour()
	{
		return this.dogHairColour;
	}

	public Palette getDogBodyPalette()
	{
		return this.dogBodyPalette;
	}

	public Palette getDogHairPalette()
	{
		return this.dogHairPalette;
	}

	public byte getPonySpriteIndex()
	{
		return this.ponySpriteIndex;
	}

	public int getPonyBodyColour()
	{
		return this.ponyBodyColour;
	}

	public int getPonyHairColour()
	{
		return this.ponyHairColour;
	}

	public Palette getPonyBodyPalette()
	{
		return this.ponyBodyPalette;
	}

	public Palette getPonyHairPalette()
	{
		return this.ponyHairPalette;
	}

	public int getScore()
	{
		return this.score;
	}

	public int getSilver()
	{
		return this.silver;
	}

	public int getGold()
	{
		return this.gold;
	}

	public int getBundle()
	{
		return this.bundle;
	}

	public boolean isTalking()
	{
		return this.talking;
	}

	public boolean isLooking()
	{
		return this.looking;
	}

	public boolean isRummaging()
	{
		return this.rummaging;
	}

	public void setType(PlayerType type)
	{
		this.type = type;
	}

	/**
	 * Keeps the attached Character's cid in step with this Player's.
	 */
	public void setCid(int cid)
	{
		this.cid = cid;

		if (this.character != null)
		{
			this.character.setCid(this.cid);
		}
	}

	public void setIndex(byte index)
	{
		this.index = index;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setOnline(boolean online)
	{
		this.online = online;
	}

	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public void setSpectating(boolean spectating)
	{
		this.spectating = spectating;
	}

	public void setVoted(boolean voted)
	{
		this.voted = voted;
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	/**
	 * For a computer player on the host, the AI registered under this cid is pointed at the same
	 * Character. A null argument, as passed by Roster.clearCharacters, is forwarded the same way.
	 */
	public void setCharacter(Character character)
	{
		this.character = character;

		if (this.type == PlayerType.computer
			&& Game.isHost())
		{
			Game.match.getAIManager().ai(this.cid)
				.setCharacter(this.character);
		}
	}

	public void setTeam(Team team)
	{
		this.team = team;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public void setBundle(int bundle)
	{
		this.bundle = bundle;
	}

	public void setTalking(boolean talking)
	{
		this.talking = talking;
	}

	public void setLooking(boolean looking)
	{
		this.looking = looking;
	}

	public void setRummaging(boolean rummaging)
	{
		this.rummaging = rummaging;
	}

	/**
	 * Adds a signed amount, so a negative argument lowers the score.
	 */
	public void addScore(int score)
	{
		this.score += score;
	}

	/**
	 * Silver and gold have no setters. They change only through the constructor and these one-step
	 * increments.
	 */
	public void addSilver()
	{
		this.silver++;
	}

	public void addGold()
	{
		this.gold++;
	}

	/**
	 * Does nothing until both a Character and a team exist. It sets the Character's team, then
	 * swaps in the team's sprite and both palettes. For example, team dog applies dogSpriteIndex,
	 * dogBodyPalette and dogHairPalette. Any other team value only sets the team.
	 */
	public void reveal()
	{
		if (this.character == null
			|| this.team == Team.none)
		{
			return;
		}

		this.character.setTeam(this.team);

		switch (this.team)
		{
			case dog:
				this.character.setSpriteIndex(this.dogSpriteIndex);
				this.character.setBodyPalette(this.dogBodyPalette);
				this.character.setHairPalette(this.dogHairPalette);
				break;

			case pony:
				this.character.setSpriteIndex(this.ponySpriteIndex);
				this.character.setBodyPalette(this.ponyBodyPalette);
				this.character.setHairPalette(this.ponyHairPalette);
				break;

			default:
				break;
		}
	}
}
