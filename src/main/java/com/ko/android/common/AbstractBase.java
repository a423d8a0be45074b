/*
 * Empty abstract base class with no fields or methods of its own.
 */
package com.ko.android.common;

public abstract class AbstractBase {
}
