/*
 * Callback taking one byte; subclasses supply the body of call.
 */
package engine.kernel.function;

public abstract class ByteFunction
   {
   public abstract void call(byte value);
   }
