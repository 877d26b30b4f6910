package engine.kernel.function;

import engine.kernel.Cyclable;

import java.util.ArrayDeque;
import java.util.Deque;

public class FunctionHandler implements Cyclable
   {
   private Deque<Function> functions = new ArrayDeque<Function>();
   private Deque<Function> next = new ArrayDeque<Function>();
   
   private boolean cycling = false;
   
   
   /**
    * Functions queued while cycle runs go to next and run in the following cycle.
    */
   public synchronized void queue(Function function)
      {
      if(cycling) next.add(function);
      else functions.add(function);
      }
   
   public void included()
      {
      // Currently does nothing
      }
   
   public void excluded()
      {
      // Currently does nothing
      }
   
   /**
    * Moves deferred functions in first, then drains; the flag and the move are synchronized with
    * queue, which other threads call while the drain runs.
    */
   public void cycle()
      {
      synchronized(this)
         {
         cycling = true;
         while(!next.isEmpty()) functions.add(next.remove());
         }
      while(!functions.isEmpty()) functions.remove().call();
      synchronized(this)
         {
         cycling = false;
         }
      }
   }
