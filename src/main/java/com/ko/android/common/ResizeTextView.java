package com.ko.android.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ResizeTextView extends TextView {

	private boolean autoResize = true;
	// The size set on the view, which every pass starts from. 0 until the first pass or setTextSize.
	private float originalSize = 0;

	public ResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void resizeText() {

		// Before the first layout pass there is no Layout, so there is nothing to measure.
		if (getLayout() == null) {
			return;
		}

		Layout layout = getLayout();
		Resources mResources = getContext().getResources();
		if (originalSize <= 0) {
			originalSize = layout.getPaint().getTextSize();
		}
		// Measures with a copy of the paint at the original size, so shorter text or a wider view
		// gets the original size back. With COMPLEX_UNIT_PX, applyDimension returns the value
		// unchanged.
		TextPaint paint = new TextPaint(layout.getPaint());
		paint.setTextSize(originalSize);
		float trySize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				paint.getTextSize(),
				mResources.getDisplayMetrics());

		float origTrySize = trySize;
		CharSequence text = getText();
		float layoutWidth = layout.getWidth();
		// Shrinks in 0.05px steps until the unwrapped text fits the layout width, giving up at
		// 0.1px.
		while (trySize > 0.1f) {
			float desired = Layout.getDesiredWidth(text, paint);
			if (desired <= layoutWidth) {
				break;
			}
			paint.setTextSize(trySize);
			trySize -= 0.05f;
		}
		// No fitting size found: keep the original size
		if (!(trySize > 0.1f)) {
			trySize = origTrySize;
		}
		// Leave the size alone when it did not change, which avoids a needless relayout. super
		// keeps originalSize.
		if (getTextSize() != trySize) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		originalSize = getTextSize();
	}

	public void setAutoResize(boolean enable) {
		this.autoResize = enable;
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		resizeText();
		return super.setFrame(l, t, r, b);
	}

}
