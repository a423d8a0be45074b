/*
 * Reads and sets view visibility; isGone is true for both INVISIBLE and GONE.
 */
package uiutil

import android.view.View

object VisibilityUtils {
    fun isGone(view: View): Boolean {
        return view.visibility != View.VISIBLE
    }

    fun setHidden(view: View, hidden: Boolean) {
        view.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
