package com.ko.toeic.enword.cn.common

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import androidx.viewbinding.ViewBinding

abstract class NavigationFragment<T : ViewBinding> : ViewBindingFragment<T>() {
    private val navOptions = navOptions {
        anim {
            enter = 2130772020
            exit = 2130772021
            popEnter = 2130772019
            popExit = 2130772022
        }
    }
    private var popped = false
    open fun popBackToHost(){
        popped = true
        (activity as? TEActivity)?.popBack()
    }
    /**
     * Uses the fragment's own view when none is passed and does nothing if neither exists. With
     * destId, pops down to that destination and keeps it.
     */
    open fun navigatePopBack(destId: Int? = null,view: View? = null){
        val v =view?: this.view
        v?.let {
            if (destId == null)
                Navigation.findNavController(it).popBackStack()
            else
                Navigation.findNavController(it).popBackStack(destId,false)
        }
    }

    /**
     * All forward navigation shares the navOptions animations; a no-op without a view.
     */
    open fun navigateTo(destId: Int, view: View? = null, bundle: Bundle? = null) {
        val v =view?: this.view
        v?.let {
            Navigation.findNavController(it).navigate(destId, bundle, navOptions)
        }
    }
}
