/*
 * Adds a z coordinate to the byte 2D point, with 3D equality, straight-line and Manhattan
 * distance; the inherited 2D methods, angle included, use only x and y.
 */
package engine.kernel.type.geometry;

public class BytePoint3d extends BytePoint2d
   {
   public byte z;
   
   public static boolean equals(byte x1, byte y1, byte z1, byte x2, byte y2, byte z2)
      {
      if(x1 == x2 && y1 == y2 && z1 == z2) return true;
      else return false;
      }
   
   public static double distance(byte x1, byte y1, byte z1, byte x2, byte y2, byte z2)
      {
      return Math.sqrt(Math.pow(x2 - x1,2) + Math.pow(y2 - y1,2) + Math.pow(z2 - z1,2));
      }
   
   public static byte rectDistance(byte x1, byte y1, byte z1, byte x2, byte y2, byte z2)
      {
      // Sum of three int differences cast to byte; (0,0,0) to (50,50,50) is 150, returned as -106.
      return (byte)(Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.abs(z2 - z1));
      }
   
   
   public BytePoint3d(byte x, byte y, byte z)
      {
      // The implicit super() has already zeroed x and y through the parent's no-argument
      // constructor; these values replace them.
      setCoordinates(x,y,z);
      }
   
   public BytePoint3d()
      {
      this((byte)0,(byte)0,(byte)0);
      }
   
   public BytePoint3d(BytePoint3d c)
      {
      this(c.x,c.y,c.z);
      }
   
   public void setCoordinates(byte x, byte y, byte z)
      {
      // The parent's two-argument setter stores x and y.
      setCoordinates(x,y);
      this.z = z;
      }
   
   public void setCoordinates(BytePoint3d c)
      {
      setCoordinates(c.x,c.y,c.z);
      }
   
   public boolean equals(byte x, byte y, byte z)
      {
      return equals(this.x,this.y,this.z,x,y,z);
      }
   
   public boolean equals(BytePoint3d c)
      {
      // c is dereferenced directly, so a null c throws NullPointerException.
      return equals(c.x,c.y,c.z);
      }
   
   public double distance(byte x, byte y, byte z)
      {
      return distance(this.x,this.y,this.z,x,y,z);
      }
   
   public double distance(BytePoint3d c)
      {
      return distance(c.x,c.y,c.z);
      }
   
   public byte rectDistance(byte x, byte y, byte z)
      {
      return rectDistance(this.x,this.y,this.z,x,y,z);
      }
   
   public byte rectDistance(BytePoint3d c)
      {
      return rectDistance(c.x,c.y,c.z);
      }
   }
