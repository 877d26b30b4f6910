/*
 * Picks the map marker texture for players and for each monster tier from the game tileset.
 */
package game.constant;

import engine.video.render.TextureRegion;

import game.Data;

public enum MarkerType {
	/**
	 * Player markers pass the team as the first tileset coordinate with 1 as the second, so the
	 * texture varies by team; monster markers ignore team.
	 */
	player(0) {public TextureRegion getTexture(int team) {return Data.Tilesets.game.get(team, 1);}},
	monsterLesser(1) {public TextureRegion getTexture(int team) {return Data.Tilesets.game.get(Tiles.gameMarkerMonsterLesser);}},
	monsterGreater(2) {public TextureRegion getTexture(int team) {return Data.Tilesets.game.get(Tiles.gameMarkerMonsterGreater);}},
	monsterBoss(3) {public TextureRegion getTexture(int team) {return Data.Tilesets.game.get(Tiles.gameMarkerMonsterBoss);}},
	monsterSpecial(4) {public TextureRegion getTexture(int team) {return Data.Tilesets.game.get(Tiles.gameMarkerMonsterSpecial);}},
	;
	public byte id;
	private MarkerType(int id) {
		this.id = (byte)id;
	}
	
	public abstract TextureRegion getTexture(int team);
}
