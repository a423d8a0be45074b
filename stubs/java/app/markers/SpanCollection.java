package app.markers;

/**
 * Stand-in for a Kotlin standard library internal marker that app.text extends (not public API).
 */
public interface SpanCollection {
}
