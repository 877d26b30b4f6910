/*
 * Maps each portrait kind to its tilesets from Data.
 */
package game.constant;

import engine.video.Tileset;

import game.Data;

public enum PortraitType {
	character(0, Data.Tilesets.characterPortraits),
	dog(1, Data.Tilesets.dogPortraits),
	pony(2, Data.Tilesets.ponyPortraits),
	monster(3, Data.Tilesets.monsterPortraits),
	;
	public byte id;
	public Tileset[] tilesets;
	public int spriteCount;
	private PortraitType(int id, Tileset[] tilesets) {
		this.id = (byte)id;
		this.tilesets = tilesets;
		// Read in the constructor, so a null Data array at enum load throws NullPointerException.
		this.spriteCount = this.tilesets.length;
	}
}
