/*
 * A property read from a given receiver, usable as a one-argument function, with its accessor.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface ReceiverProperty extends PropertyElement, Function1 {
   Accessor getAccessor();

   Object get(Object receiver);

   public interface Accessor extends FunctionElement, Function1 {
   }
}
