package game.netcode;

import engine.kernel.utility.Binary;

import game.Game;
import game.Network;

/**
 * Collection of all map related netcode.
 */
public class ClientMapNetcode extends ClientNetcode
{
	/**
	 * Receive and apply a list of cell values.<p>
	 * 
	 * 1: Int, Width/height of map.<br>
	 * 2: Byte, Cell value. -1 to ignore.<br>
	 * 3: Boolean, Cell dug.<br>
	 * ...
	 */
	public static boolean receiveCaveValues(final String[] packet)
	{
		int width;

		try
		{
			// The map is square, so this single value gives both the width and the height.
			width=Integer.parseInt(packet[1]);
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// Each cell takes two fields after the size: value then dug. For cell (x,y) the value is
		// at 2+2x+2y*width. With width 4, cell (1,2) has its value at 20 and its dug flag at 21.
		for(int y=0;y<width;y++)
			for(int x=0;x<width;x++)
			{
				byte value;
				boolean dug;

				try
				{
					value=Byte.parseByte(packet[2+x*2+y*2*width]);
					dug=Binary.toBoolean(Byte.parseByte(packet[2+x*2+y*2*width+1]));
				}

				catch(final Exception ex)
				{
					// Fewer fields than width*width*2+2 fails here partway through, and cells
					// already applied stay changed.
					Network.error("Invalid data.");
					return false;
				}

				// A value of -1 leaves the cell untouched, including its dug flag.
				if(value!=-1)
				{
					Game.match.getCave().getCell(x,y).setValue(value);
					Game.match.getCave().getCell(x,y).setDug(dug);
				}
			}

		return true;
	}

	/**
	 * Receive and apply a list of zone activations for the mineral zones.<p>
	 * 
	 * 1: Boolean, Diamond zone active.<br>
	 * 2: Boolean, Emerald zone active.<br>
	 * 3: Boolean, Ruby zone active.<br>
	 * 4: Boolean, Sapphire zone active.
	 */
	public static boolean receiveZonesActive(final String[] packet)
	{
		boolean diamondActive,emeraldActive,rubyActive,sapphireActive;

		try
		{
			diamondActive=Binary.toBoolean(Byte.parseByte(packet[1]));
			emeraldActive=Binary.toBoolean(Byte.parseByte(packet[2]));
			rubyActive=Binary.toBoolean(Byte.parseByte(packet[3]));
			sapphireActive=Binary.toBoolean(Byte.parseByte(packet[4]));
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// The zone indexes follow the packet order: 0 diamond, 1 emerald, 2 ruby, 3 sapphire.
		Game.match.getCave().setZoneActive((byte)0,diamondActive);
		Game.match.getCave().setZoneActive((byte)1,emeraldActive);
		Game.match.getCave().setZoneActive((byte)2,rubyActive);
		Game.match.getCave().setZoneActive((byte)3,sapphireActive);

		return true;
	}

	/**
	 * Add a shine to the cave.<p>
	 * 
	 * 1: Int, X coordinate.<br>
	 * 2: Int, Y coordinate.
	 */
	public static boolean receiveSetShine(final String[] packet)
	{
		int cx,cy;

		try
		{
			cx=Integer.parseInt(packet[1]);
			cy=Integer.parseInt(packet[2]);
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		Game.match.getCave().addShine(cx,cy);

		return true;
	}

	/**
	 * Add a cross to the cave.<p>
	 * 
	 * 1: Int, X coordinate.<br>
	 * 2: Int, Y coordinate.
	 */
	public static boolean receiveSetCross(final String[] packet)
	{
		int cx,cy;

		try
		{
			cx=Integer.parseInt(packet[1]);
			cy=Integer.parseInt(packet[2]);
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		Game.match.getCave().addCross(cx,cy);

		return true;
	}

}
