package app.reflect;

/**
 * Element that also contains other elements, named by getTypeName.
 */
public abstract interface ClassElement
  extends ElementContainer, ReflectElement
{
  public abstract String getTypeName();
}
