/*
 * Integer helpers: array membership, picking a random index by weight using Cartridge's random
 * source, clamping to a range, counting decimal digits, and reading or stepping one decimal digit
 * at a position counted from the ones place (position 0).
 */
package engine.kernel.utility;

import engine.Cartridge;

public class IntUtils extends Utility {
	
	public static boolean contains(int[] haystack, int needle) {
		for (int element : haystack) {
			if (element == needle) {
				return true;
			}
		}
		return false;
	}
	
	// Returns a random index depending on the weight of the specified array
	public static int drawWeightedKey(int[] weights) {
		// Get the total weight value
		int sum = 0;
		for (int weight : weights) {
			sum += weight;
		}
		if (sum == 0) {
			// With every weight zero, each index is equally likely.
			return Cartridge.getRandomInt(weights.length);
		}
		// Draw a random spot in the total weight
		int number = Cartridge.getRandomInt(sum);
		// Add up each index's weight until the running total passes the drawn number
		int value = 0;
		// E.g. weights {2, 0, 3} sum to 5: a draw of 0-1 returns 0 and 2-4 returns 2. A zero
		// weight never raises the running total, so index 1 is never returned.
		for (int i = 0; i < weights.length; i++) {
			value += weights[i];
			if (value > number) {
				return i;
			}
		}
		return 0;
	}
	
	public static int limit(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
	
	/**
	 * Every negative value is below 10, so any negative number returns 1.
	 */
	public static byte length(int value) {
		if (value < 100000) {
			if (value < 100) {
				if (value < 10) {
					return 1;
				} else {
					return 2;
				}
			} else {
				if (value < 1000) {
					return 3;
				} else {
					if (value < 10000) {
						return 4;
					} else {
						return 5;
					}
				}
			}
		} else {
			if (value < 10000000) {
				if (value < 1000000) {
					return 6;
				} else {
					return 7;
				}
			} else {
				if (value < 100000000) {
					return 8;
				} else {
					if (value < 1000000000) {
						return 9;
					} else {
						return 10;
					}
				}
			}
		}
	}
	
	public static byte digitAt(int number, byte position) {
		// E.g. digitAt(4728, 1): 4728 % 100 = 28, divided by 10 is 2.8, floored to 2.
		return (byte) Math.floor(number % (int) Math.pow(10, position + 1) / Math.pow(10, position));
	}
	
	public static int increaseDigit(int number, byte position) {
		byte digit = IntUtils.digitAt(number, position);
		int before = number % (int) Math.pow(10, position);
		int after = number - (number % (int) Math.pow(10, position + 1));
		// The number is split into digits below the position, the digit itself, and digits above
		// it. E.g. increaseDigit(4728, 1): before 8, after 4700, giving 8 + 30 + 4700 = 4738. A 9
		// carries: 4798 gives 8 + 100 + 4700 = 4808.
		return before + (int) ((digit + 1) * Math.pow(10, position)) + after;
	}
	
	public static int decreaseDigit(int number, byte position) {
		byte digit = IntUtils.digitAt(number, position);
		int before = number % (int) Math.pow(10, position);
		int after = number - (number % (int) Math.pow(10, position + 1));
		return before + (int) ((digit - 1) * Math.pow(10, position)) + after;
	}
	
	public static String toSignedString(int number) {
		// Zero counts as non-negative and gets "+0".
		return (number >= 0 ? "+" + number : String.valueOf(number));
	}
	
}
