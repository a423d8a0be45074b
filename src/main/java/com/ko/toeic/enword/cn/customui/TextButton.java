/*
 * TEFitButton subclass whose two constructors both call initButton, an empty hook, so it adds no
 * behaviour to its parent.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.util.AttributeSet;

public class TextButton extends TEFitButton {
    public TextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initButton();
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initButton();
    }

    private void initButton() {
    }
}
