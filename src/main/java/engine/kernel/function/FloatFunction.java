/*
 * Callback taking one float; subclasses supply the body of call.
 */
package engine.kernel.function;

public abstract class FloatFunction
   {
   public abstract void call(float value);
   }
