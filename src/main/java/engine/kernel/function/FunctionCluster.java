/*
 * Gathers callbacks and runs each added one once, in insertion order, on call.
 */
package engine.kernel.function;

import java.util.ArrayDeque;

public class FunctionCluster
   {
   private ArrayDeque<Function> functions = new ArrayDeque<Function>();
   private Function[] call_functions;
   
   
   public void add(Function function)
      {
      functions.add(function);
      }
   
   public void clear()
      {
      functions.clear();
      }
   
   public void call()
      {
      // Snapshot then clear, so callbacks added while running wait for the next call.
      call_functions = functions.toArray(new Function[0]);
      functions.clear();
      for(Function function : call_functions) function.call();
      }
   }
