/*
 * Long-valued rectangle: a point position plus width and height, with a half-open containment test
 * and an overlap length for each axis. Static methods hold the arithmetic, and instance methods
 * supply this rectangle's fields.
 */
package engine.kernel.type.geometry;

public class LongRectangle extends LongPoint2d {
	
	/**
	 * A point is inside when x <= pointX < x + width and likewise for y, so the right and bottom
	 * edges are excluded and a zero width or height contains nothing.
	 */
	public static boolean isPointInside(long pointX, long pointY, long rectangleX, long rectangleY, long rectangleWidth, long rectangleHeight) {
		if (pointX >= rectangleX && pointX < rectangleX + rectangleWidth && pointY >= rectangleY && pointY < rectangleY + rectangleHeight) {
			return true;
		}
		else { return false; }
	}
	
	public static boolean isPointInside(long pointX, long pointY, LongRectangle rectangle) {
		return isPointInside(pointX, pointY, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	// Length of the overlap of two spans, or 0 when they do not overlap
	public static long solveOverlapX(long sourceX, long sourceWidth, long targetX, long targetWidth) {
		// x 2 width 6 against x 4 width 10 gives min(8,14) - max(2,4) = 4; disjoint spans give a
		// negative difference that is clamped to 0.
		return Math.max(0L, Math.min(sourceX + sourceWidth, targetX + targetWidth) - Math.max(sourceX, targetX));
	}
	
	public static long solveOverlapY(long sourceY, long sourceHeight, long targetY, long targetHeight) {
		return Math.max(0L, Math.min(sourceY + sourceHeight, targetY + targetHeight) - Math.max(sourceY, targetY));
	}
	
	public LongRectangle(long x, long y, long width, long height) {
		super(x, y);
		
		setDimensions(width, height);
	}
	
	/**
	 * The int literals widen to long, giving an empty rectangle at the given position.
	 */
	public LongRectangle(long x, long y) { this(x, y, 0, 0); }
	
	public LongRectangle() { this(0L, 0L); }
	
	public LongRectangle(LongRectangle rectangle) {
		this(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	public long width;
	public long height;
	
	public void setDimensions(long width, long height) {
		this.width = width;
		this.height = height;
	}
	
	public boolean isPointInsideSelf(long x, long y) {
		return isPointInside(x, y, this.x, this.y, width, height);
	}
	
	/**
	 * The width parameter shadows the field, hence this.width for this rectangle's own span.
	 */
	public long solveOverlapX(long x, long width) {
		return solveOverlapX(this.x, this.width, x, width);
	}
	
	public long solveOverlapY(long y, long height) {
		return solveOverlapY(this.y, this.height, y, height);
	}
}
