/*
 * Shrinks the button's text size, in steps of resizeStep pixels, until the text fits the layout
 * width on one line, and runs again each time the frame is set. originalSize holds the size the
 * caller set through setTextSize, in pixels, or else the paint size at the first pass, and every
 * pass starts from it. If no size above 0.1 px fits, the text size is left unchanged.
 */
package com.ko.android.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

public class FitOneLineButton extends AppCompatButton {


    private boolean autoResize = true;
    /**
     * Base size in pixels; 0 until the first pass or a setTextSize call.
     */
    private float originalSize = 0;

    /**
     * Pixels taken off per step; changed through setResizeValue.
     */
    private float resizeStep = 0.05f;

    public FitOneLineButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FitOneLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void setOriginalSize(float originalSize) {
        this.originalSize = originalSize;
    }


    public void fitTextToWidth() {
        if (this.getLayout() == null) {
            return;
        }
        final Layout layout = this.getLayout();
        Resources rs = this.getContext().getResources();

        float size;
        if (originalSize > 0) {
            size = originalSize;
        } else {
            // Converting from pixels leaves the value unchanged, so the base is the paint's
            // current pixel size.
            size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, layout.getPaint().getTextSize(), rs.getDisplayMetrics());
            setOriginalSize(size);
        }

        float realSize = size;
        final CharSequence text = this.getText();
        int n = this.getLayout().getWidth();
        layout.getPaint().setTextSize(size);

        // Each step is measured before it is applied, so the result trails by one step: if the
        // paint first fits at S - step, size has already reached S - 2 * step, and that is the
        // size applied.
        while (size > 0.1f) {
            if (Layout.getDesiredWidth(text, layout.getPaint()) <= n) {
                break;
            }
            layout.getPaint().setTextSize(size);
            size -= resizeStep;
        }
        // 한 줄에 맞는 크기를 찾지 못하면 원래 크기를 유지한다
        if (!(size > 0.1f)) {
            size = realSize;
        }
        if (realSize != size) {
            // Applies the shrunk size in pixels through super rather than this class's override,
            // which would store it as originalSize.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Refits on every frame change, so a resized button or new label is measured again from
        // originalSize.
        fitTextToWidth();
        return super.setFrame(l, t, r, b);
    }


    public void setResizeValue(float resizeValue) {
        resizeStep = resizeValue;
    }


    @Override
    public void setTextSize(float size) {
        // Converts from sp, the unit this overload uses, so the base is kept in pixels.
        originalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        super.setTextSize(size);
    }


    @Override
    public void setTextSize(int unit, float size) {
        originalSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
    }


    public float getResizeValue() {
        return resizeStep;
    }

    public void setAutoResize(boolean isAutoResize){
        this.autoResize = isAutoResize;
    }
}
