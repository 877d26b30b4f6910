/*
 * Converts between four encodings of a truth value: boolean, the byte 1/0, the char '1'/'0' and
 * the string "1"/"0". Every conversion tests only for the true form, so any other input, such as
 * the byte 2, the char 'x' or the string "true", maps to the false form.
 */
package engine.kernel.utility;

public class Binary {
	
	public static final byte btrue = 1;
	public static final byte bfalse = 0;
	public static final String strue = "1";
	public static final String sfalse = "0";
	public static final char ctrue = '1';
	public static final char cfalse = '0';
	
	public static boolean toBoolean(byte value) {
		return (value == Binary.btrue ? true : false);
	}
	
	public static boolean toBoolean(char value) {
		return (value == Binary.ctrue ? true : false);
	}
	
	public static boolean toBoolean(String value) {
		// Calling equals on the constant means a null argument does not throw; null yields false.
		return (Binary.strue.equals(value) ? true : false);
	}
	
	public static byte toByte(boolean value) {
		return (value == true ? Binary.btrue : Binary.bfalse);
	}
	
	public static byte toByte(char value) {
		return (value == Binary.ctrue ? Binary.btrue : Binary.bfalse);
	}
	
	public static byte toByte(String value) {
		return (Binary.strue.equals(value) ? Binary.btrue : Binary.bfalse);
	}
	
	public static char toChar(boolean value) {
		return (value == true ? Binary.ctrue : Binary.cfalse);
	}
	
	public static char toChar(byte value) {
		return (value == Binary.btrue ? Binary.ctrue : Binary.cfalse);
	}
	
	public static char toChar(String value) {
		return (Binary.strue.equals(value) ? Binary.ctrue : Binary.cfalse);
	}
	
	public static String toString(boolean value) {
		return (value == true ? Binary.strue : Binary.sfalse);
	}
	
	public static String toString(byte value) {
		return (value == Binary.btrue ? Binary.strue : Binary.sfalse);
	}
	
	public static String toString(char value) {
		return (value == Binary.ctrue ? Binary.strue : Binary.sfalse);
	}
	
}
