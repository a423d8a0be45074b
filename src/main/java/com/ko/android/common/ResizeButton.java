package com.ko.android.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Shrinks the text in steps of 0.05 px until it fits the layout width on one line.
 */
public class ResizeButton extends Button {


    private boolean autoResize = true;
    // The size set on the button, which every pass starts from. 0 until the first pass or setTextSize.
    private float originalSize = 0;

    public ResizeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void fitTextToWidth() {
        if (this.getLayout() == null) {
            return;
        }
        final Layout layout = this.getLayout();
        Resources rs = this.getContext().getResources();


        if (originalSize <= 0) {
            originalSize = layout.getPaint().getTextSize();
        }
        // Measures with a copy of the paint at the original size, so a shorter label or a wider
        // button gets the original size back.
        final TextPaint paint = new TextPaint(layout.getPaint());
        paint.setTextSize(originalSize);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize(), rs.getDisplayMetrics());

        float realSize = size;
        final CharSequence text = this.getText();
        int n = this.getLayout().getWidth();

        while (size > 0.1f) {
            if (Layout.getDesiredWidth(text, paint) <= n) {
                break;
            }
            paint.setTextSize(size);
            size -= 0.05f;
        }
        // 한 줄에 맞는 크기를 찾지 못하면 원래 크기를 유지한다
        if (!(size > 0.1f)) {
            size = realSize;
        }
        if (getTextSize() != size) {
            // Calls super so the override below does not take the shrunk size as the new base.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        fitTextToWidth();
        return super.setFrame(l, t, r, b);
    }


    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalSize = getTextSize();
    }

    public void setAutoResize(boolean isAutoResize){
        this.autoResize = isAutoResize;
    }
}
