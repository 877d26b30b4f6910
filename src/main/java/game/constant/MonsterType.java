/*
 * Defines the four monster tiers with their starting hp, mp, attack and defence, sprite index and
 * palettes, the marker drawn for them, the bounty item tied to each and a loot container item with
 * a loot chance value. Implementing Spawnable lets spawn weights be read the same way as
 * ItemType's.
 */
package game.constant;

import game.Data;
import game.constant.profile.MonsterProfile;

public enum MonsterType implements Spawnable {
	/**
	 * Spawn weights are 16, 16, 1 and 1 (total 34), so lesser and greater hold 32 of 34; scores
	 * rise 5, 25, 125, 250 and the loot containers go duffel, duffel, coffer, trove.
	 */
	lesser(0, MonsterProfile.lesser, MarkerType.monsterLesser, 1, 1, 0, Data.Palettes.characterMonsterLesserBody, Data.Palettes.characterMonsterLesserHair, 16, 5, 1, 0, ItemType.bountyLesser, ItemType.duffel, 4),
	greater(1, MonsterProfile.greater, MarkerType.monsterGreater, 2, 2, 1, Data.Palettes.characterMonsterGreaterBody, Data.Palettes.characterMonsterGreaterHair, 16, 25, 1, 0, ItemType.bountyGreater, ItemType.duffel, 2),
	boss(2, MonsterProfile.boss, MarkerType.monsterBoss, 3, 3, 2, Data.Palettes.characterMonsterBossBody, Data.Palettes.characterMonsterBossHair, 1, 125, 2, 0, ItemType.bountyBoss, ItemType.coffer, 1),
	special(3, MonsterProfile.special, MarkerType.monsterSpecial, 1, 3, 3, Data.Palettes.characterMonsterSpecialBody, Data.Palettes.characterMonsterSpecialHair, 1, 250, 1, 1, ItemType.bountySpecial, ItemType.trove, 1),
	;
	public static final MonsterType[] spawnables = {
		lesser,
		greater,
		boss,
		special,
	};
	/**
	 * Indexes values() by the byte id, relying on ids 0 to 3 matching declaration order; any other
	 * id throws.
	 */
	public static MonsterType get(byte id) {
		return MonsterType.values()[id];
	}
	public byte id;
	public MonsterProfile profile;
	public MarkerType markerType;
	public byte hp;
	public byte mp;
	public byte spriteIndex;
	public int bodyPaletteId;
	public int hairPaletteId;
	public int spawnWeight;
	public int score;
	public byte attack;
	public byte defence;
	public ItemType bountyType;
	public ItemType lootType;
	public byte lootChance;
	private MonsterType(int id, MonsterProfile profile, MarkerType markerType, int hp, int mp, int spriteIndex, int bodyPaletteId, int hairPaletteId, int spawnWeight, int score, int attack, int defence, ItemType bountyType, ItemType lootType, int lootChance) {
		this.id = (byte)id;
		this.profile = profile;
		this.markerType = markerType;
		this.hp = (byte)hp;
		this.mp = (byte)mp;
		this.spriteIndex = (byte)spriteIndex;
		this.bodyPaletteId = bodyPaletteId;
		this.hairPaletteId = hairPaletteId;
		this.spawnWeight = spawnWeight;
		this.score = score;
		this.attack = (byte)attack;
		this.defence = (byte)defence;
		this.bountyType = bountyType;
		this.lootType = lootType;
		this.lootChance = (byte)lootChance;
	}
	public int getSpawnWeight() {
		return spawnWeight;
	}
}
