package app.reflect;

import java.util.List;
import java.util.Map;

/**
 * call takes positional arguments; callBy takes the arguments as a Map.
 */
public interface CallableElement extends ReflectElement {
   Object call(Object... args);

   Object callBy(Map args);

   String getName();

   List getParameters();

   TypeElement getReturnType();

   List getTypeParameters();

   Visibility getVisibility();

   boolean isAbstract();

   boolean isFinal();

   boolean isOpen();
}
