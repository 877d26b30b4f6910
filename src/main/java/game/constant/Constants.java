/*
 * Holds game-wide fixed values in a class that cannot be instantiated, on top of the engine's
 * constants. These cover limits, delays, scores, damage amounts, spawn weights, colour characters,
 * battle outcomes, sound effect slots, online data keys and text editor layout.
 */
package game.constant;

import engine.EngineConstants;

public class Constants extends EngineConstants {
	public static final int halfTile = 4;
	public static final int maxPlayers = 8;
	public static final byte port = 0;
	public static final int usernameMaxLength = 12;
	public static final int chatMaxLength = 62;
	public static final String chatSeparator = ": ";
	public static final int fadeInterval = 2;
	public static final int introFadeInterval = 5;
	public static final int slowFadeInterval = 15;
	public static final int flashFadeInterval = 5;
	public static final int menuRepeat = 6;
	/**
	 * Written as a fraction, so 0.6 means sixty percent.
	 */
	public static final float voteThreshold = 0.6f;
	public static final int matchKeyLength = 32;
	public static final int playerKeyLength = 16;
	public static final int characterOffsetInterval = 3;
	public static final int descriptionBoxWidth = 128;
	public static final int descriptionBoxHeight = 48;
	public static final int gemstoneMinDistanceFromEntrance = 2;
	public static final byte playerMaxHp = 3;
	public static final byte playerMaxMp = 3;
	public static final byte playerMaxFp = 1;
	public static final byte defaultAttack = 1;
	public static final byte defaultDefence = 0;
	public static final byte monsterMaxFp = 1;
	public static final byte monsterMaxIdle = 3;
	public static final int scoreCoins = 25;
	public static final int scoreGemstone = 100;
	public static final int scoreMonsterLesser = 5;
	public static final int scoreMonsterGreater = 25;
	public static final int scoreMonsterBoss = 125;
	public static final int scoreMonsterSpecial = 250;
	public static final int scoreUncontested = 50;
	public static final int coinStealAmount = 25;
	public static final int damageLantern = 1;
	public static final int damageGully = 1;
	public static final int damageCutlass = 2;
	public static final int damageBuckler = 1;
	public static final int damageTarge = 2;
	public static final int damageBandage = 1;
	public static final int damageMedicine = 2;
	public static final int damageMedicineRevive = 1;
	public static final int damagePotionHp = 1;
	public static final int damagePotionMp = 3;
	
	/**
	 * Each rarity weight from common to special is half the one before it, and none has a weight
	 * of zero.
	 */
	public static final int spawnCommon = 16;
	public static final int spawnUncommon = 8;
	public static final int spawnRare = 4;
	public static final int spawnVeryRare = 2;
	public static final int spawnSpecial = 1;
	public static final int spawnNone = 0;
	public static final int mapEmptySpawnWeight = 4;
	public static final byte lootCofferCount = 3;
	public static final byte portraitSize = 64;
	/**
	 * These characters act as colour markers, and several colours share a value. For example,
	 * colourSystem and colourScore are the same character.
	 */
	public static final char colourSystem = '\u0131';
	public static final char colourItem = '\u0133';
	public static final char colourHp = '\u013b';
	public static final char colourMp = '\u0138';
	public static final char colourScore = '\u0131';
	public static final char colourTeamNone = '\u0138';
	public static final char colourTeamDog = '\u0130';
	public static final char colourTeamPony = '\u0136';
	public static final char colourTeamMonster = '\u012f';
	public static final int itemShowDelay = 120;
	public static final int itemUseDelay = 60;
	public static final int defeatDelay = 60;
	public static final int afterMoveDelay = 0;
	public static final int afterTeleportDelay = 60;
	public static final int afterDigDelay = 90;
	public static final int afterBattleDelay = 60;
	public static final int actionCheckDelay = 120;
	public static final int restCheckDelay = 180;
	public static final int damageFlashCount = 3;
	public static final int damageFlashFrames = 12;
	/**
	 * The three hit positions are 0 to 2. battleHitMin and battleHitCount give the range, so a
	 * loop from battleHitMin up to, but not including, battleHitCount visits each one.
	 */
	public static final byte battleHitHigh = 0;
	public static final byte battleHitMid = 1;
	public static final byte battleHitLow = 2;
	public static final byte battleHitCount = 3;
	public static final byte battleHitMin = battleHitHigh;
	/**
	 * Battle results use 0 for a draw, 1 for a win and 2 for a loss.
	 */
	public static final byte battleDraw = 0;
	public static final byte battleWin = 1;
	public static final byte battleLoss = 2;
	/**
	 * The computer's delay in battle lies between these two bounds.
	 */
	public static final int battleComputerDelayMin = 60;
	public static final int battleComputerDelayMax = 120;
	public static final float musicVolumeActive = 1f;
	public static final float musicVolumeInactive = 0f;
	/**
	 * These are sound effect slot indices, so effects in different slots can play at the same
	 * time. Slots 4 to 8 are for ambience. BeachAmbience uses slot 4 for waves and slot 5 for
	 * seagulls.
	 */
	public static final byte soundEffectIndexUI = 0;
	public static final byte soundEffectIndexText = 1;
	public static final byte soundEffectIndexGame = 2;
	public static final byte soundEffectIndexAlert = 3;
	public static final byte soundEffectIndexAmbienceMin = 4;
	public static final byte soundEffectIndexAmbienceMax = 8;
	public static final int latencyThreshold = 999; //How much latency we're willing to tolerate
	public static final int serverNameMaxLength = 16;
	public static final int serverPasswordMaxLength = 64;
	public static final String onlineDataUrl = "http://game-info.example/dogandponygame/info.hpc";
	/**
	 * These are the keys read from the online data fetched from onlineDataUrl.
	 */
	public static final String onlineDataMotdKey = "motd";
	public static final String onlineDataVersionKey = "version";
	public static final int uiTextEditorX = 32;
	public static final int uiTextEditorY = 68;
	/**
	 * Math.floor of 46.0 gives 46.
	 */
	public static final int uiTextEditorTextWidth = (int) Math.floor(46.0);
	
	/**
	 * This table holds sixty entries, in three rows of twenty.
	 */
	public static final int[] profileColours =
		{
			0x01, 0x11, 0x21, 0x31, 0x02, 0x12, 0x22, 0x32, 0x03, 0x13, 0x23, 0x33, 0x04, 0x14, 0x24, 0x34, 0x05, 0x15, 0x25, 0x35,
			0x06, 0x16, 0x26, 0x36, 0x07, 0x17, 0x27, 0x37, 0x08, 0x18, 0x28, 0x38, 0x09, 0x19, 0x29, 0x39, 0x0a, 0x1a, 0x2a, 0x3a,
			0x0b, 0x1b, 0x2b, 0x3b, 0x0c, 0x1c, 0x2c, 0x3c, 0x0d, 0x1d, 0x2d, 0x3d, 0x0e, 0x1e, 0x2e, 0x3e, 0x0f, 0x1f, 0x2f, 0x3f
		};
	
	public static final int aiTickRate = 6;
	
	/**
	 * The private constructor stops anyone from creating an instance, so the values are only used
	 * through static access.
	 */
	private Constants() {}
}
