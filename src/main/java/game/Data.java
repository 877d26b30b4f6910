/*
 * Loads every asset the game uses and publishes each result in public static fields grouped by
 * kind: the master colour table, textures and tilesets, palette handles, sound effects and music
 * tracks. Data subclasses EngineData and overrides its load hooks. Each hook fills one holder
 * class with whatever loadTexture, loadPalette, loadSoundEffect or loadSoundTrack returns, and the
 * rest of the program reads those fields directly. Until a hook has run, its fields keep Java
 * defaults: 0 for ints, null for arrays and objects. loadPalettes also reads Game.altTitle to
 * choose between two sets of title-screen colours.
 */
package game;

import engine.EngineConstants;
import engine.EngineData;
import engine.video.Tileset;
import engine.video.render.MasterPalette;
import engine.video.render.Texture;

import game.constant.Icons;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * The load methods are instance methods, but they write only static fields. A second Data instance
 * that runs its hooks overwrites the values published by the first.
 */
public class Data extends EngineData {

  /**
   * Holds texture results. pixel stores Texture objects built in code. The four int fields store
   * the values loadTexture returns and are never wrapped in a Tileset.
   */
  public static class Textures {
    /**
     * Sized to four in loadTextures. Entry i is a 1x1 grey pixel whose three channels all equal
     * EngineConstants.luminances[i].
     */
    public static Texture[] pixel;
    public static int author;
    public static int engine;
    public static int curtain;
    public static int islandOcean;
  }

  /**
   * Each field wraps one loadTexture result in a Tileset. Some texture names are wrapped more than
   * once with different numeric constructor arguments, and each wrap calls loadTexture again.
   */
  public static class Tilesets {
    public static Tileset floater;
    public static Tileset game;
    public static Tileset input;
    public static Tileset island;
    public static Tileset logo;
    public static Tileset map;
    public static Tileset particle;
    /**
     * title4, title32 and title128 all wrap the "title" texture and differ only in the numbers
     * passed to the Tileset constructor.
     */
    public static Tileset title4;
    public static Tileset title32;
    public static Tileset title128;
    public static Tileset ui;
    /**
     * Array lengths are fixed in loadTextures: characters 1, dogs 8, monsters 4, ponies 8. Each
     * matching Portraits array has the same length, and its entry at index i wraps the same
     * texture name as the sprite array at index i, so the two can be indexed together.
     */
    public static Tileset[] characters;
    public static Tileset[] characterPortraits;
    public static Tileset[] dogs;
    public static Tileset[] dogPortraits;
    public static Tileset[] monsters;
    public static Tileset[] monsterPortraits;
    public static Tileset[] ponies;
    public static Tileset[] ponyPortraits;
  }

  /**
   * Each int is the value loadPalette returns for its four arguments. In every call in
   * loadPalettes, each argument is either -1 or in 0..63.
   */
  public static class Palettes {
    public static int characterDefault;
    public static int characterMonsterLesserBody;
    public static int characterMonsterLesserHair;
    public static int characterMonsterGreaterBody;
    public static int characterMonsterGreaterHair;
    public static int characterMonsterBossBody;
    public static int characterMonsterBossHair;
    public static int characterMonsterSpecialBody;
    public static int characterMonsterSpecialHair;
    public static int caveBackground;
    public static int caveBounds1;
    public static int caveBounds0;
    public static int caveGlimmerDiamond;
    public static int caveGlimmerEmerald;
    public static int caveGlimmerRuby;
    public static int caveGlimmerSapphire;
    public static int mapFlashDiamond;
    public static int mapFlashEmerald;
    public static int mapFlashRuby;
    public static int mapFlashSapphire;
    public static int mapMarkerNoneUser;
    public static int mapMarkerNoneComputer;
    public static int mapMarkerDogUser;
    public static int mapMarkerDogComputer;
    public static int mapMarkerPonyUser;
    public static int mapMarkerPonyComputer;
    public static int mapMarkerMonsterComputer;
    public static int mapItemDiamond;
    public static int mapItemEmerald;
    public static int mapItemRuby;
    public static int mapItemSapphire;
    public static int mapItemCoins;
    public static int mapItemCompass;
    public static int mapItemMap;
    public static int mapItemLantern;
    public static int mapItemGully;
    public static int mapItemCutlass;
    public static int mapItemBuckler;
    public static int mapItemTarge;
    public static int mapItemHook;
    public static int mapItemBandage;
    public static int mapItemMedicine;
    public static int mapItemPotion;
    public static int mapItemSpirit;
    public static int mapItemMortar;
    public static int mapItemPickaxe;
    public static int mapItemBomb;
    public static int mapShine;
    /**
     * Both arrays hold four handles built in loadPalettes. Each later entry shifts the previous
     * entry's arguments one place right and fills the left with -1.
     */
    public static int[] mapGlitterHps;
    public static int[] mapGlitterMps;
    public static int mapSpirit;
    public static int mapBubbleTalk;
    public static int mapBubbleLook;
    public static int mapBubbleItem;
    public static int mapShadow;
    public static int uiDefault;
    public static int uiInteractiveBox;
    public static int uiInteractiveText;
    public static int uiSelectedBox;
    public static int uiSelectedText;
    public static int uiBlack;
    public static int uiGrey;
    public static int uiWhite;
    public static int uiRed;
    public static int uiOrange;
    public static int uiYellow;
    public static int uiLime;
    public static int uiGreen;
    public static int uiSpring;
    public static int uiCyan;
    public static int uiAzure;
    public static int uiBlue;
    public static int uiPurple;
    public static int uiViolet;
    public static int uiMagenta;
    public static int uiRose;
    public static int uiTeamNoneHighlight;
    public static int uiTeamDogHighlight;
    public static int uiTeamPonyHighlight;
    public static int uiTeamMonsterHighlight;
    public static int uiTeamNoneText;
    public static int uiTeamDogText;
    public static int uiTeamPonyText;
    public static int uiTeamMonsterText;
    /**
     * Four handles, assigned in loadPalettes.
     */
    public static int[] uiTextFlash;
    public static int uiCoin;
    public static int uiMedalSilver;
    public static int uiMedalGold;
    public static int uiInputDefault;
    public static int uiInputBlue;
    public static int uiInputGreen;
    public static int uiInputRed;
    public static int uiInputYellow;
    public static int uiInputInvertBlue;
    public static int uiInputInvertGreen;
    public static int uiInputInvertPink;
    public static int uiInputInvertRed;
    public static int uiMarkerLobbyUser;
    public static int uiMarkerLobbyComputer;
    public static int uiMarkerNoneUser;
    public static int uiMarkerNoneComputer;
    public static int uiMarkerDogUser;
    public static int uiMarkerDogComputer;
    public static int uiMarkerPonyUser;
    public static int uiMarkerPonyComputer;
    public static int uiMarkerMonsterComputer;
    public static int uiHitPoint;
    public static int[] uiHitPointFlash;
    public static int uiMovePoint;
    /**
     * Four handles. Like the glitter arrays, each entry shifts its arguments one place right, but
     * here the left is filled with 0 instead of -1.
     */
    public static int[] uiSpark;
    public static int uiIconMove;
    public static int uiIconDig;
    public static int uiIconUse;
    public static int uiIconFight;
    public static int uiDamageCharacter;
    public static int uiDamageBackground;
    public static int uiItemDiamond;
    public static int uiItemEmerald;
    public static int uiItemRuby;
    public static int uiItemSapphire;
    public static int uiItemCoins;
    public static int uiItemCompass;
    public static int uiItemMap;
    public static int uiItemLantern;
    public static int uiItemGully;
    public static int uiItemCutlass;
    public static int uiItemBuckler;
    public static int uiItemTarge;
    public static int uiItemHook;
    public static int uiItemBandage;
    public static int uiItemMedicine;
    public static int uiItemPotion;
    public static int uiItemSpirit;
    public static int uiItemMortar;
    public static int uiItemPickaxe;
    public static int uiItemBomb;
    public static int uiItemDuffel;
    public static int uiItemCoffer;
    public static int uiItemTrove;
    public static int uiItemBountyLesser;
    public static int uiItemBountyGreater;
    public static int uiItemBountyBoss;
    public static int uiItemBountySpecial;
    public static int border;
    public static int rosterHost;
    public static int rosterReadyIcon;
    public static int rosterReadyText;
    public static int rosterOffline;
    public static int rosterSpectatorIcon;
    public static int rosterSpectatorText;
    public static int authorLogo;
    public static int productionLogo;
    public static int engineLogo;
    public static int titleDog1;
    public static int titleDog2;
    public static int titlePony1;
    public static int titlePony2;
    public static int titleSky;
    public static int titleSun;
    public static int titleReflection;
    public static int titleCloud;
    public static int titleWater;
    public static int titleCliff;
    public static int titleFoliage;
    public static int titleFoliageBack;
    public static int titleBeach;
    /**
     * The island fields come in groups of eight, one per suffix (Aestival through Volcanic). The
     * same eight suffixes name the match tracks in SoundTracks.
     */
    public static int islandCaveAestival;
    public static int islandCaveAutumnal;
    public static int islandCaveBrumal;
    public static int islandCaveVernal;
    public static int islandCaveDesert;
    public static int islandCaveTidal;
    public static int islandCaveAlpine;
    public static int islandCaveVolcanic;
    public static int islandEntranceAestival;
    public static int islandEntranceAutumnal;
    public static int islandEntranceBrumal;
    public static int islandEntranceVernal;
    public static int islandEntranceDesert;
    public static int islandEntranceTidal;
    public static int islandEntranceAlpine;
    public static int islandEntranceVolcanic;
    public static int islandDustAestival;
    public static int islandDustAutumnal;
    public static int islandDustBrumal;
    public static int islandDustVernal;
    public static int islandDustDesert;
    public static int islandDustTidal;
    public static int islandDustAlpine;
    public static int islandDustVolcanic;
    public static int islandFoliageAestival;
    public static int islandFoliageAutumnal;
    public static int islandFoliageBrumal;
    public static int islandFoliageVernal;
    public static int islandFoliageDesert;
    public static int islandFoliageTidal;
    public static int islandFoliageAlpine;
    public static int islandFoliageVolcanic;
    public static int islandBeachAestival;
    public static int islandBeachAutumnal;
    public static int islandBeachBrumal;
    public static int islandBeachVernal;
    public static int islandBeachDesert;
    public static int islandBeachTidal;
    public static int islandBeachAlpine;
    public static int islandBeachVolcanic;
    public static int islandWaterAestival;
    public static int islandWaterAutumnal;
    public static int islandWaterBrumal;
    public static int islandWaterVernal;
    public static int islandWaterDesert;
    public static int islandWaterTidal;
    public static int islandWaterAlpine;
    public static int islandWaterVolcanic;
    public static int islandRaft;
    public static int islandBannerDog;
    public static int islandBannerPony;
  }
  // 16 hues, each with 4 shades given as RGB triples
  public static final int[][][] masterPalette = new int[][][] {{
      {0x15, 0x00, 0x41},
      {0x2e, 0x1d, 0x46},
      {0x6a, 0x5a, 0x64},
      {0xc8, 0xb4, 0x9e}
    }, {
      {0x35, 0x1e, 0x61},
      {0x5e, 0x4d, 0x76},
      {0x9a, 0x8a, 0x94},
      {0xe8, 0xd4, 0xbe}
    }, {
      {0x54, 0x3d, 0x80},
      {0x8f, 0x7c, 0xa4},
      {0xcb, 0xb9, 0xc3},
      {0xff, 0xf3, 0xdd}
    }, {
      {0x51, 0x00, 0x42},
      {0x9e, 0x14, 0x3e},
      {0xee, 0x48, 0x53},
      {0xff, 0xa2, 0x8b}
    }, {
      {0x52, 0x1f, 0x41},
      {0x9a, 0x4e, 0x39},
      {0xe6, 0x8a, 0x49},
      {0xff, 0xd4, 0x82}
    }, {
      {0x52, 0x3d, 0x44},
      {0x97, 0x84, 0x36},
      {0xdd, 0xca, 0x40},
      {0xff, 0xff, 0x79}
    }, {
      {0x35, 0x3c, 0x41},
      {0x5f, 0x87, 0x39},
      {0x9b, 0xd3, 0x49},
      {0xe9, 0xff, 0x82}
    }, {
      {0x16, 0x3a, 0x42},
      {0x27, 0x8c, 0x3e},
      {0x59, 0xdb, 0x53},
      {0xb7, 0xff, 0x8c}
    }, {
      {0x15, 0x3c, 0x61},
      {0x22, 0x87, 0x76},
      {0x50, 0xd3, 0x95},
      {0xae, 0xff, 0xbf}
    }, {
      {0x17, 0x3d, 0x7f},
      {0x1e, 0x84, 0xae},
      {0x46, 0xcb, 0xd6},
      {0xa5, 0xff, 0xef}
    }, {
      {0x17, 0x2d, 0x7f},
      {0x21, 0x68, 0xaf},
      {0x4b, 0xaa, 0xdb},
      {0xa9, 0xed, 0xf3}
    }, {
      {0x15, 0x1f, 0x7f},
      {0x22, 0x4e, 0xb0},
      {0x50, 0x8a, 0xde},
      {0xae, 0xd4, 0xf8}
    }, {
      {0x16, 0x00, 0x7e},
      {0x27, 0x14, 0xb5},
      {0x59, 0x48, 0xe7},
      {0xb7, 0xa2, 0xff}
    }, {
      {0x35, 0x00, 0x7f},
      {0x5f, 0x10, 0xb1},
      {0x9b, 0x3e, 0xde},
      {0xe9, 0x99, 0xf8}
    }, {
      {0x52, 0x01, 0x7f},
      {0x97, 0x0d, 0xad},
      {0xdd, 0x35, 0xd6},
      {0xff, 0x90, 0xee}
    }, {
      {0x52, 0x00, 0x61},
      {0x9a, 0x10, 0x76},
      {0xe6, 0x3d, 0x95},
      {0xff, 0x99, 0xbe}
    }
  };

  /**
   * Each int holds the value loadSoundEffect returns. The field name does not always match the
   * resource name passed in loadSoundEffects.
   */
  public static class SoundEffects {
    public static int menuAction;
    public static int menuCancel;
    public static int menuMove1;
    public static int menuMove2;
    public static int menuStart;
    public static int menuTrade;
    public static int battleBlock;
    public static int battleDraw;
    public static int battleHit1;
    public static int battleHit2;
    public static int actionDig;
    public static int actionEquip;
    public static int actionUnequip;
    public static int actionPickup;
    public static int actionSteal;
    public static int itemGemstone;
    public static int itemCoins;
    public static int itemCompass;
    public static int itemMap;
    public static int itemLantern;
    public static int itemHook;
    public static int itemMedicine;
    public static int itemBandage;
    public static int itemPotion;
    public static int itemSpirit;
    public static int itemMortar;
    public static int itemPickaxe;
    public static int itemPickaxeBreak;
    public static int itemBomb;
    public static int equipBreak;
    public static int matchTurn;
    public static int matchAttacked;
    public static int matchMonster;
    public static int matchScore;
    public static int uiCard;
    public static int uiMenu;
    public static int uiText;
    public static int miscExplosion;
    public static int miscTeleport;
    public static int miscSeagull;
    public static int miscWave;
  }

  /**
   * Each int holds the value loadSoundTrack returns for the resource named in loadSoundTracks.
   */
  public static class SoundTracks {
    public static int credits;
    public static int menu;
    public static int opening;
    public static int title;
    public static int victory;
    /**
     * One match track per island suffix used in the Palettes fields.
     */
    public static int matchAestival;
    public static int matchAutumnal;
    public static int matchBrumal;
    public static int matchVernal;
    public static int matchDesert;
    public static int matchTidal;
    public static int matchAlpine;
    public static int matchVolcanic;
  }

  /**
   * Only the icons are set at construction. Textures, palettes and sounds wait for the overridden
   * load hooks.
   */
  public Data() {
    // Passes the two icon images from Icons to the EngineData setters, one for each of the two
    // setter sizes.
    setIcon16(Icons.icon16);
    setIcon32(Icons.icon32);
  }

  /**
   * Builds the engine's MasterPalette from the 16x4 table of RGB triples and registers it through
   * setMasterPalette.
   */
  @Override
  protected void loadMasterPalette() throws Exception {
    // The table gives 16 hues of 4 shades each, 64 colours in all, with every channel in
    // 0x00..0xff. The two trailing numbers are passed to MasterPalette as they are.
    MasterPalette palette = new MasterPalette(masterPalette, 0, 50);
    setMasterPalette(palette);
  }

  /**
   * Builds the grey pixel textures first, then loads named textures and wraps most of them in
   * Tilesets. Any exception from loadTexture propagates out and leaves every assignment after the
   * failing call unchanged.
   */
  @Override
  protected void loadTextures() throws Exception {
    // The loop bound comes from this array length, so EngineConstants.luminances must have at
    // least four entries, or the loop throws ArrayIndexOutOfBoundsException.
    Textures.pixel = new Texture[4];
    // A byte counter is enough because the bound is 4.
    for (byte where = 0; where < Textures.pixel.length; where++) {
      // Creates a three-byte direct buffer from LWJGL, one byte per colour channel.
      ByteBuffer pixel = BufferUtils.createByteBuffer(3);
      // The mask keeps the low eight bits before the cast to byte. A luminance of 200 becomes
      // 0xC8, is stored as the signed byte -56, and reads back as 200 when treated as unsigned.
      // The same value is written three times, so the pixel is grey.
      pixel.put((byte) (EngineConstants.luminances[where] & 0xff));
      pixel.put((byte) (EngineConstants.luminances[where] & 0xff));
      pixel.put((byte) (EngineConstants.luminances[where] & 0xff));
      // flip sets the limit to 3 and the position to 0, so the Texture reads the three bytes just
      // written instead of an empty remainder.
      pixel.flip();
      // Wraps the buffer as a 1x1 texture stored at the matching index.
      Textures.pixel[where] = new Texture(pixel, 1, 1);
    }
    // These four results are stored as plain ints rather than Tilesets.
    Textures.author = loadTexture("author");
    Textures.engine = loadTexture("engine");
    Textures.curtain = loadTexture("curtain");
    Textures.islandOcean = loadTexture("island_ocean");
    // The single-argument Tileset constructor is used for floater, game, input, island and ui. The
    // others pass one or two extra numbers.
    Tilesets.floater = new Tileset(loadTexture("floater"));
    Tilesets.game = new Tileset(loadTexture("game"));
    Tilesets.input = new Tileset(loadTexture("input"));
    Tilesets.island = new Tileset(loadTexture("island"));
    // The logo texture is wrapped with two explicit numbers, 256 and 64.
    Tilesets.logo = new Tileset(loadTexture("logo"), 256, 64);
    Tilesets.map = new Tileset(loadTexture("map"), 16);
    Tilesets.particle = new Tileset(loadTexture("particle"), 16);
    // "title" is loaded three times here, once for each Tileset built from it.
    Tilesets.title4 = new Tileset(loadTexture("title"), 32, 4);
    Tilesets.title32 = new Tileset(loadTexture("title"), 32);
    Tilesets.title128 = new Tileset(loadTexture("title"), 256, 128);
    Tilesets.ui = new Tileset(loadTexture("ui"));
    // Only one character tileset exists. It and the single portrait entry below both wrap the
    // "character" texture, with 16 and 64 as the argument.
    Tilesets.characters = new Tileset[] {
      new Tileset(loadTexture("character"), 16)
    };
    Tilesets.characterPortraits = new Tileset[] {
      new Tileset(loadTexture("character"), 64)
    };
    // Eight dog tilesets, dog_0 through dog_7, each built with 16. Adding a variant means adding
    // the same name to dogPortraits at the same index.
    Tilesets.dogs = new Tileset[] {
      new Tileset(loadTexture("dog_0"), 16),
      new Tileset(loadTexture("dog_1"), 16),
      new Tileset(loadTexture("dog_2"), 16),
      new Tileset(loadTexture("dog_3"), 16),
      new Tileset(loadTexture("dog_4"), 16),
      new Tileset(loadTexture("dog_5"), 16),
      new Tileset(loadTexture("dog_6"), 16),
      new Tileset(loadTexture("dog_7"), 16)
    };
    // Same eight names as dogs, in the same order, built with 64 instead of 16.
    Tilesets.dogPortraits = new Tileset[] {
      new Tileset(loadTexture("dog_0"), 64),
      new Tileset(loadTexture("dog_1"), 64),
      new Tileset(loadTexture("dog_2"), 64),
      new Tileset(loadTexture("dog_3"), 64),
      new Tileset(loadTexture("dog_4"), 64),
      new Tileset(loadTexture("dog_5"), 64),
      new Tileset(loadTexture("dog_6"), 64),
      new Tileset(loadTexture("dog_7"), 64)
    };
    // Four monster tilesets, monster_0 through monster_3. The portrait array below must list the
    // same names in the same order.
    Tilesets.monsters = new Tileset[] {
      new Tileset(loadTexture("monster_0"), 16),
      new Tileset(loadTexture("monster_1"), 16),
      new Tileset(loadTexture("monster_2"), 16),
      new Tileset(loadTexture("monster_3"), 16)
    };
    // Mirrors monsters index for index, with 64 instead of 16.
    Tilesets.monsterPortraits = new Tileset[] {
      new Tileset(loadTexture("monster_0"), 64),
      new Tileset(loadTexture("monster_1"), 64),
      new Tileset(loadTexture("monster_2"), 64),
      new Tileset(loadTexture("monster_3"), 64)
    };
    // Eight pony tilesets, pony_0 through pony_7, paired by index with ponyPortraits below.
    Tilesets.ponies = new Tileset[] {
      new Tileset(loadTexture("pony_0"), 16),
      new Tileset(loadTexture("pony_1"), 16),
      new Tileset(loadTexture("pony_2"), 16),
      new Tileset(loadTexture("pony_3"), 16),
      new Tileset(loadTexture("pony_4"), 16),
      new Tileset(loadTexture("pony_5"), 16),
      new Tileset(loadTexture("pony_6"), 16),
      new Tileset(loadTexture("pony_7"), 16)
    };
    // Mirrors ponies index for index, with 64 instead of 16.
    Tilesets.ponyPortraits = new Tileset[] {
      new Tileset(loadTexture("pony_0"), 64),
      new Tileset(loadTexture("pony_1"), 64),
      new Tileset(loadTexture("pony_2"), 64),
      new Tileset(loadTexture("pony_3"), 64),
      new Tileset(loadTexture("pony_4"), 64),
      new Tileset(loadTexture("pony_5"), 64),
      new Tileset(loadTexture("pony_6"), 64),
      new Tileset(loadTexture("pony_7"), 64)
    };
  }

  /**
   * Declares no checked exceptions, unlike the other hooks. Many handles here share argument
   * patterns with related handles, so changing one colour often means editing its partners too, as
   * the comments below trace.
   */
  @Override
  protected void loadPalettes() {
    Palettes.characterDefault = loadPalette(0, 1, 29, -1);
    Palettes.characterMonsterLesserBody = loadPalette(11, 9, 24, -1);
    // LesserHair and GreaterHair pass identical arguments (0, 41, 56, -1), but each makes its own
    // loadPalette call.
    Palettes.characterMonsterLesserHair = loadPalette(0, 41, 56, -1);
    Palettes.characterMonsterGreaterBody = loadPalette(0, 33, 49, -1);
    Palettes.characterMonsterGreaterHair = loadPalette(0, 41, 56, -1);
    Palettes.characterMonsterBossBody = loadPalette(24, 57, 50, -1);
    Palettes.characterMonsterBossHair = loadPalette(8, 41, 56, -1);
    Palettes.characterMonsterSpecialBody = loadPalette(0, 20, 37, -1);
    Palettes.characterMonsterSpecialHair = loadPalette(53, 41, 56, -1);
    // caveBackground, uiDamageBackground and border pass (0, 0, 0, 0). mapShadow and
    // uiDamageCharacter differ only by a last argument of -1.
    Palettes.caveBackground = loadPalette(0, 0, 0, 0);
    Palettes.caveBounds1 = loadPalette(1, 2, 0, -1);
    Palettes.caveBounds0 = loadPalette(0, 1, 0, 0);
    Palettes.caveGlimmerDiamond = loadPalette(2, 18, 50, -1);
    Palettes.caveGlimmerEmerald = loadPalette(7, 23, 55, -1);
    Palettes.caveGlimmerRuby = loadPalette(3, 19, 51, -1);
    Palettes.caveGlimmerSapphire = loadPalette(11, 27, 59, -1);
    Palettes.mapFlashDiamond = loadPalette(18, 49, 50, -1);
    Palettes.mapFlashEmerald = loadPalette(23, 55, 50, -1);
    Palettes.mapFlashRuby = loadPalette(19, 51, 50, -1);
    Palettes.mapFlashSapphire = loadPalette(27, 59, 50, -1);
    // Each User/Computer pair links through one value: the User second argument equals the
    // Computer third argument. For Dog, User (0, 52, 4) and Computer (0, 20, 52) share 52.
    Palettes.mapMarkerNoneUser = loadPalette(0, 60, 12, -1);
    Palettes.mapMarkerNoneComputer = loadPalette(0, 28, 60, -1);
    Palettes.mapMarkerDogUser = loadPalette(0, 52, 4, -1);
    Palettes.mapMarkerDogComputer = loadPalette(0, 20, 52, -1);
    Palettes.mapMarkerPonyUser = loadPalette(0, 58, 10, -1);
    Palettes.mapMarkerPonyComputer = loadPalette(0, 26, 58, -1);
    Palettes.mapMarkerMonsterComputer = loadPalette(0, 19, 51, -1);
    // Each mapItem handle uses the same second and third arguments as its uiItem counterpart, with
    // 0 as the first argument. For example, mapItemCoins (0, 36, 53) pairs with uiItemCoins (4,
    // 36, 53).
    Palettes.mapItemDiamond = loadPalette(0, 18, 50, -1);
    Palettes.mapItemEmerald = loadPalette(0, 23, 55, -1);
    Palettes.mapItemRuby = loadPalette(0, 19, 51, -1);
    Palettes.mapItemSapphire = loadPalette(0, 27, 59, -1);
    Palettes.mapItemCoins = loadPalette(0, 36, 53, -1);
    Palettes.mapItemCompass = loadPalette(0, 45, 52, -1);
    Palettes.mapItemMap = loadPalette(0, 36, 52, -1);
    Palettes.mapItemLantern = loadPalette(0, 35, 53, -1);
    Palettes.mapItemGully = loadPalette(0, 36, 48, -1);
    Palettes.mapItemCutlass = loadPalette(0, 36, 49, -1);
    Palettes.mapItemBuckler = loadPalette(0, 43, 48, -1);
    Palettes.mapItemTarge = loadPalette(0, 43, 49, -1);
    Palettes.mapItemHook = loadPalette(0, 36, 53, -1);
    Palettes.mapItemBandage = loadPalette(0, 63, 50, -1);
    Palettes.mapItemMedicine = loadPalette(0, 47, 63, -1);
    Palettes.mapItemPotion = loadPalette(0, 44, 60, -1);
    Palettes.mapItemSpirit = loadPalette(0, 25, 56, -1);
    Palettes.mapItemMortar = loadPalette(0, 18, 34, -1);
    Palettes.mapItemPickaxe = loadPalette(0, 21, 49, -1);
    Palettes.mapItemBomb = loadPalette(0, 2, 36, -1);
    Palettes.mapShine = loadPalette(29, 63, 53, -1);
    // The four steps are (47, 63, 50, -1), (31, 47, 63, -1), (-1, 31, 47, -1) and (-1, -1, 31,
    // -1). Each shifts right by one, and -1 fills the vacated slots.
    Palettes.mapGlitterHps = new int[] {
      loadPalette(47, 63, 50, -1),
      loadPalette(31, 47, 63, -1),
      loadPalette(-1, 31, 47, -1),
      loadPalette(-1, -1, 31, -1)
    };
    // Same shift as mapGlitterHps, built on 44, 60 and 28 instead of 47, 63 and 31.
    Palettes.mapGlitterMps = new int[] {
      loadPalette(44, 60, 50, -1),
      loadPalette(28, 44, 60, -1),
      loadPalette(-1, 28, 44, -1),
      loadPalette(-1, -1, 28, -1)
    };
    Palettes.mapSpirit = loadPalette(25, 41, 56, -1);
    Palettes.mapBubbleTalk = loadPalette(0, 34, 50, -1);
    Palettes.mapBubbleLook = loadPalette(0, 20, 48, -1);
    Palettes.mapBubbleItem = loadPalette(0, 20, 52, -1);
    Palettes.mapShadow = loadPalette(0, 0, 0, -1);
    // uiDefault passes the same arguments as mapItemDiamond.
    Palettes.uiDefault = loadPalette(0, 18, 50, -1);
    Palettes.uiInteractiveBox = loadPalette(0, 26, 33, -1);
    Palettes.uiInteractiveText = loadPalette(0, 42, 49, -1);
    Palettes.uiSelectedBox = loadPalette(0, 36, 53, -1);
    Palettes.uiSelectedText = loadPalette(3, 36, 53, -1);
    // The sixteen colour handles from uiBlack to uiRose step together: the second argument runs
    // 32..47 and the third runs 48..63, each rising by one per row. uiRed is (0, 35, 51, -1) and
    // uiOrange is (0, 36, 52, -1).
    Palettes.uiBlack = loadPalette(0, 32, 48, -1);
    Palettes.uiGrey = loadPalette(0, 33, 49, -1);
    Palettes.uiWhite = loadPalette(0, 34, 50, -1);
    Palettes.uiRed = loadPalette(0, 35, 51, -1);
    Palettes.uiOrange = loadPalette(0, 36, 52, -1);
    Palettes.uiYellow = loadPalette(0, 37, 53, -1);
    Palettes.uiLime = loadPalette(0, 38, 54, -1);
    Palettes.uiGreen = loadPalette(0, 39, 55, -1);
    Palettes.uiSpring = loadPalette(0, 40, 56, -1);
    Palettes.uiCyan = loadPalette(0, 41, 57, -1);
    Palettes.uiAzure = loadPalette(0, 42, 58, -1);
    Palettes.uiBlue = loadPalette(0, 43, 59, -1);
    Palettes.uiPurple = loadPalette(0, 44, 60, -1);
    Palettes.uiViolet = loadPalette(0, 45, 61, -1);
    Palettes.uiMagenta = loadPalette(0, 46, 62, -1);
    Palettes.uiRose = loadPalette(0, 47, 63, -1);
    // Each Text handle below repeats its Highlight's last three arguments with the first set to 0.
    // Dog goes from (4, 36, 52, -1) to (0, 36, 52, -1).
    Palettes.uiTeamNoneHighlight = loadPalette(12, 44, 60, -1);
    Palettes.uiTeamDogHighlight = loadPalette(4, 36, 52, -1);
    Palettes.uiTeamPonyHighlight = loadPalette(10, 42, 58, -1);
    Palettes.uiTeamMonsterHighlight = loadPalette(3, 35, 51, -1);
    Palettes.uiTeamNoneText = loadPalette(0, 44, 60, -1);
    Palettes.uiTeamDogText = loadPalette(0, 36, 52, -1);
    Palettes.uiTeamPonyText = loadPalette(0, 42, 58, -1);
    Palettes.uiTeamMonsterText = loadPalette(0, 35, 51, -1);
    // The four flash steps differ in all of their first three arguments and are not one shifted
    // sequence.
    Palettes.uiTextFlash = new int[] {
      loadPalette(0, 34, 50, -1),
      loadPalette(4, 37, 50, -1),
      loadPalette(20, 53, 50, -1),
      loadPalette(36, 50, 50, -1)
    };
    Palettes.uiCoin = loadPalette(0, 36, 53, -1);
    Palettes.uiMedalSilver = loadPalette(11, 43, 34, -1);
    Palettes.uiMedalGold = loadPalette(3, 35, 53, -1);
    // The plain input handles all start with 50. The four Invert handles keep (18, 17) from
    // uiInputDefault and change only the first argument.
    Palettes.uiInputDefault = loadPalette(50, 18, 17, -1);
    Palettes.uiInputBlue = loadPalette(50, 43, 27, -1);
    Palettes.uiInputGreen = loadPalette(50, 40, 24, -1);
    Palettes.uiInputRed = loadPalette(50, 35, 19, -1);
    Palettes.uiInputYellow = loadPalette(50, 37, 21, -1);
    Palettes.uiInputInvertBlue = loadPalette(59, 18, 17, -1);
    Palettes.uiInputInvertGreen = loadPalette(55, 18, 17, -1);
    Palettes.uiInputInvertPink = loadPalette(62, 18, 17, -1);
    Palettes.uiInputInvertRed = loadPalette(51, 18, 17, -1);
    // Lobby markers follow the same User/Computer link as the map markers: User (0, 49, 1) and
    // Computer (0, 17, 50) share 49.
    Palettes.uiMarkerLobbyUser = loadPalette(0, 49, 1, -1);
    Palettes.uiMarkerLobbyComputer = loadPalette(0, 17, 50, -1);
    // These seven marker handles pass exactly the same arguments as the mapMarker handles of the
    // same name.
    Palettes.uiMarkerNoneUser = loadPalette(0, 60, 12, -1);
    Palettes.uiMarkerNoneComputer = loadPalette(0, 28, 60, -1);
    Palettes.uiMarkerDogUser = loadPalette(0, 52, 4, -1);
    Palettes.uiMarkerDogComputer = loadPalette(0, 20, 52, -1);
    Palettes.uiMarkerPonyUser = loadPalette(0, 58, 10, -1);
    Palettes.uiMarkerPonyComputer = loadPalette(0, 26, 58, -1);
    Palettes.uiMarkerMonsterComputer = loadPalette(0, 19, 51, -1);
    // uiHitPoint repeats mapGlitterHps[1] (31, 47, 63, -1), and uiMovePoint repeats
    // mapGlitterMps[1] (28, 44, 60, -1).
    Palettes.uiHitPoint = loadPalette(31, 47, 63, -1);
    Palettes.uiMovePoint = loadPalette(28, 44, 60, -1);
    // The shift runs (36, 53, 50), (4, 36, 53), (0, 4, 36), (0, 0, 4). The left is filled with 0,
    // and the last argument stays -1 throughout.
    Palettes.uiSpark = new int[] {
      loadPalette(36, 53, 50, -1),
      loadPalette(4, 36, 53, -1),
      loadPalette(0, 4, 36, -1),
      loadPalette(0, 0, 4, -1)
    };
    Palettes.uiIconMove = loadPalette(13, 29, 45, -1);
    Palettes.uiIconDig = loadPalette(4, 20, 49, -1);
    Palettes.uiIconUse = loadPalette(4, 20, 52, -1);
    Palettes.uiIconFight = loadPalette(11, 43, 50, -1);
    Palettes.uiDamageCharacter = loadPalette(0, 0, 0, -1);
    Palettes.uiDamageBackground = loadPalette(0, 0, 0, 0);
    // The four gemstone handles pass the same arguments as the caveGlimmer handles of the same
    // gem.
    Palettes.uiItemDiamond = loadPalette(2, 18, 50, -1);
    Palettes.uiItemEmerald = loadPalette(7, 23, 55, -1);
    Palettes.uiItemRuby = loadPalette(3, 19, 51, -1);
    Palettes.uiItemSapphire = loadPalette(11, 27, 59, -1);
    Palettes.uiItemCoins = loadPalette(4, 36, 53, -1);
    Palettes.uiItemCompass = loadPalette(13, 45, 52, -1);
    Palettes.uiItemMap = loadPalette(4, 36, 52, -1);
    Palettes.uiItemLantern = loadPalette(3, 35, 53, -1);
    Palettes.uiItemGully = loadPalette(4, 36, 48, -1);
    Palettes.uiItemCutlass = loadPalette(4, 36, 49, -1);
    Palettes.uiItemBuckler = loadPalette(11, 43, 48, -1);
    Palettes.uiItemTarge = loadPalette(11, 43, 49, -1);
    Palettes.uiItemHook = loadPalette(4, 36, 53, -1);
    Palettes.uiItemBandage = loadPalette(15, 63, 50, -1);
    Palettes.uiItemMedicine = loadPalette(15, 47, 63, -1);
    Palettes.uiItemPotion = loadPalette(12, 44, 60, -1);
    Palettes.uiItemSpirit = loadPalette(9, 25, 56, -1);
    Palettes.uiItemMortar = loadPalette(1, 18, 34, -1);
    Palettes.uiItemPickaxe = loadPalette(5, 21, 49, -1);
    Palettes.uiItemBomb = loadPalette(1, 2, 36, -1);
    Palettes.uiItemDuffel = loadPalette(4, 20, 36, -1);
    Palettes.uiItemCoffer = loadPalette(4, 20, 37, -1);
    Palettes.uiItemTrove = loadPalette(4, 36, 53, -1);
    // The bounty handles track the monster body handles. Lesser and Boss repeat them exactly.
    // Greater and Special replace the first argument 0 with 4, so GreaterBody (0, 33, 49) becomes
    // (4, 33, 49).
    Palettes.uiItemBountyLesser = loadPalette(11, 9, 24, -1);
    Palettes.uiItemBountyGreater = loadPalette(4, 33, 49, -1);
    Palettes.uiItemBountyBoss = loadPalette(24, 57, 50, -1);
    Palettes.uiItemBountySpecial = loadPalette(4, 20, 37, -1);
    Palettes.border = loadPalette(0, 0, 0, 0);
    // In each roster Icon/Text pair, the Text handle repeats the Icon's arguments with the first
    // set to 0.
    Palettes.rosterHost = loadPalette(21, 37, 53, -1);
    Palettes.rosterReadyIcon = loadPalette(22, 38, 54, -1);
    Palettes.rosterReadyText = loadPalette(0, 38, 54, -1);
    Palettes.rosterOffline = loadPalette(3, 19, 35, -1);
    Palettes.rosterSpectatorIcon = loadPalette(9, 25, 41, -1);
    Palettes.rosterSpectatorText = loadPalette(0, 25, 41, -1);
    // authorLogo and engineLogo pass identical arguments.
    Palettes.authorLogo = loadPalette(2, 18, 34, -1);
    Palettes.productionLogo = loadPalette(2, 35, 50, -1);
    Palettes.engineLogo = loadPalette(2, 18, 34, -1);
    // Each title pony handle mirrors the dog handle above it, with a different hue column in the
    // arguments.
    Palettes.titleDog1 = loadPalette(1, 20, 50, -1);
    Palettes.titleDog2 = loadPalette(36, 52, 50, -1);
    Palettes.titlePony1 = loadPalette(1, 26, 50, -1);
    Palettes.titlePony2 = loadPalette(42, 58, 50, -1);
    // The flag is read only here, once per loadPalettes call. Changing Game.altTitle afterwards
    // does not change these handles unless loadPalettes runs again. Both branches must assign all
    // nine title fields, or one branch leaves a field at 0.
    if (Game.altTitle) {
      // In the alternate set, sky, sun, reflection, cloud and water use all four arguments, and
      // sun, reflection and cloud start with -1.
      Palettes.titleSky = loadPalette(52, 35, 31, 0);
      Palettes.titleSun = loadPalette(-1, 36, 53, 50);
      Palettes.titleReflection = loadPalette(-1, 20, 36, 53);
      Palettes.titleCloud = loadPalette(-1, 36, 52, 50);
      Palettes.titleWater = loadPalette(52, 36, 20, 1);
      Palettes.titleCliff = loadPalette(0, 3, 20, -1);
      Palettes.titleFoliage = loadPalette(0, 6, 21, -1);
      Palettes.titleFoliageBack = loadPalette(0, 0, 0, -1);
      Palettes.titleBeach = loadPalette(2, 20, 36, -1);
    } else {
      // Default title set. It assigns the same nine fields as the alternate branch, in the same
      // order.
      Palettes.titleSky = loadPalette(58, 42, 27, 0);
      Palettes.titleSun = loadPalette(-1, 40, 53, 50);
      Palettes.titleReflection = loadPalette(-1, 41, 56, 53);
      Palettes.titleCloud = loadPalette(-1, 34, 49, 50);
      Palettes.titleWater = loadPalette(50, 57, 41, 25);
      Palettes.titleCliff = loadPalette(0, 4, 36, -1);
      Palettes.titleFoliage = loadPalette(0, 5, 38, -1);
      Palettes.titleFoliageBack = loadPalette(0, 0, 0, -1);
      Palettes.titleBeach = loadPalette(42, 36, 52, -1);
    }
    // Cave colours, one per island suffix. Every call ends in -1.
    Palettes.islandCaveAestival = loadPalette(3, 20, 36, -1);
    Palettes.islandCaveAutumnal = loadPalette(4, 5, 20, -1);
    Palettes.islandCaveBrumal = loadPalette(11, 42, 57, -1);
    Palettes.islandCaveVernal = loadPalette(5, 21, 48, -1);
    Palettes.islandCaveDesert = loadPalette(5, 36, 52, -1);
    Palettes.islandCaveTidal = loadPalette(6, 22, 48, -1);
    Palettes.islandCaveAlpine = loadPalette(5, 32, 33, -1);
    Palettes.islandCaveVolcanic = loadPalette(1, 2, 18, -1);
    // All eight entrance handles have the form (0, x, 50, -1). Vernal and Desert share x = 53.
    Palettes.islandEntranceAestival = loadPalette(0, 52, 50, -1);
    Palettes.islandEntranceAutumnal = loadPalette(0, 36, 50, -1);
    Palettes.islandEntranceBrumal = loadPalette(0, 57, 50, -1);
    Palettes.islandEntranceVernal = loadPalette(0, 53, 50, -1);
    Palettes.islandEntranceDesert = loadPalette(0, 53, 50, -1);
    Palettes.islandEntranceTidal = loadPalette(0, 38, 50, -1);
    Palettes.islandEntranceAlpine = loadPalette(0, 49, 50, -1);
    Palettes.islandEntranceVolcanic = loadPalette(0, 51, 50, -1);
    // Dust handles keep 50 as the third argument. Vernal and Tidal are identical at (32, 48, 50,
    // -1).
    Palettes.islandDustAestival = loadPalette(20, 36, 50, -1);
    Palettes.islandDustAutumnal = loadPalette(4, 20, 50, -1);
    Palettes.islandDustBrumal = loadPalette(25, 57, 50, -1);
    Palettes.islandDustVernal = loadPalette(32, 48, 50, -1);
    Palettes.islandDustDesert = loadPalette(20, 52, 50, -1);
    Palettes.islandDustTidal = loadPalette(32, 48, 50, -1);
    Palettes.islandDustAlpine = loadPalette(17, 33, 50, -1);
    Palettes.islandDustVolcanic = loadPalette(2, 18, 50, -1);
    // The foliage, beach and water groups are assigned in a different suffix order from their
    // declarations. Check by name that all eight of each are set when adding a suffix.
    Palettes.islandFoliageDesert = loadPalette(5, 21, 37, -1);
    Palettes.islandFoliageAutumnal = loadPalette(6, 22, 37, -1);
    Palettes.islandFoliageAestival = loadPalette(7, 23, 38, -1);
    Palettes.islandFoliageTidal = loadPalette(5, 21, 37, -1);
    Palettes.islandFoliageVernal = loadPalette(14, 46, 63, -1);
    Palettes.islandFoliageAlpine = loadPalette(8, 24, 39, -1);
    Palettes.islandFoliageBrumal = loadPalette(8, 24, 50, -1);
    Palettes.islandFoliageVolcanic = loadPalette(3, 19, 35, -1);
    // All eight beach calls use four real arguments, with no -1. Seven of them have 50 as the
    // second argument.
    Palettes.islandBeachDesert = loadPalette(40, 50, 36, 52);
    Palettes.islandBeachAutumnal = loadPalette(32, 50, 20, 36);
    Palettes.islandBeachAestival = loadPalette(41, 50, 48, 49);
    Palettes.islandBeachTidal = loadPalette(18, 50, 48, 49);
    Palettes.islandBeachVernal = loadPalette(40, 50, 21, 37);
    Palettes.islandBeachAlpine = loadPalette(42, 50, 48, 49);
    Palettes.islandBeachBrumal = loadPalette(43, 57, 58, 50);
    Palettes.islandBeachVolcanic = loadPalette(20, 52, 5, 32);
    // Every water handle ends in 50 and starts with the same value as the beach handle of its
    // suffix: Desert 40, Autumnal 32, Tidal 18. Editing one usually means editing its partner.
    Palettes.islandWaterDesert = loadPalette(40, 24, 56, 50);
    Palettes.islandWaterAutumnal = loadPalette(32, 16, 33, 50);
    Palettes.islandWaterAestival = loadPalette(41, 25, 57, 50);
    Palettes.islandWaterTidal = loadPalette(18, 2, 34, 50);
    Palettes.islandWaterVernal = loadPalette(40, 24, 56, 50);
    Palettes.islandWaterAlpine = loadPalette(42, 26, 58, 50);
    Palettes.islandWaterBrumal = loadPalette(43, 27, 59, 50);
    Palettes.islandWaterVolcanic = loadPalette(20, 4, 36, 50);
    // The raft and both banners end in -1 like the other three-colour handles.
    Palettes.islandRaft = loadPalette(1, 4, 20, -1);
    Palettes.islandBannerDog = loadPalette(3, 19, 36, -1);
    Palettes.islandBannerPony = loadPalette(12, 28, 42, -1);
  }

  /**
   * Loads each effect by resource name. An exception from any call stops the method and leaves
   * later fields at their previous values.
   */
  @Override
  protected void loadSoundEffects() throws Exception {
    SoundEffects.menuAction = loadSoundEffect("menu_action");
    SoundEffects.menuCancel = loadSoundEffect("menu_cancel");
    SoundEffects.menuMove1 = loadSoundEffect("menu_move_1");
    SoundEffects.menuMove2 = loadSoundEffect("menu_move_2");
    SoundEffects.menuStart = loadSoundEffect("menu_start");
    SoundEffects.menuTrade = loadSoundEffect("menu_trade");
    SoundEffects.battleBlock = loadSoundEffect("battle_block");
    // The field is named battleDraw but loads "battle_tie", so searching for the resource by the
    // field name will not find it.
    SoundEffects.battleDraw = loadSoundEffect("battle_tie");
    SoundEffects.battleHit1 = loadSoundEffect("battle_hit_1");
    SoundEffects.battleHit2 = loadSoundEffect("battle_hit_2");
    SoundEffects.actionDig = loadSoundEffect("action_dig");
    SoundEffects.actionEquip = loadSoundEffect("action_equip");
    SoundEffects.actionUnequip = loadSoundEffect("action_unequip");
    SoundEffects.actionPickup = loadSoundEffect("action_pickup");
    SoundEffects.actionSteal = loadSoundEffect("action_steal");
    SoundEffects.itemGemstone = loadSoundEffect("item_gemstone");
    SoundEffects.itemCoins = loadSoundEffect("item_coins");
    SoundEffects.itemCompass = loadSoundEffect("item_compass");
    SoundEffects.itemMap = loadSoundEffect("item_map");
    SoundEffects.itemLantern = loadSoundEffect("item_lantern");
    SoundEffects.itemHook = loadSoundEffect("item_hook");
    SoundEffects.itemMedicine = loadSoundEffect("item_medicine");
    SoundEffects.itemBandage = loadSoundEffect("item_bandage");
    SoundEffects.itemPotion = loadSoundEffect("item_potion");
    SoundEffects.itemSpirit = loadSoundEffect("item_spirit");
    SoundEffects.itemMortar = loadSoundEffect("item_mortar");
    SoundEffects.itemPickaxe = loadSoundEffect("item_pickaxe");
    // The resource name is shortened to "item_pickaxe_b".
    SoundEffects.itemPickaxeBreak = loadSoundEffect("item_pickaxe_b");
    SoundEffects.itemBomb = loadSoundEffect("item_bomb");
    SoundEffects.equipBreak = loadSoundEffect("equip_break");
    SoundEffects.matchTurn = loadSoundEffect("match_turn");
    SoundEffects.matchAttacked = loadSoundEffect("match_attacked");
    SoundEffects.matchMonster = loadSoundEffect("match_monster");
    SoundEffects.matchScore = loadSoundEffect("match_score");
    SoundEffects.uiCard = loadSoundEffect("ui_card");
    SoundEffects.uiMenu = loadSoundEffect("ui_menu");
    SoundEffects.uiText = loadSoundEffect("ui_text");
    SoundEffects.miscExplosion = loadSoundEffect("misc_explosion");
    SoundEffects.miscTeleport = loadSoundEffect("misc_teleport");
    SoundEffects.miscSeagull = loadSoundEffect("misc_seagull");
    // This is the only effect loaded through the two-argument overload, with true. Every other
    // effect uses the single-argument form.
    SoundEffects.miscWave = loadSoundEffect("misc_wave", true);
  }

  /**
   * Loads each music track by resource name. An exception stops the method before later tracks are
   * assigned.
   */
  @Override
  protected void loadSoundTracks() throws Exception {
    SoundTracks.credits = loadSoundTrack("credits");
    SoundTracks.menu = loadSoundTrack("menu");
    SoundTracks.opening = loadSoundTrack("opening");
    SoundTracks.title = loadSoundTrack("title");
    SoundTracks.victory = loadSoundTrack("victory");
    // One track per island suffix. The resource names are the lower-case suffixes with a match_
    // prefix.
    SoundTracks.matchAestival = loadSoundTrack("match_aestival");
    SoundTracks.matchAutumnal = loadSoundTrack("match_autumnal");
    SoundTracks.matchBrumal = loadSoundTrack("match_brumal");
    SoundTracks.matchVernal = loadSoundTrack("match_vernal");
    SoundTracks.matchDesert = loadSoundTrack("match_desert");
    SoundTracks.matchTidal = loadSoundTrack("match_tidal");
    SoundTracks.matchAlpine = loadSoundTrack("match_alpine");
    SoundTracks.matchVolcanic = loadSoundTrack("match_volcanic");
  }
}
