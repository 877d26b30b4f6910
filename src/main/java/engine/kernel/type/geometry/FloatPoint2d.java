/*
 * A mutable 2D point with float coordinates, with static helpers for equality, straight-line
 * distance, Manhattan distance and angle; the instance forms pass the point's own x and y to them.
 */
package engine.kernel.type.geometry;

public class FloatPoint2d
   {
   public float x,y;
   
   public static boolean equals(float x1, float y1, float cx2, float cy2)
      {
      // Exact == comparison: -0.0f equals 0.0f, a NaN coordinate equals nothing, and values that
      // differ only by rounding don't match.
      if(x1 == cx2 && y1 == cy2) return true;
      else return false;
      }
   
   public static double distance(float x1, float y1, float x2, float y2)
      {
      // Math.pow works in double, so the result is a double even for float input; (1,1) to (4,5)
      // gives 5.0.
      return Math.sqrt(Math.pow(x2 - x1,2) + Math.pow(y2 - y1,2));
      }
   
   public static float rectDistance(float x1, float y1, float x2, float y2)
      {
      // Stays in float, unlike distance.
      return Math.abs(x2 - x1) + Math.abs(y2 - y1);
      }
   
   public static double angle(float x1, float y1, float x2, float y2)
      {
      // Radians in -π..π from the positive x axis; (0,0) to (-1,0) gives π.
      return Math.atan2(y2 - y1, x2 - x1);
      }
   
   
   public FloatPoint2d(float x, float y)
      {
      setCoordinates(x,y);
      }
   
   public FloatPoint2d()
      {
      this(0,0);
      }
   
   public FloatPoint2d(FloatPoint2d c)
      {
      this(c.x,c.y);
      }
   
   public void setCoordinates(float x, float y)
      {
      this.x = x;
      this.y = y;
      }
   
   public void setCoordinates(FloatPoint2d c)
      {
      setCoordinates(c.x,c.y);
      }
   
   public boolean equals(float x, float y)
      {
      return equals(this.x,this.y,x,y);
      }
   
   public boolean equals(FloatPoint2d c)
      {
      if(c == null) return false;
      else return equals(c.x,c.y);
      }
   
   public double distance(float x, float y)
      {
      return distance(this.x,this.y,x,y);
      }
   
   public double distance(FloatPoint2d c)
      {
      return distance(c.x,c.y);
      }
   
   public float rectDistance(float x, float y)
      {
      return rectDistance(this.x,this.y,x,y);
      }
   
   public float rectDistance(FloatPoint2d c)
      {
      return rectDistance(c.x,c.y);
      }
   
   public double angle(float x, float y)
      {
      return angle(this.x,this.y,x,y);
      }
   
   public double angle(FloatPoint2d c)
      {
      return angle(c.x,c.y);
      }
   }
