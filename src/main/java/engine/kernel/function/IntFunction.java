/*
 * Callback taking one int; subclasses supply the body of call.
 */
package engine.kernel.function;

public abstract class IntFunction
   {
   public abstract void call(int value);
   }
