/*
 * Abstract base type with no members, so it gives subclasses no behavior.
 */
package com.sb.network;

public abstract class BaseApiClient {
}
