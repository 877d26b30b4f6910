/*
 * Builds map packets from the match cave. The cave packet holds the cave size, then walks the grid
 * row by row, appending two fields per cell: its value and its dug flag as a byte. The zone packet
 * sends the active flag of zones 0 to 3 in order. Shine and cross packets carry one cell
 * coordinate each.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.kernel.utility.Binary;

import game.Game;
import game.map.cave.Cell;

public class ServerMapNetcode extends ServerNetcode {
	
	public static String[] createCaveValues() {
		String[] packet = EngineNetwork.Packet.create("M00",
				Game.match.getCave().getSize());
		Cell[][] cells = Game.match.getCave().getCells();
		for(int y = 0; y < cells.length; y++) {
			for(int x = 0; x < cells[y].length; x++) {
				if(cells[y][x] != null) {
					packet = EngineNetwork.Packet.add(packet, cells[y][x].getValue());
					packet = EngineNetwork.Packet.add(packet, Binary.toByte(cells[y][x].isDug()));
				} else {
					// An empty cell still takes two fields, -1 and 0, so the field order always
					// matches the grid order.
					packet = EngineNetwork.Packet.add(packet, -1);
					packet = EngineNetwork.Packet.add(packet, (byte) 0);
				}
			}
		}
		return packet;
	}
	
	public static String[] createZonesActive() {
		return EngineNetwork.Packet.create("M10",
				Binary.toByte(Game.match.getCave().isZoneActive((byte) 0)),
				Binary.toByte(Game.match.getCave().isZoneActive((byte) 1)),
				Binary.toByte(Game.match.getCave().isZoneActive((byte) 2)),
				Binary.toByte(Game.match.getCave().isZoneActive((byte) 3)));
	}
	
	public static String[] createSetShine(int cx, int cy) {
		return EngineNetwork.Packet.create("M20",
				cx, cy);
	}
	
	public static String[] createSetCross(int cx, int cy) {
		return EngineNetwork.Packet.create("M21",
				cx, cy);
	}
}
