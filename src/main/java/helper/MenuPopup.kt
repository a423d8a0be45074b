package helper

import android.view.View
import android.widget.PopupMenu

/**
 * A menu on a view: tapping the anchor lists the items, and the chosen one goes to onSelected.
 * Calling it again replaces the items.
 */
object MenuPopup {
    fun show(anchor: View, items: List<String>, onSelected: (String) -> Unit) {
        anchor.setOnClickListener {
            val popup = PopupMenu(anchor.context, anchor)
            items.forEachIndexed { index, item -> popup.menu.add(0, index, index, item) }
            popup.setOnMenuItemClickListener { menuItem ->
                onSelected(items[menuItem.itemId])
                true
            }
            popup.show()
        }
    }
}
