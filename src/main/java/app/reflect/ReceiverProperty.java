package app.reflect;

import app.callbacks.Callback;

/**
 * Property whose value depends on the receiver object passed to get.
 */
public interface ReceiverProperty extends PropertyElement, Callback {
   Accessor getAccessor();

   Object get(Object receiver);

   public interface Accessor extends FunctionElement, Callback {
   }
}
