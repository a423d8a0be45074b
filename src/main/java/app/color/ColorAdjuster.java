/*
 * Tints colors toward a theme overlay color by an amount that grows with scroll distance, but only
 * when the theme enables it and only for colors whose opaque form equals a theme reference color.
 * Theme values and screen density are read once in the constructor; applyIfEnabled checks them,
 * then blendColor mixes using computeAlphaRatio.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import app.resids.ThemeAttrs;

public class ColorAdjuster {
	private final boolean enabled;
	private final int sourceColor;
	private final int targetColor;
	private final float density;
	
	public ColorAdjuster(Context context) {
		enabled = MaterialAttributes.resolveBoolean(context, ThemeAttrs.overlayEnabled, false);
		sourceColor = MaterialColors.getColor(context, ThemeAttrs.overlayColor, 0);
		targetColor = MaterialColors.getColor(context, ThemeAttrs.overlayColorReference, 0);
		this.density = context.getResources().getDisplayMetrics().density;
	}
	
	private boolean matchesTarget(int color) {
		// Alpha is forced to 255 first, so a translucent copy of the reference color still
		// matches.
		int baseColor = ColorUtils.setAlphaComponent(color, 255);
		return baseColor == targetColor;
	}
	
	// Overlay alpha grows logarithmically with the amount in dp, capped at 1.
	public float computeAlphaRatio(float scrollAmount) {
		if (density <= 0f || scrollAmount <= 0f) return 0f;
		float dpScrolled = scrollAmount / density;
		// Example: 100 px at density 2 is 50 dp; ln(51) ≈ 3.93, times 4.5 plus 2 ≈ 19.7, so alpha
		// ≈ 0.197, and tiny scrolls start near 0.02.
		float computedAlpha = ((float) Math.log1p(dpScrolled) * 4.5f + 2f) / 100f;
		return Math.min(computedAlpha, 1f);
	}
	
	public int blendColor(int color, float scrollAmount) {
		float alpha = computeAlphaRatio(scrollAmount);
		int originalAlpha = Color.alpha(color);
		int rgbBase = ColorUtils.setAlphaComponent(color, 255);
		int blended = MaterialColors.layer(rgbBase, sourceColor, alpha);
		// Mixing is done on the opaque color and the original alpha is put back, so the result
		// keeps the input's transparency.
		return ColorUtils.setAlphaComponent(blended, originalAlpha);
	}
	
	public int applyIfEnabled(int color, float scrollAmount) {
		if (!enabled || !matchesTarget(color)) return color;
		return blendColor(color, scrollAmount);
	}
	
	public int getOverlayColor(float scrollAmount) {
		return applyIfEnabled(targetColor, scrollAmount);
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
