/*
 * Describes every item in the game as one enum constant holding its display name, description
 * strings, inventory category, map and UI palettes, sprite, spawn weight, score, equip slot and a
 * small damage byte. Each constant overrides solveUsable to decide whether the item can be used
 * right now, and several of these read Game.match, so they need a live match. Static arrays group
 * the constants into gemstone, spawn and loot-container lists, and get turns a stored id back into
 * a constant.
 */
package game.constant;

import game.Data;
import game.Game;
import game.map.character.Character;

import java.util.Iterator;

/**
 * Constructor ids run 0 to 27 in declaration order, so each id equals the ordinal; get depends on
 * this, so a new constant must be appended with the next id.
 */
public enum ItemType implements Spawnable {
	// gemstone types
	diamond(0, "DIAMOND", Strings.itemDiamondDescription, ItemType.inventoryGemstone, Data.Palettes.mapItemDiamond, Data.Palettes.uiItemDiamond, Tiles.gameItemDiamond, 0, 100, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	emerald(1, "EMERALD", Strings.itemEmeraldDescription, ItemType.inventoryGemstone, Data.Palettes.mapItemEmerald, Data.Palettes.uiItemEmerald, Tiles.gameItemEmerald, 0, 100, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	ruby(2, "RUBY", Strings.itemRubyDescription, ItemType.inventoryGemstone, Data.Palettes.mapItemRuby, Data.Palettes.uiItemRuby, Tiles.gameItemRuby, 0, 100, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	sapphire(3, "SAPPHIRE", Strings.itemSapphireDescription, ItemType.inventoryGemstone, Data.Palettes.mapItemSapphire, Data.Palettes.uiItemSapphire, Tiles.gameItemSapphire, 0, 100, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	// coin types
	coin(4, "COIN", Strings.itemCoinDescription, ItemType.inventoryNone, Data.Palettes.mapItemCoins, Data.Palettes.uiItemCoins, Tiles.gameCoin, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	/**
	 * Only coins, not coin, has a nonzero spawn weight (16) and score (25); both sit in
	 * inventoryNone.
	 */
	coins(5, "COINS", Strings.itemCoinsDescription, ItemType.inventoryNone, Data.Palettes.mapItemCoins, Data.Palettes.uiItemCoins, Tiles.gameItemCoins, 16, 25, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	// inventory types
	compass(6, "COMPASS", Strings.itemCompassDescription, ItemType.inventorySupply, Data.Palettes.mapItemCompass, Data.Palettes.uiItemCompass, Tiles.gameItemCompass, 8, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return true;}},
	/**
	 * map has spawn weight 0 and is left out of spawnables, appearing only in the coffer and trove
	 * lists.
	 */
	map(7, "MAP", Strings.itemMapDescription, ItemType.inventorySupply, Data.Palettes.mapItemMap, Data.Palettes.uiItemMap, Tiles.gameItemMap, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return true;}},
	/**
	 * Usable only when some neighbour is on Team.none or Team.monster; with no neighbours, or only
	 * neighbours on other teams, it returns false.
	 */
	lantern(8, "LANTERN", Strings.itemLanternDescription, ItemType.inventorySupply, Data.Palettes.mapItemLantern, Data.Palettes.uiItemLantern, Tiles.gameItemLantern, 16, 0, ItemType.equipNone, 1) {public boolean solveUsable() {
		if (Game.match.getNeighbours().size() == 0) {
			return false;
		}
		for (Character c : Game.match.getNeighbours()) {
			if (c.getTeam() == Team.none || c.getTeam() == Team.monster) {
				return true;
			}
		}
		return false;
	}},
	/**
	 * gully and cutlass take the weapon slot and buckler and targe the shield slot, each pair with
	 * damage 1 and 2 and spawn weights 8 and 2.
	 */
	gully(9, "GULLY", Strings.itemGullyDescription, ItemType.inventorySupply, Data.Palettes.mapItemGully, Data.Palettes.uiItemGully, Tiles.gameItemGully, 8, 0, ItemType.equipWeapon, 1) {public boolean solveUsable() {return true;}},
	cutlass(10, "CUTLASS", Strings.itemCutlassDescription, ItemType.inventorySupply, Data.Palettes.mapItemCutlass, Data.Palettes.uiItemCutlass, Tiles.gameItemCutlass, 2, 0, ItemType.equipWeapon, 2) {public boolean solveUsable() {return true;}},
	buckler(11, "BUCKLER", Strings.itemBucklerDescription, ItemType.inventorySupply, Data.Palettes.mapItemBuckler, Data.Palettes.uiItemBuckler, Tiles.gameItemBuckler, 8, 0, ItemType.equipShield, 1) {public boolean solveUsable() {return true;}},
	targe(12, "TARGE", Strings.itemTargeDescription, ItemType.inventorySupply, Data.Palettes.mapItemTarge, Data.Palettes.uiItemTarge, Tiles.gameItemTarge, 2, 0, ItemType.equipShield, 2) {public boolean solveUsable() {return true;}},
	/**
	 * The reverse of lantern's test: any neighbour not on Team.monster makes it usable, so a
	 * Team.none neighbour counts for both.
	 */
	hook(13, "HOOK", Strings.itemHookDescription, ItemType.inventorySupply, Data.Palettes.mapItemHook, Data.Palettes.uiItemHook, Tiles.gameItemHook, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {
		if (Game.match.getNeighbours().size() == 0) {
			return false;
		}
		for (Character c : Game.match.getNeighbours()) {
			if (c.getTeam() != Team.monster) {
				return true;
			}
		}
		return false;
	}},
	/**
	 * Returns true at once when the self character's hp differs from its max, and only then scans
	 * neighbours; a self character at full hp beside a wounded non-monster neighbour still gets
	 * true.
	 */
	bandage(14, "BANDAGE", Strings.itemBandageDescription, ItemType.inventorySupply, Data.Palettes.mapItemBandage, Data.Palettes.uiItemBandage, Tiles.gameItemBandage, 16, 0, ItemType.equipNone, 1) {public boolean solveUsable() {
		if (Game.match.getSelf().getCharacter().getHp() != Game.match.getSelf().getCharacter().getMaxHp()) {
			return true;
		}
		if (Game.match.getNeighbours().size() == 0) {
			return false;
		}
		for (Character c : Game.match.getNeighbours()) {
			if (c.getTeam() != Team.monster && c.getHp() != c.getMaxHp()) {
				return true;
			}
		}
		return false;
	}},
	/**
	 * Unlike bandage, only the self character's hp is checked; neighbours never make it usable.
	 */
	medicine(15, "MEDICINE", Strings.itemMedicineDescription, ItemType.inventorySupply, Data.Palettes.mapItemMedicine, Data.Palettes.uiItemMedicine, Tiles.gameItemMedicine, 8, 0, ItemType.equipNone, 2) {public boolean solveUsable() {
		if (Game.match.getSelf().getCharacter().getHp() != Game.match.getSelf().getCharacter().getMaxHp()) {
			return true;
		}
		return false;
	}},
	/**
	 * Needs mp differing from max and hp above 1 together, so a self character on 1 hp gets false
	 * even with mp below max.
	 */
	potion(16, "POTION", Strings.itemPotionDescription, ItemType.inventorySupply, Data.Palettes.mapItemPotion, Data.Palettes.uiItemPotion, Tiles.gameItemPotion, 8, 0, ItemType.equipNone, 1) {public boolean solveUsable() {
		if (Game.match.getSelf().getCharacter().getMp() != Game.match.getSelf().getCharacter().getMaxMp() && Game.match.getSelf().getCharacter().getHp() > 1) {
			return true;
		}
		return false;
	}},
	spirit(17, "SPIRIT", Strings.itemSpiritDescription, ItemType.inventorySupply, Data.Palettes.mapItemSpirit, Data.Palettes.uiItemSpirit, Tiles.gameItemSpirit, 2, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return true;}},
	mortar(18, "MORTAR", Strings.itemMortarDescription, ItemType.inventorySupply, Data.Palettes.mapItemMortar, Data.Palettes.uiItemMortar, Tiles.gameItemMortar, 8, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return true;}},
	pickaxe(19, "PICKAXE", Strings.itemPickaxeDescription, ItemType.inventorySupply, Data.Palettes.mapItemPickaxe, Data.Palettes.uiItemPickaxe, Tiles.gameItemPickaxe, 16, 0, ItemType.equipTool, 0) {public boolean solveUsable() {return true;}},
	bomb(20, "BOMB", Strings.itemBombDescription, ItemType.inventorySupply, Data.Palettes.mapItemBomb, Data.Palettes.uiItemBomb, Tiles.gameItemBomb, 2, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return true;}},
	// loot types
	duffel(21, "DUFFEL", Strings.itemDuffelDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemDuffel, Tiles.gameItemDuffel, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	coffer(22, "COFFER", Strings.itemCofferDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemCoffer, Tiles.gameItemCoffer, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	trove(23, "TROVE", Strings.itemTroveDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemTrove, Tiles.gameItemTrove, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	// bounty types
	bountyLesser(24, "BOUNTY", Strings.itemBountyLesserDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemBountyLesser, Tiles.gameItemBounty, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	/**
	 * The four bounty entries share the name BOUNTY and one sprite, differing only in description
	 * and UI palette; MonsterType ties each monster tier to one of them.
	 */
	bountyGreater(25, "BOUNTY", Strings.itemBountyGreaterDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemBountyGreater, Tiles.gameItemBounty, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	bountyBoss(26, "BOUNTY", Strings.itemBountyBossDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemBountyBoss, Tiles.gameItemBounty, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}},
	bountySpecial(27, "BOUNTY", Strings.itemBountySpecialDescription, ItemType.inventorySupply, -1, Data.Palettes.uiItemBountySpecial, Tiles.gameItemBounty, 0, 0, ItemType.equipNone, 0) {public boolean solveUsable() {return false;}};
	/**
	 * Indexes values() directly, so an id outside 0 to 27 throws ArrayIndexOutOfBoundsException.
	 */
	public static ItemType get(int id) {
		return ItemType.values()[id];
	}
	
	/**
	 * Compile-time constants, so the enum constants above can name them before this declaration;
	 * their values are inlined where used.
	 */
	public static final byte inventoryNone = 0;
	public static final byte inventoryGemstone = 1;
	public static final byte inventorySupply = 2;
	
	public static final byte equipNone = 0;
	public static final byte equipWeapon = 1;
	public static final byte equipShield = 2;
	public static final byte equipTool = 3;
	
	public static final ItemType[] gemstones = {
		diamond,
		emerald,
		ruby,
		sapphire
	};
	/**
	 * Holds exactly the constants with a nonzero spawn weight; the weights sum to 120, with coins,
	 * lantern, bandage and pickaxe at 16 each.
	 */
	public static final ItemType[] spawnables = {
		coins,
		compass,
		lantern,
		gully,
		cutlass,
		buckler,
		targe,
		bandage,
		medicine,
		potion,
		spirit,
		mortar,
		pickaxe,
		bomb,
	};
	/**
	 * The spawnables list without coins.
	 */
	public static final ItemType[] duffelLoots = {
		compass,
		lantern,
		gully,
		cutlass,
		buckler,
		targe,
		bandage,
		medicine,
		potion,
		spirit,
		mortar,
		pickaxe,
		bomb,
	};
	/**
	 * The duffel list plus map and hook, the two zero-weight supplies.
	 */
	public static final ItemType[] cofferLoots = {
		compass,
		lantern,
		gully,
		cutlass,
		buckler,
		targe,
		bandage,
		medicine,
		potion,
		spirit,
		mortar,
		pickaxe,
		bomb,
		map,
		hook,
	};
	/**
	 * Only map and hook, the supplies kept out of the spawn and duffel lists.
	 */
	public static final ItemType[] troveLoots = {
		map,
		hook,
	};
	public byte id;
	public String name;
	public String[] description;
	public byte inventory;
	public int mapPaletteId;
	public int uiPaletteId;
	public byte[] sprite;
	public int spawnWeight;
	public int score;
	public byte equip;
	public byte damage;
	/**
	 * Narrows id and damage to byte; ids up to 27 and damage up to 2 fit without wrapping.
	 */
	private ItemType(int id, String name, String[] description, byte inventory, int mapPaletteId, int uiPaletteId, byte[] sprite, int spawnWeight, int score, byte equip, int damage) {
		this.id = (byte)id;
		this.name = name;
		this.description = description;
		this.inventory = inventory;
		this.mapPaletteId = mapPaletteId;
		this.uiPaletteId = uiPaletteId;
		this.sprite = sprite;
		this.spawnWeight = spawnWeight;
		this.score = score;
		this.equip = equip;
		this.damage = (byte)damage;
	}
	public int getSpawnWeight() {
		return spawnWeight;
	}
	
	/**
	 * The always-true and always-false bodies ignore match state; lantern, hook, bandage, medicine
	 * and potion read Game.match.
	 */
	public abstract boolean solveUsable();
}
