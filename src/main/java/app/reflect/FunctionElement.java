package app.reflect;

import app.functions.FunctionMarker;

/**
 * Callable element with function-only flags such as infix and suspend.
 */
public interface FunctionElement extends CallableElement, FunctionMarker {
   boolean isExternal();

   boolean isInfix();

   boolean isInline();

   boolean isOperator();

   boolean isSuspend();
}
