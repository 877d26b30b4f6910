/*
 * Adds a float z to the 2D point, with 3D equality, straight-line and Manhattan distance; the
 * inherited 2D methods, angle included, use only x and y.
 */
package engine.kernel.type.geometry;

public class FloatPoint3d extends FloatPoint2d
   {
   public float z;
   
   public static boolean equals(float x1, float y1, float z1, float x2, float y2, float z2)
      {
      // Exact float ==, as in the 2D version.
      if(x1 == x2 && y1 == y2 && z1 == z2) return true;
      else return false;
      }
   
   public static double distance(float x1, float y1, float z1, float x2, float y2, float z2)
      {
      // (0,0,0) to (2,3,6) gives sqrt(4 + 9 + 36) = 7.0.
      return Math.sqrt(Math.pow(x2 - x1,2) + Math.pow(y2 - y1,2) + Math.pow(z2 - z1,2));
      }
   
   public static float rectDistance(float x1, float y1, float z1, float x2, float y2, float z2)
      {
      // Summed in float: (0,0,0) to (1.5,-2,0.5) gives 1.5 + 2 + 0.5 = 4.0.
      return Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.abs(z2 - z1);
      }
   
   
   public FloatPoint3d(float x, float y, float z)
      {
      // The implicit super() has already zeroed x and y through FloatPoint2d(); these values
      // replace them.
      setCoordinates(x,y,z);
      }
   
   public FloatPoint3d()
      {
      this(0,0,0);
      }
   
   public FloatPoint3d(FloatPoint3d c)
      {
      this(c.x,c.y,c.z);
      }
   
   public void setCoordinates(float x, float y, float z)
      {
      setCoordinates(x,y);
      this.z = z;
      }
   
   public void setCoordinates(FloatPoint3d c)
      {
      setCoordinates(c.x,c.y,c.z);
      }
   
   public boolean equals(float x, float y, float z)
      {
      return equals(this.x,this.y,this.z,x,y,z);
      }
   
   public boolean equals(FloatPoint3d c)
      {
      // c is dereferenced directly, so a null c throws NullPointerException.
      return equals(c.x,c.y,c.z);
      }
   
   public double distance(float x, float y, float z)
      {
      return distance(this.x,this.y,this.z,x,y,z);
      }
   
   public double distance(FloatPoint3d c)
      {
      return distance(c.x,c.y,c.z);
      }
   
   public float rectDistance(float x, float y, float z)
      {
      return rectDistance(this.x,this.y,this.z,x,y,z);
      }
   
   public float rectDistance(FloatPoint3d c)
      {
      return rectDistance(c.x,c.y,c.z);
      }
   }
