package app.reflect;

import app.callbacks.VoidCallback;

/**
 * Property read without a receiver; get() takes no arguments.
 */
public interface SimpleProperty extends PropertyElement, VoidCallback {
   Object get();
}
