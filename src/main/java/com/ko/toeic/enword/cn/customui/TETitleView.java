/*
 * TextView that wraps the text it holds at construction in an emboss mask filter span covering the
 * whole string.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class TETitleView extends TextView {
    public TETitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyEmboss();
    }

    public TETitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyEmboss();
    }

    private void applyEmboss() {
        EmbossMaskFilter emboss = new EmbossMaskFilter(new float[]{2.0F, 2.0F, 2.0F}, 0.5F, 3.0F, 3.0F);
        MaskFilterSpan filter = new MaskFilterSpan(emboss);
        // The span is applied once, in the constructor; text set later replaces this spannable and
        // carries no emboss.
        SpannableString text = new SpannableString(this.getText());
        text.setSpan(filter, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(text);
    }
}
