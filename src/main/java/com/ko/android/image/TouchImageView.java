/*
 * Shows a bitmap through an image matrix built from two parts: baseMatrix, recomputed to fit and
 * center the bitmap, and suppMatrix, an extra scale and translation that callers read and replace.
 * setImage stores the bitmap and queues work that fits it, clears suppMatrix and sets maxScale;
 * before the first layout that work waits in pendingRunnable until onLayout runs it.
 */
package com.ko.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ko.android.debug.DebugLog;

public class TouchImageView extends ImageView {

	public float maxScale;

	private Bitmap image;
	private Matrix baseMatrix = new Matrix();
	/**
	 * Scratch matrix that getImageViewMatrix returns each time, so its contents change on the next
	 * call and must not be kept.
	 */
	private final Matrix tempMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private Matrix extraMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private int viewWidth = -1;
	private int viewHeight = -1;
	private Runnable pendingRunnable = null;
	private Handler handler = new Handler();

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * baseMatrix is applied first and suppMatrix second, so a point is fitted first and then moved
	 * and zoomed.
	 */
	private Matrix getImageViewMatrix() 
	{
		tempMatrix.set(baseMatrix);
		tempMatrix.postConcat(suppMatrix);
		return tempMatrix;
	}
	
	private float extractScaleX(Matrix matrix)
	{
	    return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	private float extractTransX(Matrix matrix) 
	{
	    return getMatrixValue(matrix, Matrix.MTRANS_X);
	}

	private float extractTransY(Matrix matrix) 
	{
	    return getMatrixValue(matrix, Matrix.MTRANS_Y);
	}
	
	public void updateImageMatrix() 
	{
		if(image == null)
			return;
		Matrix changed = getImageViewMatrix();
		RectF viewRect = new RectF(0, 0, image.getWidth(), image.getHeight());
		changed.mapRect(viewRect);

		float viewHeight = viewRect.height();
		float viewWidth = viewRect.width();

		translateBy(0, 0);
		this.setImageMatrix(this.getImageViewMatrix());
	}
	
	public PointF getContentOffSet()
	{
		return getTrans();
	}
	
	/**
	 * @return 1 at the left edge, 2 at the right edge, 0 in between, -1 when not zoomed
	 */
	public int getIsScrollEnd()
	{
		Matrix changed = getImageViewMatrix();
		RectF viewRect = new RectF(0, 0, image.getWidth(), image.getHeight());
		changed.mapRect(viewRect);
		
		int viewWidth=getWidth();
		int right = (int) Math.ceil(viewRect.right);
		int left = (int) Math.floor(viewRect.left);
		
		float scale=getScale();
		
		// Example: at scale 2 with the left edge mapped to 0.4, left floors to 0, which is within
		// ±1, so 1 is returned; otherwise a right edge of 719.2 in a 720-wide view ceils to 720
		// and gives 2.
		if(scale!=1.f)
		{
			if(left <= 1 && left >= -1)
		    {
		    	return 1;  //正好到了头
		    }
		    else if(right == viewWidth)
		    {
		    	return 2; 
		    }

		}
		else
		{
			return -1;
		}
		
		return 0;
	}


	/**
	 * Reads only the X scale of suppMatrix, so the result is the zoom beyond the fit, and it
	 * equals that zoom only while there is no rotation.
	 */
	public float getScale() 
	{
		return extractScaleX(suppMatrix);
	}

	public Matrix getSuppMatrix() 
	{
		return suppMatrix;
	}

	public PointF getTrans() 
	{

		PointF _trans = new PointF();
		_trans.x = extractTransX(suppMatrix);
		_trans.y = extractTransY(suppMatrix);
		DebugLog.logDebug("Marix>>getTrans  x:" + _trans.x+   "   y:" + _trans.y);
		return _trans;
	}

	protected float getMatrixValue(Matrix matrix, int whichValue)
	{
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}
	
	/**
	 * Maximum scale is four times the image to view size ratio
	 * @return the maximum scale, or 1 if there is no image
	 */
	public float getMaxScale() 
	{
		if(image == null) {
			return 1;
		}

		// Example: a 2000x1000 bitmap in a 1000x800 view gives max(2.0, 1.25) = 2.0, so the result
		// is 8.
		float imageScale = Math.max(
				(float)image.getWidth() / (float)viewWidth,
				(float)image.getHeight() / (float)viewHeight);
		
		return 4 * imageScale;
	}
	
	protected void translateBy(float dx, float dy) 
	{
		suppMatrix.postTranslate(dx, dy);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		this.viewWidth = right - left;
		this.viewHeight = bottom - top;

		// The task is cleared before it runs, so a later layout does not run it a second time.
		Runnable r = pendingRunnable;
		if (r != null) {
			pendingRunnable = null;
			r.run();
		}

		// Refits on every layout so that a size change re-centers the image, while suppMatrix and
		// the zoom it holds are kept.
		if (image != null) {
			computeFitMatrix(image, baseMatrix);
			this.setImageMatrix(getImageViewMatrix());
		}
	}

	public void setImage(Bitmap image) {
		this.image = image;
		int vw = getWidth();
		int vh = getHeight();

		// The new thread only posts the task back through handler, so the fitting still runs on
		// the thread that created the view.
		if (vw > 0 && vh > 0) {
			Thread thread = new Thread(new ImageLayoutTask());
			thread.start();
		} else {
			pendingRunnable = new ImageLayoutTask();
		}
	}

	public void setSuppMatrix(Matrix matrix) {
		suppMatrix.set(matrix);
		updateImageMatrix();
	}

	class ImageLayoutTask implements Runnable {

		public void run() {
			handler.post(new Runnable() {
				public void run() {
					if (image != null) {
						computeFitMatrix(image, baseMatrix);
						setImageBitmap(image);
					} else {
						baseMatrix.reset();
						setImageBitmap(null);
					}
					suppMatrix.reset();
					setImageMatrix(getImageViewMatrix());
					maxScale = getMaxScale();
				}
			});
		}
	}

	private void computeFitMatrix(Bitmap bitmap, Matrix matrix) {
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		int drawableWidth = bitmap.getWidth();
		int drawableHeight = bitmap.getHeight();

		matrix.reset();

		// Scale to fit the view (at most 2x) and center the image.
		float widthScale = Math.min(viewWidth / (float) drawableWidth, 2.0f);
		float heightScale = Math.min(viewHeight / (float) drawableHeight, 2.0f);
		// Example: a 400x300 bitmap in a 1000x900 view gives min(2.5, 2) = 2 and min(3, 2) = 2, so
		// it is drawn at 800x600 and offset by (100, 150).
		float scale = Math.min(widthScale, heightScale);
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
				(viewHeight - drawableHeight * scale) / 2F);
	}

	public void setTouchImageListener(TouchImageListener listener) {

	}

	public interface TouchImageListener {


	}

}
