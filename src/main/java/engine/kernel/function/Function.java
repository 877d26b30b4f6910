/*
 * Callback taking no arguments; subclasses supply the body of call.
 */
package engine.kernel.function;

public abstract class Function
   {
   public abstract void call();
   }
