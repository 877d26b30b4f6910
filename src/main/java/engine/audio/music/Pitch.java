/*
 * Maps pitch indices to equal-tempered frequencies and names note letters as semitone offsets from
 * A, with C nine semitones below A.
 */
package engine.audio.music;

public class Pitch {

	// Values
	public static final short count = 132;
	public static final byte[] octaves = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	
	// Reference (C, C#, D, ..., G#, H)
	public static final byte bSharp	= -9;
	public static final byte c		= bSharp;
	public static final byte cSharp	= -8;
	public static final byte dFlat	= cSharp;
	public static final byte d		= -7;
	public static final byte dSharp	= -6;
	public static final byte eFlat	= dSharp;
	public static final byte e		= -5;
	public static final byte fFlat	= e;
	public static final byte eSharp	= -4;
	public static final byte f		= eSharp;
	public static final byte fSharp	= -3;
	public static final byte gFlat	= fSharp;
	public static final byte g		= -2;
	public static final byte gSharp	= -1;
	public static final byte aFlat	= gSharp;
	public static final byte a		= 0;
	public static final byte aSharp	= 1;
	public static final byte bFlat	= aSharp;
	public static final byte b		= 2;
	public static final byte cFlat	= b;
	
	public static float toFrequency(short index) {
		// Index 57 yields 440 Hz and each step multiplies by the twelfth root of two, so 69 yields
		// 880 Hz and 45 yields 220 Hz.
		return 440 * (float)Math.pow(Math.pow(2, 1.0f / 12), index - 57);
	}
}
