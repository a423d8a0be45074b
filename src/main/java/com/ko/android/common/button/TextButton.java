/*
 * A subclass of FitOneLineButton that adds no behavior: both constructors pass straight to the
 * superclass and then call an empty initialize hook.
 */
package com.ko.android.common.button;

import android.content.Context;
import android.util.AttributeSet;

import com.ko.android.common.FitOneLineButton;

public class TextButton extends FitOneLineButton {
    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    private void initialize() {
    }


    public TextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }


}
