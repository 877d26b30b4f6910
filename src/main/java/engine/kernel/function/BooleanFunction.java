/*
 * Callback taking one boolean; subclasses supply the body of call.
 */
package engine.kernel.function;

public abstract class BooleanFunction
   {
   public abstract void call(boolean value);
   }
