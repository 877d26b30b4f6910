/*
 * Lists the three cave sizes, each with a byte id, a size and twelve zone types, and picks one of
 * a cave's zone types at random.
 */
package game.constant;

import game.Game;

public enum CaveType {
	small(0, 8, new ZoneType[] {ZoneType.small0, ZoneType.small1, ZoneType.small2, ZoneType.small3, ZoneType.small4, ZoneType.small5, ZoneType.small6, ZoneType.small7, ZoneType.small8, ZoneType.small9, ZoneType.small10, ZoneType.small11}),
	medium(1, 10, new ZoneType[] {ZoneType.medium0, ZoneType.medium1, ZoneType.medium2, ZoneType.medium3, ZoneType.medium4, ZoneType.medium5, ZoneType.medium6, ZoneType.medium7, ZoneType.medium8, ZoneType.medium9, ZoneType.medium10, ZoneType.medium11}),
	large(2, 12, new ZoneType[] {ZoneType.large0, ZoneType.large1, ZoneType.large2, ZoneType.large3, ZoneType.large4, ZoneType.large5, ZoneType.large6, ZoneType.large7, ZoneType.large8, ZoneType.large9, ZoneType.large10, ZoneType.large11});
	
	public byte id;
	public int size;
	public ZoneType[] zoneTypes;
	
	private CaveType(int id, int size, ZoneType[] zoneTypes) {
		this.id = (byte) id;
		this.size = size;
		this.zoneTypes = zoneTypes;
	}
	
	/**
	 * Looks up by declaration order, which matches the ids 0 to 2. Any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CaveType get(int id) {
		return values()[id];
	}
	
	/**
	 * Every zone type in the array has the same chance of being picked.
	 */
	public ZoneType randomizeZoneType() {
		return zoneTypes[Game.getRandomInt(zoneTypes.length)];
	}
}
