/*
 * Tints a drawable by wrapping it with DrawableCompat and setting a color state list on the
 * wrapper.
 */
package com.ko.android.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DrawableTintHelper {

    public static Drawable tint(Drawable drawable, ColorStateList colorStateList) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);

        // The tint is set on the wrapper, so callers must use this return value.
        return wrappedDrawable;
    }
}
