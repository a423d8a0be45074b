/*
 * FrameLayout that scales its descendants' sizes, margins, padding and text by the factor from
 * getZoomScale. ZoomLayout multiplies text sizes only on its first attach to a window. Layout
 * values are rescaled on every layout pass from originals recorded, once the map exists, the first
 * time each view is seen. Nested ZoomLayouts are scaled as children, but their contents are left
 * to their own passes.
 */
package com.ko.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.DisplayUtil;

import java.util.HashMap;

///Zooming layout container that scales its children according to scale
public class ZoomLayout extends FrameLayout {

	public int zoomBase = 0;
	public boolean zoomed = false;
	/**
	 * Holds each descendant's pre-scaling sizes, keyed by view instance. It is made on the first
	 * attach and kept, so a later attach scales from the same originals.
	 */
	private HashMap originalParams = null;
	
	/**
	 * Walks the tree depth first. For each child it takes the recorded originals, or reads and
	 * records the current values, then writes original times scale. With a null map nothing is
	 * stored, so each call scales from the values it finds. Casts truncate: width 100 at scale
	 * 1.25 gives 125, and padding 3 gives (int)3.75 = 3.
	 */
	public static void scaleLayout(ViewGroup view, float scale, HashMap originalParams) {
		if (view == null) {
			return;
		}
		
		for (int i=0;i<view.getChildCount();i++) {
			View child = view.getChildAt(i);
			ViewState state = (originalParams != null ? (ViewState)originalParams.get(child) : null);
			if (state == null) {
				ViewGroup.LayoutParams params = child.getLayoutParams();
				state = new ViewState();
				state.height = params.height;
				state.width = params.width;
				if (params instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
					state.marginLeft = marginParams.leftMargin;
					state.marginTop = marginParams.topMargin;
					state.marginRight = marginParams.rightMargin;
					state.marginBottom = marginParams.bottomMargin;
				}
				state.paddingLeft = child.getPaddingLeft();
				state.paddingTop = child.getPaddingTop();
				state.paddingRight = child.getPaddingRight();
				state.paddingBottom = child.getPaddingBottom();
				if (child instanceof TextView) {
					state.textSize = ((TextView)child).getTextSize();
				}
				if (originalParams != null) {
					originalParams.put(child, state);
				}
			}
			
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Only positive sizes scale; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are left as
			// set.
			if (state.height > 0) {
				params.height = (int)(state.height * scale);
			}
			if (state.width > 0) {
				params.width = (int)(state.width * scale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
				marginParams.leftMargin = (int)(state.marginLeft * scale);
				marginParams.topMargin = (int)(state.marginTop * scale);
				marginParams.rightMargin = (int)(state.marginRight * scale);
				marginParams.bottomMargin = (int)(state.marginBottom * scale);
			}
			
			child.setLayoutParams(params);
			child.setPadding(
					(int)(state.paddingLeft * scale),
					(int)(state.paddingTop * scale),
					(int)(state.paddingRight * scale),
					(int)(state.paddingBottom * scale));
			
			// A nested ZoomLayout's own params and padding were just scaled, but its children are
			// left to its own onLayout and map.
			if ((child instanceof ViewGroup) && !(child instanceof ZoomLayout)) {
				scaleLayout((ViewGroup)child, scale, originalParams);
			}

		}
	}
	/**
	 * Multiplies the current size, so each call compounds: 20px at scale 1.5 becomes 30, then 45
	 * on a second call.
	 */
	public static void scaleTextSizes(ViewGroup view, float scale) {
		if (view == null) {
			return;
		}
		for (int i=0;i<view.getChildCount();i++) {
			View child = view.getChildAt(i);
			if (child instanceof TextView) {
				TextView textView = (TextView)child;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
			}

			if ((child instanceof ViewGroup) && !(child instanceof ZoomLayout)) {
				scaleTextSizes((ViewGroup)child, scale);
			}
		}
	}

	/**
	 * Delegates to DisplayUtil with 320 as the argument; the result is used directly as the
	 * multiplier.
	 */
	public static float getZoomScale(Context context) {
		return DisplayUtil.getSmallerDimensionDp(context, 320);
	}

	public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the first attach captures the originals and scales the text, so attaching again
		// does not compound.
		if (this.originalParams == null) {
			this.originalParams = new HashMap();
			scaleTextSizes(this, getZoomScale(getContext()));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Scales before super lays out the children, so their positions use the scaled params.
		scaleLayout(this, getZoomScale(getContext()), this.originalParams);
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * A view's sizes before scaling, as scaleLayout records them.
	 */
	static class ViewState {
		int width;
		int height;
		int marginLeft;
		int marginTop;
		int marginRight;
		int marginBottom;
		int paddingLeft;
		int paddingTop;
		int paddingRight;
		int paddingBottom;
		float textSize;
	}
}
