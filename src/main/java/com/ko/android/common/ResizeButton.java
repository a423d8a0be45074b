package com.ko.android.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Shrinks the text in steps of 0.05 px until it fits the layout width on one line.
 */
public class ResizeButton extends Button {


    private boolean autoResize = true;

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


        // Starts from the current paint size, so repeated passes can only shrink the text and
        // never restore it.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, layout.getPaint().getTextSize(), rs.getDisplayMetrics());

        float realSize = size;
        final CharSequence text = this.getText();
        int n = this.getLayout().getWidth();

        while (size > 0.1f) {
            if (Layout.getDesiredWidth(text, layout.getPaint()) <= n) {
                break;
            }
            layout.getPaint().setTextSize(size);
            size -= 0.05f;
        }
        // 한 줄에 맞는 크기를 찾지 못하면 원래 크기를 유지한다
        if (!(size > 0.1f)) {
            size = realSize;
        }
        if (realSize != size) {
            // Not overridden here, so it sets the shrunk size as the new base.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        fitTextToWidth();
        return super.setFrame(l, t, r, b);
    }


    public void setAutoResize(boolean isAutoResize){
        this.autoResize = isAutoResize;
    }
}
