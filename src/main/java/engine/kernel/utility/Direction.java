/*
 * Converts between three direction encodings and degrees. The first is a bit set with one bit per
 * compass side, so sides can be combined. The second (r4) counts quarter turns counterclockwise
 * from east as 0 to 3. The third (r8) uses the same units with half steps for diagonals, 0.0 to
 * 3.5. The two lookup tables turn r4 values, and doubled r8 values, back into bit sets, and the
 * bit-set rotations go through r8 and those tables.
 */
package engine.kernel.utility;

public class Direction extends Utility {
	
	public static final byte none = 0b0000;
	public static final byte west = 0b0001;
	public static final byte east = 0b0010;
	public static final byte north = 0b0100;
	public static final byte south = 0b1000;
	
	/**
	 * horizontal is 3 (west and east bits), vertical is 12 and all is 15, every bit of the low
	 * four.
	 */
	public static final byte horizontal = west + east;
	public static final byte vertical = north + south;
	public static final byte all = horizontal + vertical;
	
	/**
	 * -1 marks "no direction", outside the 0 to 3 range.
	 */
	public static final byte r4none = -1;
	public static final byte r4right = 0;
	public static final byte r4up = 1;
	public static final byte r4left = 2;
	public static final byte r4down = 3;
	
	public static final float r8none = -1;
	public static final float r8right = 0.0f;
	public static final float r8upright = 0.5f;
	public static final float r8up = 1.0f;
	public static final float r8upleft = 1.5f;
	public static final float r8left = 2.0f;
	public static final float r8downleft = 2.5f;
	public static final float r8down = 3.0f;
	public static final float r8downright = 3.5f;
	
	public static final byte minr4 = r4right;
	public static final byte maxr4 = r4down;
	
	public static final float minr8 = r8right;
	public static final float maxr8 = r8downright;
	
	// Indexed by r4 value and by doubled r8 value, counterclockwise from east
	private static final byte[] clock4 = {east, north, west, south};
	private static final byte[] clock8 = {east, east + north, north, north + west, west, west + south, south, south + east};
	
	public static boolean isBitwise(byte value) {
		// True only when no bit above the low four is set; e.g. 0b10001 masks to 1, which differs
		// from 17.
		return ((byte) (value & 0xf)) == value;
	}
	
	public static byte bNot(byte value) {
		// For a value within the low four bits, subtracting from 15 flips each bit; e.g. west (1)
		// gives 14, which is east, north and south.
		return (byte) (all - value);
	}
	
	/**
	 * Opposing bits cancel out: if both sides of an axis are set, that axis is cleared. E.g.
	 * west+east+north (7) becomes north (4), and all (15) becomes none.
	 */
	public static byte bAmount(byte value) {
		if ((value & west) != none && (value & east) != none) {
			value &= vertical;
		}
		if ((value & north) != none && (value & south) != none) {
			value &= horizontal;
		}
		return value;
	}
	
	public static boolean bIsHorizontal(byte value) {
		return (value & horizontal) != 0;
	}
	
	public static boolean bIsVertical(byte value) {
		return (value & vertical) != 0;
	}
	
	public static byte bClockwise90(byte value) {
		// Doubling the r8 value gives a clock8 index, and adding length-2 (6) modulo 8 steps two
		// eighths back. E.g. north+east is r8 0.5, index 1, and (1+6)%8=7 gives south+east. A
		// value with no r8 form maps to -1, index -2, and lands on 4, west.
		return clock8[(((int) (bToR8(value) * 2) + (clock8.length - 2)) % clock8.length)];
	}
	
	public static byte bCounterclockwise90(byte value) {
		return clock8[(((int) (bToR8(value) * 2) + 2) % clock8.length)];
	}
	
	public static boolean isR4(byte value) {
		return (value >= minr4 && value <= maxr4);
	}
	
	public static boolean r4IsOpposite(byte value1, byte value2) {
		// Both values share parity when both are horizontal (0, 2) or both vertical (1, 3); equal
		// values also count, e.g. 1 and 1 sum to 2.
		return ((value1 + value2) % 2 == 0);
	}
	
	public static byte r4Clockwise90(byte value) {
		// Adding 3 modulo 4 steps one quarter back without going negative; e.g. right (0) becomes
		// 3, down.
		return (byte) ((value + (clock4.length - 1)) % clock4.length);
	}
	
	public static byte r4Counterclockwise90(byte value) {
		return (byte) ((value + 1) % clock4.length);
	}
	
	public static boolean isR8(float value) {
		return (value >= minr8 && value <= maxr8);
	}
	
	public static byte bToR4(byte value) {
		switch (value) {
			case west:
				return r4left;
			case east:
				return r4right;
			case north:
				return r4up;
			case south:
				return r4down;
			default:
				return r4none;
		}
	}
	
	public static float bToR8(byte value, float r8default) {
		switch (value) {
			case west:
				return r8left;
			case east:
				return r8right;
			case north:
				return r8up;
			case south:
				return r8down;
			case north + west:
				return r8upleft;
			case north + east:
				return r8upright;
			case south + west:
				return r8downleft;
			case south + east:
				return r8downright;
			default:
				return r8default;
		}
	}
	
	public static float bToR8(byte value) {
		return Direction.bToR8(value, r8none);
	}
	
	public static byte r4ToB(byte value) {
		// The range check keeps the array index valid; r4none or any other out-of-range value
		// gives none.
		return (value >= minr4 && value <= maxr4 ? clock4[value] : none);
	}
	
	public static float r4ToR8(byte value) {
		return (float) value;
	}
	
	public static byte r8ToR4(float value) {
		// Flooring drops the half step, so a diagonal goes to the cardinal one step
		// counterclockwise before it: upleft 1.5 becomes 1, up. r8none (-1) stays -1, r4none.
		return (byte) Math.floor(value);
	}
	
	public static byte r8ToB(float value) {
		// value*2 is truncated to an index, e.g. 2.5 gives 5, west+south; an in-range value that
		// is not a half step is cut down, e.g. 0.7 gives index 1.
		return (value >= minr8 && value <= maxr8 ? clock8[(int) (value * 2.0f)] : none);
	}
	
	public static short r4ToDegrees(byte value) {
		// Negated, so counterclockwise r4 steps become negative degrees: up gives -90, down gives
		// -270.
		return (short) (value * -90);
	}
	
	public static byte degreesToR4(short angle) {
		// Rounds to the nearest quarter turn and wraps with mod 4; e.g. 100 gives 460/90≈5.11,
		// rounded to 5, then 5%4=1. Below -360 the sum is negative and so can be the result, e.g.
		// -500 gives -2.
		return (byte) (Math.round((angle + 360) / 90.0f) % 4);
	}
	
	public static float degreesToR8(short angle) {
		// Rounds to the nearest eighth turn, wraps with mod 8, then halves into r8 units; e.g. 100
		// gives 460/45≈10.2, rounded to 10, 10%8=2, and 2/2.0=1.0.
		return Math.round((angle + 360) / 45.0f) % 8 / 2.0f;
	}
	
	public static short r8ToDegrees(float value) {
		return (short) (value * -90.0f);
	}
	
}
