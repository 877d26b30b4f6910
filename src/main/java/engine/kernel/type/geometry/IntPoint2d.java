package engine.kernel.type.geometry;

/**
 * Mutable point with public int fields; copies go through the copy constructor or setCoordinates.
 */
public class IntPoint2d {
	
	public IntPoint2d(int x, int y) { setCoordinates(x, y); }
	
	public IntPoint2d() { this(0, 0); }
	
	/**
	 * Copies the coordinates only. A null point throws NullPointerException.
	 */
	public IntPoint2d(IntPoint2d point) { this(point.x, point.y); }
	
	public int x;
	public int y;
	
	public void setCoordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void setCoordinates(IntPoint2d point) {
		setCoordinates(point.x, point.y);
	}
	
	public boolean equals(int x, int y) {
		return this.x == x && this.y == y;
	}
	
	public boolean equals(IntPoint2d point) {
		// A null point is never equal; this overloads rather than overrides Object.equals.
		if (point == null) { return false; }
		else { return equals(point.x, point.y); }
	}
	
	/**
	 * Example: from (1, 2) to (4, -2) is sqrt(9 + 16) = 5.
	 */
	public double distance(IntPoint2d point) {
		// Math.pow works in double, so the squares cannot overflow int.
		return Math.sqrt(Math.pow(point.x - x, 2) + Math.pow(point.y - y, 2));
	}
	
	// Manhattan distance
	public int rectDistance(int x, int y) {
		// Example: from (1, 2) to (4, -2) is 3 + 4 = 7.
		return Math.abs(x - this.x) + Math.abs(y - this.y);
	}
	
	public int rectDistance(IntPoint2d point) {
		return rectDistance(point.x, point.y);
	}
}
