/*
 * Holds one fixed integer id, assigned once in a static initializer.
 */
package app.resids;

public abstract class ResourceIdSingle {

	public static final int resId;

	static {
		resId = 2131755008;
	}

}
