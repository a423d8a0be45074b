/*
 * Wraps a view in a hidden Slider that fills the activity's content frame, pins the view
 * full-width to the bottom, and dims everything behind it.
 */
package com.ko.toeic.enword.cn.setting.member

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ko.android.common.slide.Slider

/**
 * Puts a view into a bottom panel over the activity's content. The panel starts closed.
 */
object SlideFactory {
    fun create(view: View, activity: Activity): Slider {
        val slider = Slider(activity)
        slider.setContentView(view)
        slider.visibility = View.GONE
        (view.layoutParams as FrameLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        // This ARGB value is black at 0x66 alpha, about 40 percent, which dims the screen behind
        // the panel.
        slider.setBackgroundColor(0x66000000)
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(
            slider,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return slider
    }
}
