/*
 * Holds two fixed integer ids, assigned once in a static initializer.
 */
package app.resids;

public abstract class ResourceIdGroup {

	public static final int firstId;
	public static final int secondId;

	static {
		firstId = 2131361794;
		secondId = 2131361814;
	}
}
