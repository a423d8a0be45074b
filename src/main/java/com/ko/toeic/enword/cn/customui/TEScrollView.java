/*
 * ScrollView subclass adding only the two-argument constructor used for XML inflation.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TEScrollView extends ScrollView {
    public TEScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
