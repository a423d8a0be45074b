package app.text;

/**
 * Stand-in for a Kotlin standard library internal that app.text extends (not public API).
 */
public abstract class RangeBase {
}
