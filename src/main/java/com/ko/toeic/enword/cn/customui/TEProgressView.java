/*
 * Draws a horizontal progress bar from two stretched bitmaps in the top half of the view. The
 * total is drawn at the right end of the bar, and the progress number is drawn under the filled
 * end. setProgress only stores the values, so the caller must invalidate to redraw. Each draw
 * decodes both bitmaps anew and recycles them afterwards.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ko.toeic.enword.cn.R;

public class TEProgressView extends View{

    private int total;
    private int progress;

    public TEProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int total) {
        this.total = total;
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        float f = displayMetrics.density;

        float w = this.getWidth();
        float h = this.getHeight();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);                // 设置画笔的锯齿效果

        TextPaint textPaint = new TextPaint(paint);
        // The text size is a fixed 20 px and does not follow screen density.
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float textLength = textPaint.measureText(String.valueOf(total));

        // The bar leaves room on its right for the total label plus 5 px. For example, a 300 px
        // view with a 30 px label gives a 265 px bar, half the view high.
        RectF rectTotal = new RectF(0, 0, w - textLength - 5, h/2);
        float totalProgressBarWidth = rectTotal.width();

        // For example, a progress of 40 of 80 on a 265 px bar fills to 132.5 px. total must not be
        // 0, because the fraction becomes NaN or infinite.
        RectF rectProgress = new RectF(rectTotal.left, rectTotal.top, totalProgressBarWidth * (((float)progress) / total), rectTotal.bottom);


        // The total label sits 2 px right of the bar, with its baseline at a quarter of the bar
        // height plus 15 px.
        PointF totalPosition = new PointF(rectTotal.right + 2, rectTotal.bottom / 4 + 15);
        // The progress label follows the filled end of the bar and sits 20 px below the bar.
        PointF progressPosition = new PointF(rectProgress.right, rectProgress.bottom + 20);

        // draw bitmap
        Bitmap bitmapTotal = BitmapFactory.decodeResource(getResources(), R.drawable.progress_base);
        Bitmap bitmapProgress = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar);
        Rect rs = new Rect(0, 0, bitmapTotal.getWidth(), bitmapTotal.getHeight());
        Rect rs2 = new Rect(0, 0, bitmapProgress.getWidth(), bitmapProgress.getHeight());
        canvas.drawBitmap(bitmapTotal, rs, rectTotal, paint);
        canvas.drawBitmap(bitmapProgress, rs2, rectProgress, paint);
        // The bitmaps are decoded on every draw, so they are recycled right after use.
        bitmapTotal.recycle();
        bitmapProgress.recycle();

        // When progress equals total, only the progress number is drawn, so the same number does
        // not appear twice.
        if(total != progress) canvas.drawText(String.valueOf(total), totalPosition.x, totalPosition.y, textPaint);
        canvas.drawText(String.valueOf(progress), progressPosition.x, progressPosition.y, textPaint);

    }
}
