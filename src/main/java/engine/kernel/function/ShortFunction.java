/*
 * Callback taking one short; subclasses supply the body of call.
 */
package engine.kernel.function;

public abstract class ShortFunction
   {
   public abstract void call(short value);
   }
