/*
 * Merges ReceiverProperty and PropertyElement into one type with no extra members.
 */
package app.reflect;

public interface MemberProperty extends ReceiverProperty, PropertyElement {
}
