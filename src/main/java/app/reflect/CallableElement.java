/*
 * The common surface of a callable element: calling it with positional arguments or a parameter
 * map, and reading its name, parameters, return type, visibility and modifiers.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;

public interface CallableElement extends KAnnotatedElement {
   Object call(Object... args);

   Object callBy(Map args);

   String getName();

   List getParameters();

   KType getReturnType();

   List getTypeParameters();

   Visibility getVisibility();

   boolean isAbstract();

   boolean isFinal();

   boolean isOpen();
}
