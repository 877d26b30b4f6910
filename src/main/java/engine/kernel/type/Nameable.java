/*
 * Supplies a settable name and a shared comparator ordering objects by name.
 */
package engine.kernel.type;

import java.util.Comparator;

public interface Nameable
   {
   public String getName();
   
   public void setName(String name);
   
   public static Comparator<Nameable> comparator = new Comparator<Nameable>()
      {
      @Override
      public int compare(Nameable nm1, Nameable nm2)
         {
         // Names compare lexicographically; a null name sorts before any non-null name, and two
         // nulls tie.
         if(nm1.getName() != null && nm2.getName() != null) return nm1.getName().compareTo(nm2.getName());
         else if(nm1.getName() != null) return 1;
         else if(nm2.getName() != null) return -1;
         else return 0;
         }
      };
   }
