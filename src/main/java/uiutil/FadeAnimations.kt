/*
 * Extension functions that load the fade_in or fade_out animation resource with the application
 * context, attach a listener, and set the animation on the view. The optional callback receives
 * the view itself once the animation ends; start and repeat events are ignored.
 */
package uiutil

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication

fun View.fadeIn(callback: ((View) -> Unit)? = null) {
    val animation = AnimationUtils.loadAnimation(TEApplication.appContext, R.anim.fade_in)

    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            callback?.invoke(this@fadeIn)
        }
    })

    // The listener is registered before the animation is set, so the end callback is in place
    // whenever the animation runs.
    setAnimation(animation)
}

fun View.fadeOut(callback: ((View) -> Unit)? = null) {
    val animation = AnimationUtils.loadAnimation(TEApplication.appContext, R.anim.fade_out)

    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            callback?.invoke(this@fadeOut)
        }
    })

    setAnimation(animation)
}
