/*
 * Fixed table of the four teams, each holding a byte id, a display name, a text colour character,
 * a portrait type and six palettes for highlights, text, and user or computer markers in the UI
 * and on the map. Each palette is fetched through Game.getPalette once, while the enum class
 * initializes, and kept in public fields that nothing here reassigns afterwards. get turns a
 * stored id back into its constant by array position.
 */
package game.constant;

import engine.video.render.Palette;

import game.Data;
import game.Game;

public enum Team {

	none(
		(byte)0, "UNKNOWN", '\u0138', PortraitType.character,
		
		Game.getPalette(Data.Palettes.uiTeamNoneHighlight),
		Game.getPalette(Data.Palettes.uiTeamNoneText),
		Game.getPalette(Data.Palettes.uiMarkerNoneUser),
		Game.getPalette(Data.Palettes.uiMarkerNoneComputer),
		Game.getPalette(Data.Palettes.mapMarkerNoneUser),
		Game.getPalette(Data.Palettes.mapMarkerNoneComputer)
	),

	dog(
		(byte)1, "DOG", '\u0130', PortraitType.dog,

		Game.getPalette(Data.Palettes.uiTeamDogHighlight),
		Game.getPalette(Data.Palettes.uiTeamDogText),
		Game.getPalette(Data.Palettes.uiMarkerDogUser),
		Game.getPalette(Data.Palettes.uiMarkerDogComputer),
		Game.getPalette(Data.Palettes.mapMarkerDogUser),
		Game.getPalette(Data.Palettes.mapMarkerDogComputer)
	),

	pony(
		(byte)2, "PONY", '\u0136', PortraitType.pony,

		Game.getPalette(Data.Palettes.uiTeamPonyHighlight),
		Game.getPalette(Data.Palettes.uiTeamPonyText),
		Game.getPalette(Data.Palettes.uiMarkerPonyUser),
		Game.getPalette(Data.Palettes.uiMarkerPonyComputer),
		Game.getPalette(Data.Palettes.mapMarkerPonyUser),
		Game.getPalette(Data.Palettes.mapMarkerPonyComputer)
	),
	
	/**
	 * The monster team passes null for both user marker palettes, so reading uiMarkerUserPalette
	 * or mapMarkerUserPalette on it gives null.
	 */
	monster(
		(byte)3, "PIRATE", '\u012f', PortraitType.monster,

		Game.getPalette(Data.Palettes.uiTeamMonsterHighlight),
		Game.getPalette(Data.Palettes.uiTeamMonsterText),
		null,
		Game.getPalette(Data.Palettes.uiMarkerMonsterComputer),
		null,
		Game.getPalette(Data.Palettes.mapMarkerMonsterComputer)
	);

	/**
	 * Indexes values() by id, so it only works while each id equals its constant's declaration
	 * position, as 0 to 3 do here; get((byte)2) returns pony, and an id below 0 or above 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Team get(byte id) {
		return Team.values()[id];
	}

	public byte id;

	public String name;

	public char textColour;

	public PortraitType portraitType;

	public Palette highlightPalette;

	public Palette textPalette;

	public Palette uiMarkerUserPalette;

	public Palette uiMarkerComputerPalette;

	public Palette mapMarkerUserPalette;

	public Palette mapMarkerComputerPalette;

	Team(

		byte id,

		String name,
		
		char textColour,

		PortraitType portraitType,

		Palette highlightPalette,

		Palette textPalette,

		Palette uiMarkerUserPalette,

		Palette uiMarkerComputerPalette,

		Palette mapMarkerUserPalette,

		Palette mapMarkerComputerPalette
	) {
		this.id = id;

		this.name = name;

		this.textColour = textColour;

		this.portraitType = portraitType;

		this.highlightPalette = highlightPalette;

		this.textPalette = textPalette;

		this.uiMarkerUserPalette = uiMarkerUserPalette;

		this.uiMarkerComputerPalette = uiMarkerComputerPalette;

		this.mapMarkerUserPalette = mapMarkerUserPalette;

		this.mapMarkerComputerPalette = mapMarkerComputerPalette;
	}
}
