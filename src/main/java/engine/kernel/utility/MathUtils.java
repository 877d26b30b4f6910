/*
 * Math helpers around FloatPoint2d: a modulus that stays in [0, m) for positive m, vector
 * components from an angle and a magnitude, rotation about an origin, and the signed difference
 * between two angles in degrees.
 */
package engine.kernel.utility;

import engine.kernel.type.geometry.FloatPoint2d;

public class MathUtils {
	
	private static final float vectorPrecision = 1000;
	
	/** True modulus */
	public static int mod(int n, int m) {
		// E.g. mod(-7, 3): -7 % 3 is -1, plus 3 is 2, and 2 % 3 is 2.
		return ((n % m) + m) % m;
	}
	
	public static float mod(float n, int m) {
		return ((n % m) + m) % m;
	}
	
	public static void solveVector(FloatPoint2d point, double angle, float magnitude) {
		// cos and sin are rounded to three decimals before scaling, so axis angles give exact
		// zeros; e.g. cos(π/2), about 6e-17, becomes 0.
		point.setCoordinates(
			(float) Math.round(Math.cos(angle) * MathUtils.vectorPrecision) / MathUtils.vectorPrecision * magnitude,
			(float) Math.round(Math.sin(angle) * MathUtils.vectorPrecision) / MathUtils.vectorPrecision * magnitude
		);
	}
	
	/*
	 * Rotates the point around another point
	 */
	public static void rotate(FloatPoint2d point, double angle, float originX, float originY) {
		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);
		// Shift the point so the origin is at zero, apply the 2D rotation matrix, then shift back.
		// The new x goes into a local so the y formula still uses the old x.
		point.x -= originX;
		point.y -= originY;
		float x = point.x * cos - point.y * sin;
		float y = point.x * sin + point.y * cos;
		point.x = x + originX;
		point.y = y + originY;
	}
	
	/*
	 * Rotates the point around another point
	 */
	public static void rotate(FloatPoint2d point, double angle, FloatPoint2d origin) {
		MathUtils.rotate(point, angle, origin.x, origin.y);
	}
	
	/*
	 * Returns the shortest difference between two angles
	 */
	public static short diffAngles(short angle1, short angle2) {
		short diff = (short) (angle2 - angle1);
		// E.g. from 10 to 350 the raw difference 340 becomes -20, the shorter way round.
		return (short) (diff + (diff > 180 ? -360 : (diff < -180 ? 360 : 0)));
	}
}
