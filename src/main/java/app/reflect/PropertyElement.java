/*
 * Marks callable elements that are properties; adds nothing to CallableElement.
 */
package app.reflect;

public interface PropertyElement extends CallableElement {
}
