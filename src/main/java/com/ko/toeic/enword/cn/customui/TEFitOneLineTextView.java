/*
 * A TextView that shrinks its text until it fits on one line within the layout width. It starts
 * from originalSize, in px, which is taken from setTextSize calls or from the paint on the first
 * fit, and steps down by resizeValue. Unlike the button variant, setFrame runs a fit before every
 * frame change whatever autoResize holds.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TEFitOneLineTextView extends TextView {
  private boolean autoResize = true;

  public TEFitOneLineTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TEFitOneLineTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void fitTextToWidth() {

    // Nothing can be measured until the first layout exists.
    if (getLayout() == null)
      return;

    Layout layout = getLayout();
    Resources r = getContext().getResources();
    if (originalSize <= 0f) {
      // With COMPLEX_UNIT_PX the paint's current size is stored unchanged as the px starting
      // point.
      setOriginalSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, layout.getPaint().getTextSize(), r.getDisplayMetrics()));
    }

    float size = originalSize;
    CharSequence text = getText();
    float width = layout.getWidth();
    float candidateSize = size;
    layout.getPaint().setTextSize(size);
    // If the text fits at the original size, the loop exits at once. If it never fits above 0.1,
    // the original size is kept.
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

    if (size != candidateSize) {
      // Calling super keeps originalSize, so later fits still start from the full size.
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

  private float resizeValue = 0.05f;

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // This fit runs on every frame change, before the new bounds are set.
    fitTextToWidth();
    return super.setFrame(l, t, r, b);
  }

  public void setResizeValue(float resizeValue) {
    this.resizeValue = resizeValue;
  }

  @Override
  public void setTextSize(float size) {
    originalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,  getResources().getDisplayMetrics());
    
    super.setTextSize(size);
  }

  @Override
  public void setTextSize(int unit, float size) {
    // The requested size is converted to px and becomes the starting point for later fits.
    originalSize = TypedValue.applyDimension(unit, size,  getResources().getDisplayMetrics());
    super.setTextSize(unit, size);
  }

}
