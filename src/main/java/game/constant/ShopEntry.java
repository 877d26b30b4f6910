/*
 * Lists the items the shop sells with a price each, from bandage at 240 up to bomb at 960.
 */
package game.constant;

public enum ShopEntry {
	bandage(0, ItemType.bandage, 240),
	medicine(1, ItemType.medicine, 400),
	potion(2, ItemType.potion, 400),
	gully(3, ItemType.gully, 480),
	buckler(4, ItemType.buckler, 480),
	pickaxe(5, ItemType.pickaxe, 640),
	mortar(6, ItemType.mortar, 640),
	lantern(7, ItemType.lantern, 720),
	bomb(8, ItemType.bomb, 960),
	;
	/**
	 * Cached once from values(); get accepts ids 0 to count - 1.
	 */
	public static final int count = ShopEntry.values().length;
	public byte id;
	public ItemType type;
	public short value;
	private ShopEntry(int id, ItemType type, int value) {
		this.id = (byte)id;
		this.type = type;
		this.value = (short)value;
	}
	public static ShopEntry get(int id) {
		return ShopEntry.values()[id];
	}
}
