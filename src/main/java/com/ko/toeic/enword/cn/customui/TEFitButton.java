/*
 * A Button that shrinks its text until it fits on one line within the layout width. originalSize,
 * in px, is taken from setTextSize calls or from the paint on the first fit. Each fit starts from
 * originalSize and steps down by resizeValue. When autoResize is on, setFrame runs a fit before
 * the new bounds are applied.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class TEFitButton extends Button {
    private boolean autoResize = true;

    public TEFitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TEFitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fitTextToWidth() {

        // No fit is possible before the first layout has been made.
        if (getLayout() == null)
            return;

        Layout layout = getLayout();
        Resources r = getContext().getResources();
        if (originalSize <= 0f) {
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this records the
            // current paint size in px.
            setOriginalSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, layout.getPaint().getTextSize(), r.getDisplayMetrics()));
        }

        float size = originalSize;
        CharSequence text = getText();
        float width = layout.getWidth();
        float candidateSize = size;
        // The paint is reset to the original size so that a text that has become shorter can grow
        // back.
        layout.getPaint().setTextSize(size);
        // Each pass lowers the size by resizeValue, 0.05 px by default. If the text fits at the
        // original size, the loop exits at once and nothing is changed. If resizeValue is 0 or
        // less and the text does not fit, the loop never ends.
        while (candidateSize > 0.1f) {
            if (Layout.getDesiredWidth(text, layout.getPaint()) > width) {
                layout.getPaint().setTextSize(candidateSize);
                candidateSize = candidateSize - resizeValue;
            } else {
                break;
            }
        }
        // no fitting size found: keep the original size
        if (!(candidateSize > 0.1f)) {
            candidateSize = size;
        }

        // super is used so originalSize is not overwritten, which keeps the starting point for
        // later fits.
        if (size != candidateSize) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, candidateSize);
        }
    }

    private float originalSize = 0f;

    private void setOriginalSize(float size) {
        this.originalSize = size;
    }

    public float getResizeValue() {
        return resizeValue;
    }

    public void setAutoResize(boolean auto) {
        this.autoResize = auto;
    }

    /**
     * This is the step in px by which each pass of fitTextToWidth shrinks the text.
     */
    private float resizeValue = 0.05f;

    /**
     * With auto resize on, the text is refit on every frame change, before the new bounds are
     * applied.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (autoResize)
            fitTextToWidth();
        return super.setFrame(l, t, r, b);
    }

    public void setResizeValue(float resizeValue) {
        this.resizeValue = resizeValue;
    }

    @Override
    public void setTextSize(float size) {
        // A size in sp is converted to px so it matches the unit used by fitTextToWidth.
        originalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,  getResources().getDisplayMetrics());

        super.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Sizes in any unit are stored in px as the starting point for the next fit.
        originalSize = TypedValue.applyDimension(unit, size,  getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
    }

}
