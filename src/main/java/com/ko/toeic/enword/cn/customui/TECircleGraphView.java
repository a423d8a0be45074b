/*
 * Draws a pie chart. A background circle in bgColor is drawn first, then each part as a filled
 * wedge of count/allCount of a full turn. The wedges run clockwise from the top, in the order they
 * were added. addPart rejects a part whose count would push the sum past allCount, so setAllCount
 * should come first; updatePart does no such check. The setters do not request a redraw.
 */
package com.ko.toeic.enword.cn.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Pie chart: each part is drawn as a slice of allCount over a background circle
 */

@SuppressLint({ "DrawAllocation","DrawAllocation","DrawAllocation" })
public class TECircleGraphView extends View {
	
	// This is the denominator for every wedge's angle.
	private int allCount;
	private int bgColor;	
	// This raw list holds the CirclePart objects in drawing order.
	private List parts;
	
	public class CirclePart {
		
		/**
		 * The color stays 0, which is transparent, unless setColor is called; parts created by
		 * updatePart keep it.
		 */
		int color;		
		String name;
		int count;
				
		public CirclePart(String name, int count) {
			this.name = name;
			this.count = count;
		}
		
		
		public int getColor() { return color; }
		public String getName() { return name; }
		
		
		public void setColor(int color) {
			this.color = color;
		}
		
	}
	
	public TECircleGraphView(Context context) {
		super(context);
		initParts();
	}

	public TECircleGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParts();
	}

	public TECircleGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParts();
	}	
	
	private int sumPartCounts() {
		int s = 0;
		for (Iterator i = parts.iterator(); i.hasNext();) {
			CirclePart obj = (CirclePart)i.next();
			s += obj.count;			
		}
		return s;
	}
	
	private void initParts() {
		if (parts == null) {
			parts = new ArrayList();
		}
	}
	
	public void addPart(String name, int count, int color) {
			
		// For example, with allCount 100 and existing parts summing to 60, adding 50 (110) is
		// logged and dropped, while adding 40 is accepted.
		if (sumPartCounts() + count > allCount) {
			Log.e("TECircleGraphView", "addPart>>>sum of parts count must less than allCount !!!");
		} else {
			CirclePart part = new CirclePart(name, count);
			part.setColor(color);	
			parts.add(part);		
		}
	}
	
	public CirclePart findPart(String name) {
		// An empty name returns null. A null name throws NullPointerException at name.equals.
		if ("".equals(name)) return null;		
		for (Iterator i = parts.iterator(); i.hasNext();) {
			CirclePart obj = (CirclePart)i.next();
			if (name.equals(obj.getName())) return obj;
		}
		return null;
	}
	
	// This changes the count of the first part with this name, or appends a new uncolored part,
	// without checking it against allCount.
	public void updatePart(String name, int count) {
		CirclePart part = findPart(name);
		if (part == null) {
			part = new CirclePart(name, count);
			parts.add(part);
		}
		part.count = count;		
	}
	
	/**
	 * @return the allCount
	 */
	public int getAllCount() {
		return allCount;
	}
	
	/**
	 * @return the bgColor
	 */
	public int getBgColor() {
		return bgColor;
	}	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		
		// drawArc measures angles clockwise from 3 o'clock, so -90 starts the first wedge at 12
		// o'clock.
		float rotate = -90;
		float startAngle;
		float endAngle;
		float sweep;
		
		// The wedges fill the oval of the whole view, while the background circle uses the smaller
		// half-side as its radius, so the two only match in a square view.
		RectF rf = new RectF(0, 0, w, h);			
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(true); // 设置画笔的锯齿效果
		
		float x = w / 2.0f;
		float y = h / 2.0f;
		float r = Math.min(x, y);
		
		mPaint.setColor(bgColor);
		canvas.drawCircle(x, y, r, mPaint);
		
		for (Iterator i = parts.iterator(); i.hasNext();) {
			CirclePart obj = (CirclePart)i.next();
			startAngle = rotate;
			// For example, with allCount 200, a part of 50 sweeps 90 degrees, from -90 to 0.
			endAngle = rotate + (float)(obj.count) / (float)(allCount) * 360.0f;
			sweep = endAngle - startAngle;
			mPaint.setColor(obj.getColor());			
			canvas.drawArc(rf, startAngle, sweep, true, mPaint);
			// The next wedge starts where this one ended.
			rotate = endAngle;
		}
		
		
		
		
		
		
	}	
	
	/**
	 * @param allCount the allCount to set
	 */
	public void setAllCount(int allCount) {		
		this.allCount = allCount;
	}		
	
	/**
	 * @param bgColor the bgColor to set
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}	

}
