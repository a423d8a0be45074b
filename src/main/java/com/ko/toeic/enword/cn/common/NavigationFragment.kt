/*
 * Adds slide-animated navigation on top of the binding base fragment. Forward moves go through
 * navigateTo with the shared navOptions, and backward moves go through navigatePopBack, using the
 * nav controller found from a view. popBackToHost hands the back step to the hosting activity
 * instead.
 */
package com.ko.toeic.enword.cn.common

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import androidx.viewbinding.ViewBinding
import com.ko.toeic.enword.cn.R

abstract class NavigationFragment<T : ViewBinding> : ViewBindingFragment<T>() {
    /**
     * Forward navigation slides the new screen in from the right, and popping runs the mirrored
     * pop animations.
     */
    private val navOptions = navOptions {
        anim {
            enter = R.anim.slide_in_right
            exit = R.anim.slide_out_left
            popEnter = R.anim.slide_in_left
            popExit = R.anim.slide_out_right
        }
    }
    private var popped = false
    open fun popBackToHost(){
        popped = true
        (activity as? TEActivity)?.popBack()
    }
    open fun navigatePopBack(destId: Int? = null,view: View? = null){
        // Falls back to the fragment's own view; if both are null, as before onCreateView or after
        // onDestroyView, the call does nothing.
        val v =view?: this.view
        v?.let {
            if (destId == null)
                Navigation.findNavController(it).popBackStack()
            else
                Navigation.findNavController(it).popBackStack(destId,false)
        }
    }

    open fun navigateTo(destId: Int, view: View? = null, bundle: Bundle? = null) {
        val v =view?: this.view
        v?.let {
            Navigation.findNavController(it).navigate(destId, bundle, navOptions)
        }
    }
}
