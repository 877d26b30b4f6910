/*
 * Two-dimensional point with long coordinates, offering equality, straight-line distance,
 * Manhattan distance and direction angle. Each instance method passes its own x and y as the first
 * point to the static method of the same name.
 */
package engine.kernel.type.geometry;

public class LongPoint2d {
	
	public static boolean equals(long x1, long y1, long x2, long y2) {
		if (x1 == x2 && y1 == y2) {
			return true;
		}
		else { return false; }
	}
	
	public static double distance(long x1, long y1, long x2, long y2) {
		// Differences are squared through Math.pow as doubles, so the result is a double; points
		// (0,0) and (3,4) give 5.
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}
	
	// Manhattan distance
	public static long rectDistance(long x1, long y1, long x2, long y2) {
		// Points (1,2) and (4,-2) give 3 + 4 = 7, against a straight-line distance of 5.
		return Math.abs(x2 - x1) + Math.abs(y2 - y1);
	}
	
	public static double angle(long x1, long y1, long x2, long y2) {
		// Radians from -pi to pi for the direction from the first point to the second; (0,0) to
		// (0,1) gives pi/2.
		return Math.atan2(y2 - y1, x2 - x1);
	}
	
	public LongPoint2d(long x, long y) { setCoordinates(x, y); }
	
	public LongPoint2d() { this(0L, 0L); }
	
	public LongPoint2d(LongPoint2d point) { this(point.x, point.y); }
	
	public long x;
	public long y;
	
	public void setCoordinates(long x, long y) {
		this.x = x;
		this.y = y;
	}
	
	public void setCoordinates(LongPoint2d point) {
		setCoordinates(point.x, point.y);
	}
	
	public boolean equals(long x, long y) {
		return equals(this.x, this.y, x, y);
	}
	
	/**
	 * A null argument yields false instead of a comparison.
	 */
	public boolean equals(LongPoint2d point) {
		if (point == null) { return false; }
		else { return equals(point.x, point.y); }
	}
	
	public double distance(long x, long y) {
		return distance(this.x, this.y, x, y);
	}
	
	public double distance(LongPoint2d point) {
		return distance(point.x, point.y);
	}
	
	public long rectDistance(long x, long y) {
		return rectDistance(this.x, this.y, x, y);
	}
	
	public long rectDistance(LongPoint2d point) {
		return rectDistance(point.x, point.y);
	}
	
	public double angle(long x, long y) {
		return angle(this.x, this.y, x, y);
	}
	
	public double angle(LongPoint2d point) {
		return angle(point.x, point.y);
	}
}
