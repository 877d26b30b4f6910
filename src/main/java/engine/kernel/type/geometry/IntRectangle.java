/*
 * Integer axis-aligned rectangle: a position inherited from the superclass plus a width and
 * height, with a half-open point test and an overlap length for each axis. Static methods do the
 * arithmetic, and instance methods pass this rectangle's own fields as the first span or box.
 */
package engine.kernel.type.geometry;

public class IntRectangle extends IntPoint2d {
	
	/**
	 * Half-open on both axes: a rectangle at x 10 with width 5 holds x 10 through 14 but not 15,
	 * and a width or height of 0 or less contains no point.
	 */
	public static boolean isPointInside(int pointX, int pointY, int rectangleX, int rectangleY, int rectangleWidth, int rectangleHeight) {
		if (pointX >= rectangleX && pointX < rectangleX + rectangleWidth && pointY >= rectangleY && pointY < rectangleY + rectangleHeight) {
			return true;
		}
		else { return false; }
	}
	
	public static boolean isPointInside(int pointX, int pointY, IntRectangle rectangle) {
		return isPointInside(pointX, pointY, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	// Length of the overlap of two spans, or 0 when they do not overlap
	public static int solveOverlapX(int sourceX, int sourceWidth, int targetX, int targetWidth) {
		// Spans 0+10 and 5+10 give min(10,15) - max(0,5) = 5; spans 0+3 and 5+2 give 3 - 5 = -2,
		// clamped to 0, and spans that only touch also give 0.
		return Math.max(0, Math.min(sourceX + sourceWidth, targetX + targetWidth) - Math.max(sourceX, targetX));
	}
	
	public static int solveOverlapY(int sourceY, int sourceHeight, int targetY, int targetHeight) {
		return Math.max(0, Math.min(sourceY + sourceHeight, targetY + targetHeight) - Math.max(sourceY, targetY));
	}
	
	public IntRectangle(int x, int y, int width, int height) {
		super(x, y);
		
		setDimensions(width, height);
	}
	
	public IntRectangle(int x, int y) { this(x, y, 0, 0); }
	
	public IntRectangle() { this(0, 0); }
	
	public IntRectangle(IntRectangle rectangle) {
		this(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	public int width;
	public int height;
	
	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public boolean isPointInsideSelf(int x, int y) {
		return isPointInside(x, y, this.x, this.y, width, height);
	}
	
	/**
	 * The width parameter shadows the field, so this.width names this rectangle's own span.
	 */
	public int solveOverlapX(int x, int width) {
		return solveOverlapX(this.x, this.width, x, width);
	}
	
	public int solveOverlapY(int y, int height) {
		return solveOverlapY(this.y, this.height, y, height);
	}
}
