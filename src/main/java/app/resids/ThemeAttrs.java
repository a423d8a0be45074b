package app.resids;

/**
 * Theme attributes read by ColorAdjuster (Material's elevation overlay).
 */
public abstract class ThemeAttrs {

	public static final int overlayEnabled = com.google.android.material.R.attr.elevationOverlayEnabled;
	public static final int overlayColor = com.google.android.material.R.attr.elevationOverlayColor;
	public static final int overlayColorReference = com.google.android.material.R.attr.colorSurface;
}
