/*
 * Adds an int z to IntPoint2d's x and y, with 3D equality, straight-line and Manhattan distance
 * built on static helpers that take both points' coordinates.
 */
package engine.kernel.type.geometry;

public class IntPoint3d extends IntPoint2d
   {
   public int z;
   
   public static boolean equals(int x1, int y1, int z1, int x2, int y2, int z2)
      {
      if(x1 == x2 && y1 == y2 && z1 == z2) return true;
      else return false;
      }
   
   public static double distance(int x1, int y1, int z1, int x2, int y2, int z2)
      {
      // (0,0,0) to (3,-4,12) gives sqrt(9 + 16 + 144) = 13.0.
      return Math.sqrt(Math.pow(x2 - x1,2) + Math.pow(y2 - y1,2) + Math.pow(z2 - z1,2));
      }
   
   public static int rectDistance(int x1, int y1, int z1, int x2, int y2, int z2)
      {
      // Differences and their sum are int, so the same points give 3 + 4 + 12 = 19, and far-apart
      // coordinates near the int limits wrap.
      return Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.abs(z2 - z1);
      }
   
   
   public IntPoint3d(int x, int y, int z)
      {
      // The implicit super() runs IntPoint2d's no-argument constructor first; setCoordinates then
      // sets all three values.
      setCoordinates(x,y,z);
      }
   
   public IntPoint3d()
      {
      this(0,0,0);
      }
   
   public IntPoint3d(IntPoint3d c)
      {
      this(c.x,c.y,c.z);
      }
   
   public void setCoordinates(int x, int y, int z)
      {
      setCoordinates(x,y);
      this.z = z;
      }
   
   public void setCoordinates(IntPoint3d c)
      {
      setCoordinates(c.x,c.y,c.z);
      }
   
   public boolean equals(int x, int y, int z)
      {
      return equals(this.x,this.y,this.z,x,y,z);
      }
   
   public boolean equals(IntPoint3d c)
      {
      // A null c throws NullPointerException, since it is dereferenced directly.
      return equals(c.x,c.y,c.z);
      }
   
   public double distance(int x, int y, int z)
      {
      return distance(this.x,this.y,this.z,x,y,z);
      }
   
   public double distance(IntPoint3d c)
      {
      return distance(c.x,c.y,c.z);
      }
   
   public int rectDistance(int x, int y, int z)
      {
      return rectDistance(this.x,this.y,this.z,x,y,z);
      }
   
   public int rectDistance(IntPoint3d c)
      {
      return rectDistance(c.x,c.y,c.z);
      }
   }
