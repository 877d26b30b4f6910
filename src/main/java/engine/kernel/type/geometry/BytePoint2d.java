/*
 * A mutable 2D point with byte coordinates, with static helpers for equality, straight-line
 * distance, Manhattan distance and angle; the instance forms pass the point's own x and y to them.
 */
package engine.kernel.type.geometry;

public class BytePoint2d
   {
   public byte x,y;
   
   public static boolean equals(byte x1, byte y1, byte cx2, byte cy2)
      {
      if(x1 == cx2 && y1 == cy2) return true;
      else return false;
      }
   
   public static double distance(byte x1, byte y1, byte x2, byte y2)
      {
      // Differences are taken in int, so they never wrap; (0,0) to (3,4) gives 5.0.
      return Math.sqrt(Math.pow(x2 - x1,2) + Math.pow(y2 - y1,2));
      }
   
   public static byte rectDistance(byte x1, byte y1, byte x2, byte y2)
      {
      // The Manhattan sum is cast back to byte, so totals over 127 wrap: (-100,0) to (100,0) is
      // 200, returned as -56.
      return (byte)(Math.abs(x2 - x1) + Math.abs(y2 - y1));
      }
   
   public static double angle(byte x1, byte y1, byte x2, byte y2)
      {
      // Radians in -π..π from the positive x axis; (0,0) to (0,1) gives π/2.
      return Math.atan2(y2 - y1, x2 - x1);
      }
   
   
   public BytePoint2d(byte x, byte y)
      {
      setCoordinates(x,y);
      }
   
   public BytePoint2d()
      {
      this((byte)0,(byte)0);
      }
   
   public BytePoint2d(BytePoint2d c)
      {
      this(c.x,c.y);
      }
   
   public void setCoordinates(byte x, byte y)
      {
      this.x = x;
      this.y = y;
      }
   
   public void setCoordinates(BytePoint2d c)
      {
      setCoordinates(c.x,c.y);
      }
   
   public boolean equals(byte x, byte y)
      {
      return equals(this.x,this.y,x,y);
      }
   
   public boolean equals(BytePoint2d c)
      {
      // A null point never equals this one.
      if(c == null) return false;
      else return equals(c.x,c.y);
      }
   
   public double distance(byte x, byte y)
      {
      return distance(this.x,this.y,x,y);
      }
   
   public double distance(BytePoint2d c)
      {
      return distance(c.x,c.y);
      }
   
   public byte rectDistance(byte x, byte y)
      {
      return rectDistance(this.x,this.y,x,y);
      }
   
   public byte rectDistance(BytePoint2d c)
      {
      return rectDistance(c.x,c.y);
      }
   
   public double angle(byte x, byte y)
      {
      return angle(this.x,this.y,x,y);
      }
   
   public double angle(BytePoint2d c)
      {
      return angle(c.x,c.y);
      }
   }
