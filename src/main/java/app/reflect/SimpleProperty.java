/*
 * A property read with no receiver, usable as a zero-argument function.
 */
package app.reflect;

import kotlin.jvm.functions.Function0;

public interface SimpleProperty extends PropertyElement, Function0 {
   Object get();
}
