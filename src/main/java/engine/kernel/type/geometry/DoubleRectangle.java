/*
 * A double-precision rectangle whose corner is the x and y inherited from DoublePoint2d, with
 * width and height, half-open point tests and per-axis overlap lengths.
 */
package engine.kernel.type.geometry;

public class DoubleRectangle extends DoublePoint2d
   {
   public double width,height;
   
   public static boolean isPointInside(double pointx, double pointy, double x, double y, double width, double height)
      {
      // Lower bounds are inside and upper bounds are not; a NaN in any value makes a comparison
      // false, so the point counts as outside.
      if(pointx >= x && pointx < x + width && pointy >= y && pointy < y + height) return true;
      else return false;
      }
   
   public static boolean isPointInside(double pointx, double pointy, DoubleRectangle r)
      {
      return isPointInside(pointx,pointy,r.x,r.y,r.width,r.height);
      }
   
   public static double solveOverlapX(double x, double width, double ox, double owidth)
      {
      // Overlap along one axis, floored at 0 when the spans don't meet: x = 0, width = 2.5 against
      // ox = 1, owidth = 4 gives min(2.5, 5) - max(0, 1) = 1.5.
      return Math.max(0,Math.min(x + width,ox + owidth) - Math.max(x, ox));
      }
   
   public static double solveOverlapY(double y, double height, double oy, double oheight)
      {
      return Math.max(0,Math.min(y + height,oy + oheight) - Math.max(y,oy));
      }
   
   
   public DoubleRectangle(double x, double y, double width, double height)
      {
      super(x,y);
      setDimensions(width,height);
      }
   
   public DoubleRectangle(double x, double y)
      {
      // Zero width and height, so no point is inside until setDimensions is called.
      this(x,y,0,0);
      }
   
   public DoubleRectangle()
      {
      this(0,0);
      }
   
   public DoubleRectangle(DoubleRectangle rectangle)
      {
      this(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
      }
   
   public void setDimensions(double width, double height)
      {
      this.width = width;
      this.height = height;
      }
   
   public boolean isPointInsideSelf(double pointx, double pointy)
      {
      return isPointInside(pointx,pointy,x,y,width,height);
      }
   
   public double solveOverlapX(double ox, double owidth)
      {
      return solveOverlapX(x,width,ox,owidth);
      }
   
   public double solveOverlapY(double oy, double oheight)
      {
      return solveOverlapY(y,height,oy,oheight);
      }
   }
