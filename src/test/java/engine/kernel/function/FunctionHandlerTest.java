/*
 * Checks that FunctionHandler runs each queued function exactly once while four threads queue
 * 20000 each and the test thread cycles the handler at the same time.
 */
package engine.kernel.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class FunctionHandlerTest
   {
   @Test
   void everyFunctionQueuedFromOtherThreadsRunsOnce() throws Exception
      {
      // Network threads queue received packets while the loop cycles the handler.
      FunctionHandler handler = new FunctionHandler();
      AtomicInteger calls = new AtomicInteger();
      Function call = new Function()
         {
         public void call()
            {
            calls.incrementAndGet();
            }
         };
      Thread[] threads = new Thread[4];
      for(int i = 0; i < threads.length; i++)
         {
         threads[i] = new Thread(() ->
            {
            for(int n = 0; n < 20000; n++) handler.queue(call);
            });
         threads[i].start();
         }
      // The handler is cycled while the producers run, so the queue drains as it fills.
      for(Thread thread : threads) while(thread.isAlive()) handler.cycle();
      // These cycles after every thread has ended pick up what was queued after the last cycle in
      // the loop, so the count must reach 4 * 20000 = 80000.
      handler.cycle();
      handler.cycle();
      assertEquals(threads.length * 20000, calls.get());
      }
   }
