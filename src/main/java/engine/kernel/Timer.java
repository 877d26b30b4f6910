/*
 * Fires a callback once after a delay counted in engine cycles: start records a target of
 * Engine.getCycle() plus the delay, cycle() checks it each tick and fires through stop, and
 * interrupt clears everything without firing.
 */
package engine.kernel;

import engine.Engine;
import engine.kernel.function.Function;

public class Timer implements Cyclable
   {
   private int delay;
   private long cycle = 0;
   private Function callback;
   
   private boolean active = false;
   
   
   public boolean isActive()
      {
      return active;
      }
   
   public void start(int delay, Function callback)
      {
      if(callback == null) return;
      
      // A still-pending timer is finished early, running its old callback before the new one
      // replaces it.
      if(active) this.callback.call();
      
      this.delay = delay;
      cycle = Engine.getCycle() + this.delay;
      this.callback = callback;
      active = true;
      }
   
   public void restart()
      {
      if(callback == null) return;
      cycle = Engine.getCycle() + delay;
      active = true;
      }
   
   public void restart(int delay)
      {
      if(callback == null) return;
      this.delay = delay;
      cycle = Engine.getCycle() + this.delay;
      active = true;
      }
   
   public void interrupt()
      {
      active = false;
      cycle = 0;
      callback = null;
      }
   
   public void stop()
      {
      // active is cleared before the callback runs, so the callback may call start or restart
      // again.
      if(active)
         {
         active = false;
         cycle = 0;
         callback.call();
         }
      }
   
   public void included()
      {
      }
   
   public void excluded()
      {
      interrupt();
      }
   
   public void cycle()
      {
      if(!active) return;
      if(Engine.getCycle() >= cycle) stop();
      }
   }
