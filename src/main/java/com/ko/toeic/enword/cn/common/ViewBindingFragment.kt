/*
 * Ties a ViewBinding to the lifetime of the fragment's view. onCreateView builds the binding
 * through the subclass's createBinding and returns its root, and onDestroyView recycles the view
 * and clears the binding.
 */
package com.ko.toeic.enword.cn.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.util.ViewUtil
import com.ko.android.debug.LogFragment

abstract class ViewBindingFragment<T : ViewBinding> : LogFragment() {
    private var _binding: T? = null

    private fun createRootView(): View {
        _binding = createBinding()
        return binding.root
    }

    abstract fun createBinding(): T

    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is non-null only
     * between them.
     */
    protected val binding: T
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return createRootView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        ViewUtil.recycle(view)
        // Cleared here so the binding does not outlive its view while the fragment instance itself
        // lives on.
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
