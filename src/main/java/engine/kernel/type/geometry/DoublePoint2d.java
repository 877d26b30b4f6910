package engine.kernel.type.geometry;

/**
 * Mutable point with public double fields.
 */
public class DoublePoint2d {
	
	/**
	 * Values are stored as given, including NaN and infinities.
	 */
	public DoublePoint2d(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public double x;
	public double y;
}
