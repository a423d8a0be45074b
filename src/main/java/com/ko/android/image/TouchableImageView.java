/*
 * Draws a translucent dark rectangle over the bitmap's on-screen area while the view is being
 * touched. The touch listener sets pressed and invalidates the view, and draw maps the bitmap
 * bounds through the image matrix and paints them. setImageBitmap must run before the first size
 * change, because onSizeChanged reads the bitmap bounds to choose the scale type.
 */
package com.ko.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TouchableImageView extends ImageView {

	private Paint paint = new Paint();

	private RectF bitmapRect;
	private RectF viewRect;
	private boolean pressed;

	private OnTouchListener touchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
				pressed = false;
				break;

			case MotionEvent.ACTION_DOWN:
				pressed = true;
				break;

			case MotionEvent.ACTION_MOVE:
				pressed = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				break;
			}
			TouchableImageView.this.invalidate();
			// Returning false lets the event go on to the view's own touch handling, such as click
			// listeners.
			return false;
		}
	};

	public TouchableImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		attachTouchListener(context);
	}

	public TouchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachTouchListener(context);
	}

	private void attachTouchListener(final Context context) {
		this.setOnTouchListener(touchListener);
	}
	
	@Override
    public void draw( Canvas canvas ) {
		super.draw(canvas);
		if(pressed) {
			Matrix imagematrix = this.getImageMatrix();
			// Overwrites viewRect with the mapped bitmap bounds, so after the first press it holds
			// the overlay area rather than the view size.
			imagematrix.mapRect(viewRect, bitmapRect);
			canvas.drawRect(viewRect, this.paint);
		}
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		
		this.setMaxWidth(w);
		this.setMaxHeight(h);
		
		viewRect = new RectF(0, 0, w, h);
		// Black at alpha 120 of 255 darkens the image without hiding it.
		paint.setARGB(120, 0, 0, 0);
		
		// Example: a 400x100 bitmap (ratio 4) in a 300x300 view (ratio 1) is relatively wider, so
		// FIT_START pins it to the top-left; a relatively narrower bitmap is centered instead.
		if(this.bitmapRect.width()/this.bitmapRect.height() > (float) w/h) {
			this.setScaleType(ScaleType.FIT_START);
		} else {
			this.setScaleType(ScaleType.FIT_CENTER);
		}

	}

	@Override
    public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmapRect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
	}
}
