/*
 * A callable that is also a Kotlin Function and reports function modifiers.
 */
package app.reflect;

import kotlin.Function;

public interface FunctionElement extends CallableElement, Function {
   boolean isExternal();

   boolean isInfix();

   boolean isInline();

   boolean isOperator();

   boolean isSuspend();
}
