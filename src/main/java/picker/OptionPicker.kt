package picker

import android.view.View
import android.widget.PopupMenu

/**
 * Lets a view offer a list of options: a tap on it pops them up, and the chosen one's text is
 * handed back.
 */
object OptionPicker {
    @JvmStatic
    fun attach(anchor: View, options: List<String?>, onPicked: (String?) -> Unit) {
        anchor.setOnClickListener {
            val popup = PopupMenu(anchor.context, anchor)
            options.forEach { popup.menu.add(it) }
            popup.setOnMenuItemClickListener { item ->
                onPicked(item.title?.toString())
                true
            }
            popup.show()
        }
    }

    @JvmStatic
    fun showOptions(anchor: View, options: List<String?>, onPicked: (String?) -> Unit) = attach(anchor, options, onPicked)
}
