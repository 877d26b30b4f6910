/*
 * Defers changes to a list: add and remove only queue elements, and update applies the queued
 * batch to the list that get, contains, size and iteration read. Queuing never touches that
 * visible list, so changes requested while iterating it take effect only at the next update.
 */
package engine.kernel.type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StateList <T> implements Iterable<T>
   {
   protected List<T> current = new ArrayList<T>();
   protected List<T> add = new ArrayList<T>();
   protected List<T> remove = new ArrayList<T>();
   
   /**
    * False whenever something is queued; update uses it to skip work.
    */
   protected boolean updated = true;
   
   
   public List<T> list()
      {
      return current;
      }
   
   public int size()
      {
      return current.size();
      }
   
   public boolean contains(T element)
      {
      return current.contains(element);
      }
   
   public T get(int index)
      {
      return current.get(index);
      }
   
   public void add(T element)
      {
      add.add(element);
      updated = false;
      }
   
   public void addAll(Collection<? extends T> elements)
      {
      add.addAll(elements);
      updated = false;
      }
   
   public void remove(T element)
      {
      remove.add(element);
      updated = false;
      }
   
   public void removeAll(Collection<? extends T> elements)
      {
      remove.addAll(elements);
      updated = false;
      }
   
   public boolean update()
      {
      if(updated) return false;
      else
         {
         // Additions apply before removals, so an element added and removed in one batch ends up
         // absent, and removeAll drops every equal copy from current.
         current.addAll(add);
         add.clear();
         current.removeAll(remove);
         remove.clear();
         updated = true;
         return true;
         }
      }
   
   public void clear()
      {
      current.clear();
      add.clear();
      remove.clear();
      }
   
   @Override
   public Iterator<T> iterator()
      {
      return current.iterator();
      }
   }
