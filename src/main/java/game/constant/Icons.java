package game.constant;

/**
 * Window icons as rows of {r, g, b, a} pixels, the shape ImageManager.convertPNGtoHPI writes.
 * Both are blank (fully transparent) here.
 */
public class Icons {
	/**
	 * Indexed [row][column][channel].
	 */
	public static final byte[][][] icon16 = new byte[16][16][4];

	public static final byte[][][] icon32 = new byte[32][32][4];
}
