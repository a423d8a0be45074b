/*
 * Draws a radar chart: gray cross axes, guideLineCount concentric polygon rings with percentage
 * labels, and one spoke per part whose dot sits at total/count of the radius. The dots are joined
 * into a polygon that is outlined and filled, and each part's text is placed beyond the tip of its
 * spoke. Parts are appended by addPart or replaced wholesale by setParts. onDraw reads the parts,
 * colors and ring count each time it runs, and recomputes all geometry from the view size and
 * screen density.
 */
package com.ko.toeic.enword.cn.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * onDraw allocates its Paint, Path, Matrix and point arrays on every call; the lint warning for
 * that is suppressed.
 */
@SuppressLint({"DrawAllocation", "DrawAllocation"})
public class TERandarCharView extends View {
    // Raw list of Part objects read in insertion order; part i gets the spoke at i/size of a full
    // turn.
    private List parts;
    private int pointColor;
    private int spaceColor;
    private int txtColor;
    private int lineColor;
    // Number of rings and ring labels; zero draws neither, and ring k sits at k/guideLineCount of
    // the radius.
    private int guideLineCount;

    public TERandarCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parts = new ArrayList();
        this.initDefaults();
    }

    public TERandarCharView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.parts = new ArrayList();
        this.initDefaults();
    }

    private void initDefaults() {
        this.guideLineCount = 5;
        this.pointColor = Color.GREEN;
        this.lineColor = Color.BLUE;
        this.spaceColor = Color.GREEN;
        this.txtColor = Color.BLACK;
    }

    // No redraw is requested here, so the new spoke shows on the next onDraw.
    public void addPart(String text, int count, int total) {
        TERandarCharView.Part part = new TERandarCharView.Part();
        part.setText(text);
        part.setCount(count);
        part.setTotal(total);
        this.parts.add(part);
    }

    public int getGuideLineCount() {
        return this.guideLineCount;
    }

    public int getLineColor() {
        return this.lineColor;
    }

    // Returns the live list, so edits made through it change what the next draw shows.
    public List<Part> getParts() {
        return this.parts;
    }

    public int getPointColor() {
        return this.pointColor;
    }

    public int getSpaceColor() {
        return this.spaceColor;
    }

    public int getTxtColor() {
        return this.txtColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = this.getContext().getResources().getDisplayMetrics().density;
        // The chart box is inset 45dp on the left and right and 40dp on the top and bottom; at
        // density 2.0 that is 90px and 80px.
        float leftMarge = 45.0F * density;
        float topMarge = 40.0F * density;
        float rightMarge = (float)this.getWidth() - leftMarge;
        float bottomMarge = (float)this.getHeight() - topMarge;
        RectF r = new RectF(leftMarge, topMarge, rightMarge, bottomMarge);
        float px = r.left + r.width() / 2.0F;
        float py = r.top + r.height() / 2.0F;
        PointF p = new PointF(px, py);
        // Radius is half the smaller side of the inset box, so a 300 by 200 box gives 100 and the
        // rings fit both ways.
        float pr = (float)((double)Math.min(r.width(), r.height()) / 2.0D);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        canvas.drawLine(p.x - pr, p.y, p.x + pr, p.y, paint);
        canvas.drawLine(p.x, p.y - pr, p.x, p.y + pr, paint);

        float bx;
        float by;
        // Rings run from outermost to innermost; with 5 rings and radius 100 their vertices sit at
        // 100, 80, 60, 40 and 20.
        for(int levelLine = this.guideLineCount; levelLine > 0; --levelLine) {
            float delta = (float)levelLine / (float)this.guideLineCount * pr;
            Path levelPath = new Path();

            for(int i = 0; i < this.parts.size(); ++i) {
                // Each vertex starts straight above the centre and is rotated about it by i/n of a
                // turn; 4 parts give 0, 90, 180 and 270 degrees, clockwise on screen.
                float rotation = (float)i / (float)this.parts.size() * 360.0F + 0.0F;
                bx = p.x;
                by = p.y - delta;
                Matrix mat = new Matrix();
                mat.postRotate(rotation, p.x, p.y);
                float[] pts = new float[]{bx, by};
                mat.mapPoints(pts);
                if (i == 0) {
                    levelPath.moveTo(pts[0], pts[1]);
                } else {
                    levelPath.lineTo(pts[0], pts[1]);
                }
            }

            // Closing joins the last vertex to the first; with no parts the path is empty and
            // nothing shows.
            levelPath.close();
            canvas.drawPath(levelPath, paint);
        }

        TextPaint levelCountPaint = new TextPaint(paint);
        levelCountPaint.setTextSize(7.0F * density);
        levelCountPaint.setColor(Color.GRAY);
        levelCountPaint.setTextAlign(Paint.Align.CENTER);

        RectF lp;
        for(int levelCount = this.guideLineCount; levelCount > 0; --levelCount) {
            float levelValue = (float)levelCount;
            int lineCount = this.guideLineCount;
            // A label gives its ring's share of the radius, so ring 4 of 5 reads 80.0%.
            String levelStr = String.format("%.1f%%", levelValue / (float)lineCount * 100.0F);
            // Only left and top of this rectangle are read: the centre-aligned label sits 10px
            // left of the end of the horizontal axis, with its baseline 10px below the height of
            // the ring's top vertex.
            lp = new RectF(p.x + pr - 10.0F, p.y - levelValue / (float)lineCount * pr + 10.0F, 50.0F, 18.0F);
            canvas.drawText(levelStr, lp.left, lp.top, levelCountPaint);
        }

        Path chartRp = new Path();

        float lhDelta;
        float tx;
        float ty;
        for(int i = 0; i < this.parts.size(); ++i) {
            TERandarCharView.Part part = (TERandarCharView.Part)this.parts.get(i);
            float rotation = (float)i / (float)this.parts.size() * 360.0F + 0.0F;
            float dx = p.x;
            // The dot sits at total/count of the radius along its spoke, so total 3 and count 4
            // put it at 0.75; a ratio above 1 lands outside the outer ring.
            lhDelta = p.y - (float)TERandarCharView.Part.getTotal(part) / (float)TERandarCharView.Part.getCount(part) * pr;
            Matrix mat = new Matrix();
            mat.postRotate(rotation, p.x, p.y);
            float[] pts = new float[]{dx, lhDelta};
            mat.mapPoints(pts);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.pointColor);
            canvas.drawCircle(pts[0], pts[1], 3.0F, paint);
            if (i == 0) {
                chartRp.moveTo(pts[0], pts[1]);
            } else {
                chartRp.lineTo(pts[0], pts[1]);
            }

            // The same text paint is switched to 10dp and txtColor for part names, after the 7dp
            // gray ring labels are done.
            levelCountPaint.setTextSize(10.0F * density);
            levelCountPaint.setColor(this.txtColor);
            Paint.FontMetrics fm = levelCountPaint.getFontMetrics();
            // lhDelta is reused from here on as the text line height, ascent plus descent.
            lhDelta = -fm.ascent + fm.descent;
            float nameWidth = levelCountPaint.measureText(TERandarCharView.Part.getText(part));
            tx = p.x;
            // Names are anchored at this spoke's outer-ring vertex, not at the data dot.
            ty = p.y - pr;
            float[] rpts = new float[]{tx, ty};
            mat.mapPoints(rpts);
            float djW = 0.0F;
            // Text is centre-aligned, so shifting by half its width puts the near edge on the
            // vertex; a spoke exactly on the vertical axis gets no shift.
            if (rpts[0] > p.x) {
                djW = 0.0F + nameWidth / 2.0F;
            } else if (rpts[0] < p.x) {
                djW = 0.0F - nameWidth / 2.0F;
            }

            float djH = 0.0F;
            // Below the centre, the baseline drops a full line so the text hangs under the vertex;
            // above the centre, it rises half a line.
            if (rpts[1] > p.y) {
                djH = 0.0F + lhDelta;
            } else if (rpts[1] < p.y) {
                djH = 0.0F - lhDelta / 2.0F;
            }

            canvas.drawText(TERandarCharView.Part.getText(part), rpts[0] + djW, rpts[1] + djH, levelCountPaint);
        }

        chartRp.close();
        // The polygon is stroked in lineColor, then filled in spaceColor; the fill comes last and
        // covers the outline's inner half and the dots drawn in the loop.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.lineColor);
        canvas.drawPath(chartRp, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.spaceColor);
        canvas.drawPath(chartRp, paint);
    }

    public void setGuideLineCount(int guideLineCount) {
        this.guideLineCount = guideLineCount;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setParts(List<Part> parts) {
        this.parts = parts;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setSpaceColor(int spaceColor) {
        this.spaceColor = spaceColor;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    // Holds one spoke's text and the two numbers whose ratio total/count sets its dot distance;
    // the static getters read a given instance for onDraw.
    public class Part {
        private int count;
        private int total;
        private String text;

        static int getCount(Part p) {
            return p.count;
        }

        static int getTotal(Part p) {
            return p.total;
        }

        static String getText(Part p) {
            return p.text;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
