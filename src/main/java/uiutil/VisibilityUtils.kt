package uiutil

import android.view.View

fun View.isGone(): Boolean {
    // INVISIBLE also counts as gone here.
    return visibility != View.VISIBLE
}

fun View.setHidden(hidden: Boolean) {
    // GONE releases layout space, unlike INVISIBLE.
    visibility = if (hidden) View.GONE else View.VISIBLE
}
