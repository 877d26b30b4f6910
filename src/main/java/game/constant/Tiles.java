/*
 * Named tile positions and tile-grid extents for the game's sprite sheets, grouped by section. A
 * byte[] pair holds x then y, as the input pairs show by putting the row constants in their second
 * slot; lone byte constants give a row, column, width, height or count that callers combine with
 * other values. The same pair recurs across sections (gameTeamDog and islandForestNW are both {0,
 * 0}), so a pair only has meaning together with its section.
 */
package game.constant;

public class Tiles {
	public static final byte characterHairOffsetX = 4;

	public static final byte[] characterShadow = { 3, 3 };

	// ---- Portrait ----

	public static final byte[] characterPortraitBody = { 0, 1 };

	public static final byte[] characterPortraitHair = { 1, 1 };

	public static final byte[] floaterPlus = { 3, 2 };

	// ---- Game ----

	public static final byte[] gameTeamDog = { 0, 0 };

	public static final byte[] gameTeamPony = { 1, 0 };

	public static final byte[] gameRosterHost = { 2, 0 };

	public static final byte[] gameRosterReady = { 3, 0 };

	public static final byte[] gameRosterOffline = { 4, 0 };

	public static final byte[] gameRosterSpectator = { 5, 0 };

	public static final byte[] gameStatusResting = { 6, 0 };

	public static final byte[] gameStatusRested = { 7, 0 };

	public static final byte[] gameMarkerMonsterLesser = { 0, 2 };

	public static final byte[] gameMarkerMonsterGreater = { 1, 2 };

	public static final byte[] gameMarkerMonsterBoss = { 2, 2 };

	public static final byte[] gameMarkerMonsterSpecial = { 3, 2 };

	/**
	 * Row for markers addressed by x alone; it is not row 2, which the gameMarkerMonster pairs
	 * above use.
	 */
	public static final byte gameMarkersY = 1;
	
	public static final byte[] gameBubbleTalk = { 4, 2 };

	public static final byte[] gameBubbleLook = { 5, 2 };

	public static final byte[] gameBubbleItem = { 6, 2 };

	public static final byte[] gameMedal = { 7, 2 };

	public static final byte[] gameItemDiamond = { 0, 3 };

	public static final byte[] gameItemEmerald = { 1, 3 };

	public static final byte[] gameItemRuby = { 2, 3 };

	public static final byte[] gameItemSapphire = { 3, 3 };

	public static final byte[] gameItemCoins = { 4, 3 };

	public static final byte[] gameItemCompass = { 5, 3 };

	public static final byte[] gameItemMap = { 6, 3 };

	public static final byte[] gameItemLantern = { 7, 3 };

	/**
	 * Row for gemstones addressed by x alone; it is the same row as the diamond to sapphire items
	 * above.
	 */
	public static final byte gameGemstonesY = 3;

	public static final byte[] gameItemGully = { 0, 4 };

	public static final byte[] gameItemCutlass = { 1, 4 };

	public static final byte[] gameItemBuckler = { 2, 4 };

	public static final byte[] gameItemTarge = { 3, 4 };

	public static final byte[] gameItemHook = { 4, 4 };

	public static final byte[] gameItemBandage = { 5, 4 };

	public static final byte[] gameItemMedicine = { 6, 4 };

	public static final byte[] gameItemPotion = { 7, 4 };

	public static final byte[] gameItemSpirit = { 0, 5 };

	public static final byte[] gameItemMortar = { 1, 5 };

	public static final byte[] gameItemPickaxe = { 2, 5 };

	public static final byte[] gameItemBomb = { 3, 5 };

	public static final byte[] gameCoin = { 6, 5 };

	public static final byte[] gameShadow = { 7, 5 };

	public static final byte[] gameSwirl = { 0, 6 };

	public static final byte[] gameGlitter = { 1, 6 };

	public static final byte[] gameEquipped = { 2, 6 };

	/**
	 * X lists for two fight spark animations, both on row gameFightSparkY (6): spark 1 uses tiles
	 * (3, 6) and (4, 6), and spark 2 uses (5, 6) to (7, 6). Swirl, glitter and equipped take x 0
	 * to 2 of the same row. The first list therefore has two frames and the second three.
	 */
	public static final byte[] gameFightSpark1Xs = { 3, 4 };

	public static final byte[] gameFightSpark2Xs = { 5, 6, 7 };

	public static final byte gameFightSparkY = 6;

	public static final byte[] gameActionMove = { 0, 7 };

	public static final byte[] gameActionDig = { 1, 7 };

	public static final byte[] gameActionUse = { 2, 7 };

	public static final byte[] gameActionFight = { 3, 7 };

	public static final byte[] gameItemDuffel = { 4, 7 };

	public static final byte[] gameItemCoffer = { 5, 7 };

	public static final byte[] gameItemTrove = { 6, 7 };

	public static final byte[] gameItemBounty = { 7, 7 };

	// ---- Input ----

	public static final byte inputAxisCount = 10;

	public static final byte inputButtonCount = 15;

	public static final byte inputKeysY1 = 0;

	/**
	 * inputKeysY2 and inputAxisY are both 9, so the axis tiles and the d-pad pairs at x 12 to 15
	 * share row 9.
	 */
	public static final byte inputKeysY2 = 9;

	public static final byte inputAxisY = 9;

	public static final byte inputButtonsY = 10;

	/**
	 * With a count of 10 this is tile (10, 9), one past index 9 on the axis row; the button
	 * version below works out to (15, 10).
	 */
	public static final byte[] inputUnknownAxis = { inputAxisCount, inputKeysY2 };

	public static final byte[] inputUnknownButton = { inputButtonCount, inputButtonsY };

	public static final byte[] inputDpadLeft = { 12, inputKeysY2 };

	public static final byte[] inputDpadRight = { 13, inputKeysY2 };

	public static final byte[] inputDpadUp = { 14, inputKeysY2 };

	public static final byte[] inputDpadDown = { 15, inputKeysY2 };

	/**
	 * Row 11 holds the stick and trigger tiles at x 0 to 5, and row 12 holds the face, shoulder
	 * and menu buttons at x 0 to 11. Both rows are written as literals, not taken from the row
	 * constants above.
	 */
	public static final byte[] inputLAxis = { 0, 11 };

	public static final byte[] inputRAxis = { 1, 11 };

	public static final byte[] inputLTrigger = { 2, 11 };

	public static final byte[] inputRTrigger = { 3, 11 };

	public static final byte[] inputLStick = { 4, 11 };

	public static final byte[] inputRStick = { 5, 11 };

	public static final byte[] inputAButton = { 0, 12 };

	public static final byte[] inputBButton = { 1, 12 };

	public static final byte[] inputXButton = { 2, 12 };

	public static final byte[] inputYButton = { 3, 12 };

	public static final byte[] inputCircleButton = { 4, 12 };

	public static final byte[] inputCrossButton = { 5, 12 };

	public static final byte[] inputTriangleButton = { 6, 12 };

	public static final byte[] inputSquareButton = { 7, 12 };

	public static final byte[] inputSelectButton = { 8, 12 };

	public static final byte[] inputStartButton = { 9, 12 };

	public static final byte[] inputLButton = { 10, 12 };

	public static final byte[] inputRButton = { 11, 12 };

	// ---- Island ----

	public static final byte[] islandForestNW = { 0, 0 };

	public static final byte[] islandForestNE = { 1, 0 };

	public static final byte[] islandForestSW = { 0, 1 };

	public static final byte[] islandForestSE = { 1, 1 };

	public static final byte[] islandForestW = { 2, 0 };

	public static final byte[] islandForestE = { 3, 0 };

	public static final byte[] islandForestN = { 2, 1 };

	public static final byte[] islandForestS = { 3, 1 };

	public static final byte[] islandForestCNW = { 4, 0 };

	public static final byte[] islandForestCNE = { 5, 0 };

	public static final byte[] islandForestCSW = { 4, 1 };

	public static final byte[] islandForestCSE = { 5, 1 };

	public static final byte[] islandForestC = { 6, 0 };

	public static final byte[] islandCliff = { 6, 1 };

	public static final byte[] islandCave = { 7, 1 };

	public static final byte[] islandBeachNW = { 0, 2 };

	public static final byte[] islandBeachNE = { 1, 2 };

	public static final byte[] islandBeachSW = { 0, 3 };

	public static final byte[] islandBeachSE = { 1, 3 };

	public static final byte[] islandBeachW = { 2, 2 };

	public static final byte[] islandBeachE = { 3, 2 };

	public static final byte[] islandBeachN = { 2, 3 };

	public static final byte[] islandBeachS = { 3, 3 };

	public static final byte[] islandBeachCNW = { 4, 2 };

	public static final byte[] islandBeachCNE = { 5, 2 };

	public static final byte[] islandBeachCSW = { 4, 3 };

	public static final byte[] islandBeachCSE = { 5, 3 };

	public static final byte[] islandBeachC = { 7, 0 };

	/**
	 * islandBeachFrames is a cycle of frame indexes, so repeating it runs 0 1 2 1 0 1 2 1 and
	 * swings back and forth instead of jumping from 2 to 0. The frame height of 2 equals the two
	 * beach rows, 2 and 3.
	 */
	public static final byte islandBeachFrameHeight = 2;

	public static final byte[] islandBeachFrames = { 0, 1, 2, 1 };

	public static final byte[] islandBanner = { 6, 6 };

	public static final byte[] islandRaft = { 6, 7 };

	public static final byte islandWakeX = 7;

	public static final byte[] islandWakeYs = { 6, 7 };

	// ---- Logo ----

	public static final byte[] logoBackTop = { 0, 0 };

	public static final byte[] logoBackBottom = { 0, 1 };

	public static final byte[] logoFrontTop = { 0, 2 };

	public static final byte[] logoFrontBottom = { 0, 3 };

	// ---- Map ----

	public static final byte mapBoundX = 6;

	public static final byte mapBoundWidth = 2;

	public static final byte mapBoundY = 0;

	public static final byte mapBoundheight = 2;

	/**
	 * The cliff is split two ways, and the parts add up to the totals below. Wall width 8 plus
	 * entrance width 3, starting at x 0, gives mapCliffWidth 11. Top height 2 from row 3 plus
	 * bottom height 3 from row 5 gives mapCliffHeight 5, which covers rows 3 to 7.
	 */
	public static final byte mapCliffWallX = 0;

	public static final byte mapCliffWallWidth = 8;

	public static final byte mapCliffEntranceX = 8;

	public static final byte mapCliffEntranceWidth = 3;

	public static final byte mapCliffTopY = 3;

	public static final byte mapCliffTopHeight = 2;

	public static final byte mapCliffBottomY = 5;

	public static final byte mapCliffBottomHeight = 3;

	public static final byte mapCliffX = 0;

	public static final byte mapCliffWidth = 11;

	public static final byte mapCliffY = 3;

	public static final byte mapCliffHeight = 5;

	/**
	 * Foliage fills rows 8 to 9 and the beach rows 10 to 11, both across x 0 to 7, leaving column
	 * 8 onward for the flags.
	 */
	public static final byte mapFoliageX = 0;

	public static final byte mapFoliageY = 8;

	public static final byte mapFoliageWidth = 8;

	public static final byte mapFoliageHeight = 2;

	public static final byte mapBeachX = 0;

	public static final byte mapBeachY = 10;

	public static final byte mapBeachWidth = 8;

	public static final byte mapBeachHeight = 2;

	/**
	 * Wave frames are 2 tiles wide, 8 to a row over 2 rows from row 12. That makes 16 frames
	 * across x 0 to 15 and rows 12 to 13, with water following at row 14.
	 */
	public static final byte mapWaveX = 0;

	public static final byte mapWaveY = 12;

	public static final byte mapWaveFrameWidth = 2;

	public static final byte mapWaveFramesPerRow = 8;

	public static final byte mapWaveFrameRows = 2;

	public static final byte mapWaterX = 0;

	public static final byte mapWaterY = 14;

	/**
	 * The raft block covers x 12 to 15 and rows 2 to 7, right of the cliff, which ends at x 10.
	 */
	public static final byte mapRaftX = 12;

	public static final byte mapRaftY = 2;

	public static final byte mapRaftWidth = 4;

	public static final byte mapRaftHeight = 6;

	/**
	 * Dog and pony flags share column 8 and differ only in start row, 8 or 10. Each flag is 2 rows
	 * tall and has 5 frames.
	 */
	public static final byte mapFlagX = 8;

	public static final byte mapFlagDogY = 8;

	public static final byte mapFlagPonyY = 10;

	public static final byte mapFlagHeight = 2;

	public static final byte mapFlagFrameCount = 5;

	// ---- Particle ----

	public static final byte particleFlashY = 0;

	public static final byte particleCrossY = 1;

	public static final byte particleRemainsY = 3;

	// ---- Title ----

	public static final byte titleWaterX = 0;

	/**
	 * The title4 water bands are contiguous from titleWaterX 0: row 40, then rows 41 to 42, then
	 * rows 43 to 47.
	 */
	public static final byte title4Water1Y = 40;

	public static final byte title4Water2Y = 41;

	public static final byte title4Water2Height = 2;

	public static final byte title4Water3Y = 43;

	public static final byte title4Water3Height = 5;

	/**
	 * Within title32 the sky covers rows 0 to 4. The clouds start at x 1, with a top row 1 and a
	 * bottom band on rows 2 to 4, and are 15 tiles wide, so they reach x 15. The reflection at x 4
	 * spans rows 5 to 7 and shares rows 6 to 7 with the water4 band.
	 */
	public static final byte title32SkyX = 0;

	public static final byte title32SkyY = 0;

	public static final byte title32SkyHeight = 5;

	public static final byte[] title32sun = { 1, 0 };

	public static final byte title32CloudX = 1;

	public static final byte title32CloudTopY = 1;

	public static final byte title32CloudBottomY = 2;

	public static final byte title32CloudWidth = 15;

	public static final byte title32CloudBottomHeight = 3;

	public static final byte title32Water4Y = 6;

	public static final byte title32Water4Height = 2;

	public static final byte title32ReflectionX = 4;

	public static final byte title32ReflectionY = 5;

	public static final byte title32ReflectionHeight = 3;

	public static final byte[] title128Foliage = { 1, 2 };

	public static final byte[] title128Beach = { 1, 3 };

	/**
	 * The cave occupies rows 2 to 3 at x 0, next to the foliage (1, 2) and beach (1, 3) tiles.
	 */
	public static final byte title128CaveX = 0;

	public static final byte title128CaveY = 2;

	public static final byte title128CaveHeight = 2;

	public static final byte titleFrameCount = 4;

	// ---- UI ----

	public static final byte[] uiIconConnection = { 11, 12 };

	public static final byte[] uiIconPlayer = { 12, 12 };

	public static final byte[] uiIconLock = { 13, 12 };

	public static final byte[] uiIconAttack = { 14, 12 };

	public static final byte[] uiIconDefence = { 15, 12 };

	public static final byte[] uiHitContainer = { 12, 13 };

	public static final byte[] uiHitPoint = { 13, 13 };

	public static final byte[] uiMoveContainer = { 14, 13 };

	public static final byte[] uiMovePoint = { 15, 13 };

	/**
	 * The box pieces form a 3 by 3 grid at x 0 to 2 over rows 13 to 15: corners, edges and the
	 * centre C, with the bottom row declared further down. The separator pieces reuse row 13 at x
	 * 3 to 5.
	 */
	public static final byte[] uiBoxTL = { 0, 13 };

	public static final byte[] uiBoxT = { 1, 13 };

	public static final byte[] uiBoxTR = { 2, 13 };

	public static final byte[] uiBoxL = { 0, 14 };

	public static final byte[] uiBoxC = { 1, 14 };

	public static final byte[] uiBoxR = { 2, 14 };

	public static final byte[] uiBoxSepL = { 3, 13 };

	public static final byte[] uiBoxSepC = { 4, 13 };

	public static final byte[] uiBoxSepR = { 5, 13 };

	public static final byte[] uiSelector = { 6, 13 };

	public static final byte[] uiCursor = { 7, 13 };

	public static final byte[] uiBarContainerEdge = { 3, 14 };

	public static final byte[] uiBarContainerFill = { 4, 14 };

	public static final byte[] uiBarLight = { 5, 14 };

	public static final byte[] uiBarDark = { 6, 14 };

	public static final byte[] uiBarThreshold = { 7, 14 };

	public static final byte[] uiSliderThumb = { 8, 14 };

	public static final byte[] uiCheckboxContainer = { 9, 14 };

	public static final byte[] uiCheckboxValue = { 10, 14 };

	public static final byte[] uiBoxBL = { 0, 15 };

	public static final byte[] uiBoxB = { 1, 15 };

	public static final byte[] uiBoxBR = { 2, 15 };

	/**
	 * The quantity position is given as a separate x 5 and row 15, to the right of the box bottom
	 * pieces at x 0 to 2, with a cap of 10 kept alongside.
	 */
	public static final byte uiQuantityX = 5;

	public static final byte uiQuantityY = 15;

	public static final byte uiQuantityMax = 10;
}
