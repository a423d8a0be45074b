/*
 * A clickable card showing a plan's title, price, term, tag and per-month price. bindInfo routes
 * each value to its setter, which turns null into empty text and picks a visibility for that
 * field.
 */
package com.ko.toeic.enword.cn.setting.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ko.toeic.enword.cn.R

class PriceButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val priceView: TextView
    private val termView: TextView
    private val tagView: TextView
    private val perMonthView: TextView

    /**
     * Inflates the layout into this FrameLayout and looks up all five text views once;
     * requireViewById throws if an id is missing from the layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.price_button_view, this, true)
        titleView = requireViewById<TextView>(R.id.titleText)
        priceView = requireViewById<TextView>(R.id.priceText)
        termView = requireViewById<TextView>(R.id.termText)
        tagView = requireViewById<TextView>(R.id.tagText)
        perMonthView = requireViewById<TextView>(R.id.perMonthText)
        isClickable = true
        isFocusable = true
    }


    fun bindInfo(title: CharSequence?, price: CharSequence?, term: CharSequence?, tag:CharSequence?, perMonth:CharSequence?){
        setTitle(title)
        setPrice(price)
        setTerm(term)
        setTagText(tag)
        setPerMonth(perMonth)
    }

    fun setPerMonth(value: CharSequence?) {
        val perMonth = value?.toString() ?: ""
        if (perMonth.isNotBlank()) {
            perMonthView.text = perMonth
            perMonthView.visibility = View.VISIBLE
        } else {
            // INVISIBLE still reserves the text's space in the layout, unlike the GONE used for
            // the tag and title.
            perMonthView.visibility = View.INVISIBLE
        }
    }

    /**
     * Example: "68.00" shows as "68", "168.00/year" becomes "168/year", and "68.005" is kept as is
     * because a digit follows ".00".
     */
    fun setPrice(value: CharSequence?) {
        val price = value?.toString() ?: ""
        // strip a ".00" that is not followed by further digits
        priceView.text = price.replace(Regex("(\\.00)(?!\\d)"), "")
    }

    fun setTagText(value: CharSequence?) {
        // Only null or empty hides the tag, so a blank tag such as " " is shown, unlike title and
        // per-month, which test isNotBlank.
        if (value.isNullOrEmpty()) {
            tagView.visibility = View.GONE
            return
        }
        tagView.text = value
        tagView.visibility = View.VISIBLE
    }

    fun setTerm(value: CharSequence?) {
        val term = value?.toString() ?: ""
        termView.text = term
        termView.visibility = View.GONE
    }

    fun setTitle(value: CharSequence?) {
        val title = value?.toString() ?: ""
        titleView.text = title
        // A blank title is removed from the layout entirely, while a non-blank one is shown.
        titleView.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
    }
}
