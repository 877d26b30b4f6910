/*
 * A float rectangle: the inherited x and y give its corner, with width and height added, plus
 * half-open point tests and per-axis overlap lengths.
 */
package engine.kernel.type.geometry;

public class FloatRectangle extends FloatPoint2d
   {
   public float width,height;
   
   public static boolean isPointInside(float pointx, float pointy, float x, float y, float width, float height)
      {
      // Lower bounds are inside and upper ones are not; x + width is rounded to float, so at x =
      // 1e8f a width of 1 vanishes and no point passes.
      if(pointx >= x && pointx < x + width && pointy >= y && pointy < y + height) return true;
      else return false;
      }
   
   public static boolean isPointInside(float pointx, float pointy, FloatRectangle r)
      {
      return isPointInside(pointx,pointy,r.x,r.y,r.width,r.height);
      }
   
   public static float solveOverlapX(float x, float width, float ox, float owidth)
      {
      // One-axis overlap floored at 0: x = 1, width = 2 against ox = 4, owidth = 1 gives max(0,
      // min(3, 5) - max(1, 4)) = 0, since the spans are disjoint.
      return Math.max(0,Math.min(x + width,ox + owidth) - Math.max(x, ox));
      }
   
   public static float solveOverlapY(float y, float height, float oy, float oheight)
      {
      return Math.max(0,Math.min(y + height,oy + oheight) - Math.max(y,oy));
      }
   
   
   public FloatRectangle(float x, float y, float width, float height)
      {
      super(x,y);
      setDimensions(width,height);
      }
   
   public FloatRectangle(float x, float y)
      {
      // Zero width and height, so no point is inside until setDimensions is called.
      this(x,y,0,0);
      }
   
   public FloatRectangle()
      {
      this(0,0);
      }
   
   public FloatRectangle(FloatRectangle rectangle)
      {
      this(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
      }
   
   public void setDimensions(float width, float height)
      {
      this.width = width;
      this.height = height;
      }
   
   public boolean isPointInsideSelf(float pointx, float pointy)
      {
      return isPointInside(pointx,pointy,x,y,width,height);
      }
   
   public float solveOverlapX(float ox, float owidth)
      {
      return solveOverlapX(x,width,ox,owidth);
      }
   
   public float solveOverlapY(float oy, float oheight)
      {
      return solveOverlapY(y,height,oy,oheight);
      }
   }
