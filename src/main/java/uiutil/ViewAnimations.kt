/*
 * Shakes a view by repeating a short translation, or wobbles it by rotating it about its center;
 * both split the total duration evenly across the repeats.
 */
package uiutil

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

fun View.shake(count: Int = 3, duration: Long = 250, horizontal: Boolean = false) {
    // With horizontal the view moves 10px along x, otherwise 10px along y.
    val anim =  if(horizontal) TranslateAnimation(0f, 10f, 0f, 0f) else TranslateAnimation(0f, 0f, 0f, 10f)

    // With the defaults, 250 / 3 gives 83 ms per pass, and repeatCount 2 yields three passes, each
    // restarting from the origin.
    anim.duration = duration / count
    anim.repeatMode = Animation.RESTART
    anim.repeatCount = count - 1

    startAnimation(anim)
}

object ViewAnimations {
    fun rotateWobble(view: View, count: Int, duration: Long) {
        val anim = RotateAnimation(-5f, 5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        anim.duration = duration / count
        // REVERSE swings the view from -5° to 5° and back on alternate passes.
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = count - 1

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(anim)

        view.startAnimation(animationSet)
    }
}
