/*
 * Two-dimensional point stored as short coordinates, with equality, distance, Manhattan distance
 * and angle helpers. Instance methods pass their own coordinates to the static forms. Java
 * promotes the shorts to int before any subtraction, so the differences themselves never wrap.
 */
package engine.kernel.type.geometry;

public class ShortPoint2d {
	
	public static boolean equals(short x1, short y1, short x2, short y2) {
		if (x1 == x2 && y1 == y2) {
			return true;
		}
		else { return false; }
	}
	
	public static double distance(short x1, short y1, short x2, short y2) {
		// Differences are exact ints and are squared as doubles; (0,0) to (6,8) gives 10.
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}
	
	// Manhattan distance
	public static short rectDistance(short x1, short y1, short x2, short y2) {
		// The int sum is cast back to short, so totals above 32767 wrap; (0,0) to (20000,20000)
		// gives 40000, stored as -25536.
		return (short)(Math.abs(x2 - x1) + Math.abs(y2 - y1));
	}
	
	public static double angle(short x1, short y1, short x2, short y2) {
		// atan2 takes the y difference first and returns radians from -pi to pi, pointing from the
		// first point toward the second.
		return Math.atan2(y2 - y1, x2 - x1);
	}
	
	public ShortPoint2d(short x, short y) { setCoordinates(x, y); }
	
	public ShortPoint2d() { this((short)0, (short)0); }
	
	public ShortPoint2d(ShortPoint2d point) { this(point.x, point.y); }
	
	public short x;
	public short y;
	
	public void setCoordinates(short x, short y) {
		this.x = x;
		this.y = y;
	}
	
	public void setCoordinates(ShortPoint2d point) {
		setCoordinates(point.x, point.y);
	}
	
	public boolean equals(short x, short y) {
		return equals(this.x, this.y, x, y);
	}
	
	public boolean equals(ShortPoint2d point) {
		// A null argument yields false.
		if (point == null) { return false; }
		else { return equals(point.x, point.y); }
	}
	
	public double distance(short x, short y) {
		return distance(this.x, this.y, x, y);
	}
	
	public double distance(ShortPoint2d point) {
		return distance(point.x, point.y);
	}
	
	public short rectDistance(short x, short y) {
		return rectDistance(this.x, this.y, x, y);
	}
	
	public short rectDistance(ShortPoint2d point) {
		return rectDistance(point.x, point.y);
	}
	
	public double angle(short x, short y) {
		return angle(this.x, this.y, x, y);
	}
	
	public double angle(ShortPoint2d point) {
		return angle(point.x, point.y);
	}
}
