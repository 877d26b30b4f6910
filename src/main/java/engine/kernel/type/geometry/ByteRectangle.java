/*
 * A byte rectangle: the inherited x and y give its corner, with width and height added, plus
 * half-open point tests and per-axis overlap lengths.
 */
package engine.kernel.type.geometry;

public class ByteRectangle extends BytePoint2d
   {
   public byte width,height;
   
   public static boolean isPointInside(byte pointx, byte pointy, byte x, byte y, byte width, byte height)
      {
      // Lower bounds count as inside, upper bounds don't, and sums are in int so they never wrap:
      // with x = 0 and width = 2, pointx 0 and 1 pass and 2 fails.
      if(pointx >= x && pointx < x + width && pointy >= y && pointy < y + height) return true;
      else return false;
      }
   
   public static boolean isPointInside(byte pointx, byte pointy, ByteRectangle r)
      {
      return isPointInside(pointx,pointy,r.x,r.y,r.width,r.height);
      }
   
   public static byte solveOverlapX(byte x, byte width, byte ox, byte owidth)
      {
      // Nearer far edge minus farther near edge, floored at 0 for disjoint spans: x = 0, width = 5
      // against ox = 3, owidth = 4 gives min(5, 7) - max(0, 3) = 2.
      return (byte)Math.max(0,Math.min(x + width,ox + owidth) - Math.max(x, ox));
      }
   
   public static byte solveOverlapY(byte y, byte height, byte oy, byte oheight)
      {
      return (byte)Math.max(0,Math.min(y + height,oy + oheight) - Math.max(y,oy));
      }
   
   
   public ByteRectangle(byte x, byte y, byte width, byte height)
      {
      super(x,y);
      setDimensions(width,height);
      }
   
   public ByteRectangle(byte x, byte y)
      {
      // With zero width and height no point passes isPointInsideSelf.
      this(x,y,(byte)0,(byte)0);
      }
   
   public ByteRectangle()
      {
      this((byte)0,(byte)0);
      }
   
   public ByteRectangle(ByteRectangle rectangle)
      {
      this(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
      }
   
   public void setDimensions(byte width, byte height)
      {
      this.width = width;
      this.height = height;
      }
   
   public boolean isPointInsideSelf(byte pointx, byte pointy)
      {
      return isPointInside(pointx,pointy,x,y,width,height);
      }
   
   public byte solveOverlapX(byte ox, byte owidth)
      {
      return solveOverlapX(x,width,ox,owidth);
      }
   
   public byte solveOverlapY(byte oy, byte oheight)
      {
      return solveOverlapY(y,height,oy,oheight);
      }
   }
