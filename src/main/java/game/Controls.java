package game;

import engine.EngineControls;

/**
 * The control scheme.
 */
public class Controls extends EngineControls
{
	/**
	 * Custom button constants.
	 */
	public static final byte look = 6,
							 menu = 7,
							 chat = 8;
	
	/**
	 * Constructor.
	 */
	public Controls()
	{
		// The arguments are passed as bytes; the custom button ids 6 to 8 lie below the second
		// value, 9.
		super((byte) 1, (byte) 9);
	}
}
