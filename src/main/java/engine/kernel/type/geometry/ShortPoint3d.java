/*
 * Short point extended with z, giving three-axis equality, Euclidean distance and Manhattan
 * distance. Angle and the two-argument methods are inherited and read only x and y.
 */
package engine.kernel.type.geometry;

public class ShortPoint3d extends ShortPoint2d {
	
	public static boolean equals(short x1, short y1, short z1, short x2, short y2, short z2) {
		if (x1 == x2 && y1 == y2 && z1 == z2) {
			return true;
		}
		else { return false; }
	}
	
	public static double distance(short x1, short y1, short z1, short x2, short y2, short z2) {
		// Differences are taken in int and squared as doubles, so the distance does not overflow;
		// (0,0,0) to (2,3,6) gives sqrt(4 + 9 + 36) = 7.
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2));
	}
	
	// Manhattan distance
	public static short rectDistance(short x1, short y1, short z1, short x2, short y2, short z2) {
		// As in the two-axis form, the int sum is narrowed to short and wraps once it passes
		// 32767.
		return (short)(Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.abs(z2 - z1));
	}
	
	public ShortPoint3d(short x, short y, short z) {
		setCoordinates(x, y, z);
	}
	
	public ShortPoint3d() { this((short)0, (short)0, (short)0); }
	
	public ShortPoint3d(ShortPoint3d point) { this(point.x, point.y, point.z); }
	
	public short z;
	
	public void setCoordinates(short x, short y, short z) {
		// The superclass stores x and y, so only z is set here.
		super.setCoordinates(x, y);
		this.z = z;
	}
	
	public void setCoordinates(ShortPoint3d point) {
		setCoordinates(point.x, point.y, point.z);
	}
	
	public boolean equals(short x, short y, short z) {
		return equals(this.x, this.y, this.z, x, y, z);
	}
	
	/**
	 * Chosen only when the argument is statically a ShortPoint3d; otherwise the inherited two-axis
	 * comparison runs and z is ignored.
	 */
	public boolean equals(ShortPoint3d point) {
		if (point == null) { return false; }
		else { return equals(point.x, point.y, point.z); }
	}
	
	public double distance(short x, short y, short z) {
		return distance(this.x, this.y, this.z, x, y, z);
	}
	
	public double distance(ShortPoint3d point) {
		return distance(point.x, point.y, point.z);
	}
	
	public short rectDistance(short x, short y, short z) {
		return rectDistance(this.x, this.y, this.z, x, y, z);
	}
	
	public short rectDistance(ShortPoint3d point) {
		return rectDistance(point.x, point.y, point.z);
	}
}
