/*
 * Tells user from computer players and picks the matching marker palette from a Team for the map
 * or the UI.
 */
package game.constant;

import engine.video.render.Palette;

public enum PlayerType {
	user(0) {public Palette getMapPalette(Team team) {return team.mapMarkerUserPalette;} public Palette getUiPalette(Team team) {return team.uiMarkerUserPalette;}},
	computer(1) {public Palette getMapPalette(Team team) {return team.mapMarkerComputerPalette;} public Palette getUiPalette(Team team) {return team.uiMarkerComputerPalette;}},
	;
	/**
	 * Returns by ordinal; ids 0 and 1 match declaration order.
	 */
	public static PlayerType get(int id) {
		return PlayerType.values()[id];
	}
	public byte id;
	private PlayerType(int id) {
		this.id = (byte)id;
	}
	public abstract Palette getMapPalette(Team team);
	public abstract Palette getUiPalette(Team team);
}
