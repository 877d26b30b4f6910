/*
 * Adds a z coordinate to the long point, with three-axis equality, Euclidean distance and
 * Manhattan distance built like the two-axis forms. The two-axis methods stay inherited, so angle
 * and the two-argument forms ignore z.
 */
package engine.kernel.type.geometry;

public class LongPoint3d extends LongPoint2d {
	
	public static boolean equals(long x1, long y1, long z1, long x2, long y2, long z2) {
		if (x1 == x2 && y1 == y2 && z1 == z2) {
			return true;
		}
		else { return false; }
	}
	
	public static double distance(long x1, long y1, long z1, long x2, long y2, long z2) {
		// (0,0,0) to (1,2,2) gives sqrt(1 + 4 + 4) = 3.
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2));
	}
	
	// Manhattan distance
	public static long rectDistance(long x1, long y1, long z1, long x2, long y2, long z2) {
		return Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.abs(z2 - z1);
	}
	
	public LongPoint3d(long x, long y, long z) {
		setCoordinates(x, y, z);
	}
	
	public LongPoint3d() { this(0L, 0L, 0L); }
	
	public LongPoint3d(LongPoint3d point) { this(point.x, point.y, point.z); }
	
	public long z;
	
	public void setCoordinates(long x, long y, long z) {
		// The superclass sets x and y, so only z is stored here.
		super.setCoordinates(x, y);
		this.z = z;
	}
	
	public void setCoordinates(LongPoint3d point) {
		setCoordinates(point.x, point.y, point.z);
	}
	
	public boolean equals(long x, long y, long z) {
		return equals(this.x, this.y, this.z, x, y, z);
	}
	
	/**
	 * Java picks this overload only when the argument's static type is LongPoint3d; a LongPoint3d
	 * passed as a LongPoint2d reaches the inherited two-axis equals, and z is not compared.
	 */
	public boolean equals(LongPoint3d point) {
		if (point == null) { return false; }
		else { return equals(point.x, point.y, point.z); }
	}
	
	public double distance(long x, long y, long z) {
		return distance(this.x, this.y, this.z, x, y, z);
	}
	
	public double distance(LongPoint3d point) {
		return distance(point.x, point.y, point.z);
	}
	
	public long rectDistance(long x, long y, long z) {
		return rectDistance(this.x, this.y, this.z, x, y, z);
	}
	
	public long rectDistance(LongPoint3d point) {
		return rectDistance(point.x, point.y, point.z);
	}
}
