/*
 * Supplies an int id and a shared comparator that orders objects by id1 - id2.
 */
package engine.kernel.type;

import java.util.Comparator;

public interface Identifiable
   {
   public int getId();
   
   public static Comparator<Identifiable> comparator = new Comparator<Identifiable>()
      {
      public int compare(Identifiable id1, Identifiable id2)
         {
         return id1.getId() - id2.getId();
         }
      };
   }
