/*
 * Abstract subclass of RangeBase that adds no members of its own.
 */
package app.text;

public abstract class AbstractRangeBase extends RangeBase{
	
}
