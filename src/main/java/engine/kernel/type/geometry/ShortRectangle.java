/*
 * Short-valued rectangle: an inherited position plus private width and height, with a half-open
 * containment test and an overlap length for each axis. Static methods read another instance's
 * private fields directly, which Java allows inside the class, and instance methods pass this
 * rectangle's own values.
 */
package engine.kernel.type.geometry;

public class ShortRectangle extends ShortPoint2d {
	
	public static boolean isPointInside(short pointX, short pointY, short rectangleX, short rectangleY, short rectangleWidth, short rectangleHeight) {
		// Operands are promoted to int, so rectangleX + rectangleWidth cannot wrap; x 32000 with
		// width 1000 reaches 33000 and still bounds the point.
		if (pointX >= rectangleX && pointX < rectangleX + rectangleWidth && pointY >= rectangleY && pointY < rectangleY + rectangleHeight) {
			return true;
		}
		else { return false; }
	}
	
	public static boolean isPointInside(short pointX, short pointY, ShortRectangle rectangle) {
		return isPointInside(pointX, pointY, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	// Length of the overlap of two spans, or 0 when they do not overlap
	public static short solveOverlapX(short sourceX, short sourceWidth, short targetX, short targetWidth) {
		// Computed in int and then narrowed. The clamped result lies between 0 and the smaller
		// width, so the cast to short loses nothing; x 0 width 10 against x 5 width 10 gives 5.
		return (short)Math.max(0, Math.min(sourceX + sourceWidth, targetX + targetWidth) - Math.max(sourceX, targetX));
	}
	
	public static short solveOverlapY(short sourceY, short sourceHeight, short targetY, short targetHeight) {
		return (short)Math.max(0, Math.min(sourceY + sourceHeight, targetY + targetHeight) - Math.max(sourceY, targetY));
	}
	
	public ShortRectangle(short x, short y, short width, short height) {
		super(x, y);
		
		setDimensions(width, height);
	}
	
	/**
	 * The casts are needed because a method call does not narrow the int literal 0 to a short
	 * parameter on its own.
	 */
	public ShortRectangle(short x, short y) { this(x, y, (short)0, (short)0); }
	
	public ShortRectangle() { this((short)0, (short)0); }
	
	public ShortRectangle(ShortRectangle rectangle) {
		this(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	private short width;
	private short height;
	
	public void setDimensions(short width, short height) {
		this.width = width;
		this.height = height;
	}
	
	public boolean isPointInsideSelf(short x, short y) {
		return isPointInside(x, y, this.x, this.y, width, height);
	}
	
	/**
	 * The width parameter shadows the private field, so this.width gives this rectangle's own
	 * span.
	 */
	public short solveOverlapX(short x, short width) {
		return solveOverlapX(this.x, this.width, x, width);
	}
	
	public short solveOverlapY(short y, short height) {
		return solveOverlapY(this.y, this.height, y, height);
	}
}
