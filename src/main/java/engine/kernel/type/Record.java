/*
 * Indexes entries two ways, a list sorted by id and one sorted by name, plus a cache of the last
 * entry looked up. add leaves both lists unsorted; findById sorts lazily, then binary-searches the
 * id list through ArrayUtils. T must be both Identifiable and Nameable for the two comparators to
 * apply.
 */
package engine.kernel.type;

import engine.kernel.utility.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Record <T extends Entry> implements Iterable<T>
   {
   private List<T> idList = new ArrayList<T>();
   private List<T> nameList = new ArrayList<T>();
   private boolean sorted = true;
   /**
    * last caches the entry most recently returned by get or findById; remove and clear reset it.
    */
   private T temp,last;
   
   
   public List<T> getIdList()
      {
      return idList;
      }
   
   public List<T> getNameList()
      {
      return nameList;
      }
   
   public int size()
      {
      return idList.size();
      }
   
   public void add(T entry)
      {
      idList.add(entry);
      nameList.add(entry);
      sorted = false;
      }
   
   public void clear()
      {
      idList.clear();
      nameList.clear();
      last = null;
      sorted = true;
      }
   
   public void sort()
      {
      Collections.sort(idList, Identifiable.comparator);
      Collections.sort(nameList, Nameable.comparator);
      sorted = true;
      }
   
   public T get(int index)
      {
      // Positions follow name order only after sort; until then they follow insertion order.
      return last = nameList.get(index);
      }
   
   public T findById(int id)
      {
      if(last != null && last.getId() == id) return last;
      // Binary search needs the id list in id order, hence the lazy sort.
      if(!sorted) sort();
      last = ArrayUtils.binarySearch(idList, id);
      return last;
      }
   
   public void remove(T entry)
      {
      idList.remove(entry);
      nameList.remove(entry);
      if(entry == last) last = null;
      }
   
   public void removeById(int id)
      {
      if((temp = findById(id)) != null)
         {
         idList.remove(temp);
         nameList.remove(temp);
         if(temp == last) last = null;
         temp = null;
         }
      }
   
   public Iterator<T> iterator()
      {
      return idList.iterator();
      }
   }
