/*
 * An annotated declaration container that also reports a type name.
 */
package app.reflect;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KDeclarationContainer;

public abstract interface ClassElement
  extends KDeclarationContainer, KAnnotatedElement
{
  public abstract String getTypeName();
}
