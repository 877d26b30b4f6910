/*
 * Callback taking one value of type T; subclasses supply call's body.
 */
package engine.kernel.function;

public abstract class ObjectFunction <T>
   {
   public abstract void call(T value);
   }
