/*
 * A ResizeTextView that draws nothing in edit mode, the layout preview, and draws normally at run
 * time.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ko.android.common.ResizeTextView;

public class TEFitTextView extends ResizeTextView{

  public TEFitTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
	  // In edit mode the base onDraw is skipped, so neither the text nor the background is drawn.
	  if (!isInEditMode()) {
          super.onDraw(canvas);
      }
  }
  
  public TEFitTextView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
  }
}
