/*
 * Builds and serves a 64-entry RGB palette indexed by a byte whose low four bits pick one of 16
 * hues and whose bits 4–5 pick one of four shades. The full constructor saturates the base hues
 * per shade, blends the shades toward the given white and black, then applies a final saturation.
 * The static helpers read and shift the shade of an index without needing an instance, and getRGBA
 * turns an index into RGBA for the renderer.
 */
package engine.video.render;

public class MasterPalette
{
	public static final byte hueCount = 16;
	public static final byte shadeCount = 4;
	public static final byte colourCount = 64;

	/**
	 * The value -1 fails exists, so getRGBA maps it to {0,0,0,0}.
	 */
	public static final byte transparent = -1;

	public static byte black = 0;
	/**
	 * Both are palette indices, not RGB: 49 is 0x31, hue 1 at shade 3, and 0 is hue 0 at shade 0.
	 * Because they are static, every instance and every static helper shares them.
	 */
	public static byte white = 49;

	private static final int[][] base =
	{
		{ 0, 0, 0 },			// Black
		{ 255, 255, 255 },		// White
		{ 255, 0, 0 },			// Red
		{ 255, 128, 0 },		// Dark Orange
		{ 255, 192, 0 },		// Light Orange
		{ 255, 255, 0 },		// Yellow
		{ 128, 255, 0 },		// Yellow Green
		{ 0, 255, 0 },			// Green
		{ 0, 255, 128 },		// Cyan Green
		{ 0, 255, 255 },		// Cyan
		{ 0, 192, 255 },		// Light Blue
		{ 0, 128, 255 },		// Blue
		{ 0, 0, 255 },			// Dark Blue
		{ 128, 0, 255 },		// Violet
		{ 255, 0, 255 },		// Fuchsia
		{ 255, 0, 128 }			// Violet Red
	};

	private int[][][] colours;

	public MasterPalette()
	{
		colours = new int[16][4][3];
	}

	public MasterPalette(int[][][] colours, int black, int white)
	{
		this.colours = colours;
		// These assign the static fields, so constructing through this overload changes black and
		// white for all code that reads them.
		this.black = (byte)black;
		this.white = (byte)white;
	}

	public MasterPalette(int[] black, int[] white, double opacityBlack, double opacityWhite, double saturationDark, double saturationLight, double saturationPost)
	{
		colours = createBase(saturationDark, saturationLight);
		for (byte c = 0; c < colours.length; c++)
		{
			for (byte s = 1; s < 4; s++)
			{
				// Shade s is pulled toward white by s/3 of opacityWhite, so shade 3 gets the full
				// opacityWhite and shade 0 gets none. The black pass below mirrors this and gives
				// shade 0 the full opacityBlack.
				colours[c][s] = mix(colours[c][s], white, (double)s * (1d / 3d) * opacityWhite);
			}
			for (byte s = 0; s < 3; s++)
			{
				colours[c][s] = mix(colours[c][s], black, (double)(3 - s) * (1d / 3d) * opacityBlack);
			}
			for (byte s = 0; s < 4; s++)
			{
				colours[c][s] = saturate(colours[c][s], saturationPost);
			}
		}
	}

	public int[] getRGBA(int colour)
	{
		if (exists(colour))
		{
			// Example: 0x25 reads hue 5 at shade 2.
			int[] rgb = colours[colour & 0x0f][(colour & 0xf0) >> 4];
			return new int[] { rgb[0], rgb[1], rgb[2], 255 };
		}
		// Indices outside 0x00–0x3F yield all-zero RGBA, including alpha.
		return new int[4];
	}

	public static byte getValue(int colour)
	{
		return (byte)((colour & 0xf0) >> 4);
	}

	public static byte getHue(int colour)
	{
		return (byte)(colour & 0x0f);
	}

	public static byte addValue(int colour, int value)
	{
		// Shades past either end collapse to the black or white index rather than wrapping: 0x32
		// plus 1 gives white, and 0x12 minus 2 gives black.
		byte lightness = (byte)(getValue(colour) + value);
		if (lightness < 0) return black;
		else if (lightness > 3) return white;
		else return (byte)(getHue(colour) | (lightness << 4));
	}

	public static byte toValue(int colour, int value)
	{
		if (value < 0) return black;
		else if (value > 3) return white;
		else return (byte)(getHue(colour) | (value << 4));
	}

	public static boolean exists(int colour)
	{
		if (colour >= 0x00 && colour <= 0x0f ||
			colour >= 0x10 && colour <= 0x1f ||
			colour >= 0x20 && colour <= 0x2f ||
			colour >= 0x30 && colour <= 0x3f)
		{
			return true;
		}
		else return false;
	}

	private int[][][] createBase(double saturationDark, double saturationLight)
	{
		int[][][] created = new int[16][4][3];

		if (saturationDark < -1 || saturationDark > 1 ||
			saturationLight < -1 || saturationLight > 1)
		{
			// Out-of-range inputs leave every entry {0,0,0}.
			return created;
		}

		double[] saturations = new double[4];
		for (byte s = 0; s < 4; s++)
		{
			// Interpolates linearly from saturationDark at shade 0 to saturationLight at shade 3;
			// with -1 and 1 the four steps are -1, -1/3, 1/3 and 1.
			saturations[s] = (saturationLight - saturationDark) * (1d / 3d) * s + saturationDark;
		}

		for (byte c = 0; c < created.length; c++)
		{
			for (byte s = 0; s < 4; s++)
			{
				created[c][s] = saturate(base[c], saturations[s]);
			}
		}

		return created;
	}

	private int[] mix(int[] base, int[] colour, double opacity)
	{
		if (base.length != 3 || colour.length != 3) return base;
		// Opacity outside (0,1] returns the input array itself, unchanged and not copied.
		if (opacity <= 0 || opacity > 1) return base;

		int[] output = new int[3];
		for (byte i = 0; i < 3; i++)
		{
			output[i] = (int)(base[i] + (colour[i] - base[i]) * opacity);
		}

		return normalize(output);
	}

	private int[] saturate(int[] colour, double value)
	{
		if (colour.length != 3) return colour;
		if (value < -1 || value > 1) return colour;

		int[] output = new int[3];
		double average = (double)(colour[0] + colour[1] + colour[2]) / 3d;
		for (byte i = 0; i < 3; i++)
		{
			// Each channel moves away from the channel mean by value times its distance from it.
			// For red {255,0,0} the mean is 85, so -1 gives grey {85,85,85}, and positive values
			// clamp back to {255,0,0}.
			output[i] = colour[i] + (int)((colour[i] - average) * value);
		}

		return normalize(output);
	}

	private int[]  normalize(int[] colour)
	{
		if (colour.length != 3) return colour;

		int[] output = new int[colour.length];
		// Clamps a copy, so the caller's array is left as it is.
		System.arraycopy(colour, 0, output, 0, colour.length);

		for (byte i = 0; i < 3; i++)
		{
			if      (output[i] < 0) output[i] = 0;
			else if (output[i] > 255) output[i] = 255;
		}

		return output;
	}
}
