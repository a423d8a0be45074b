package com.ko.android.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A list adapter over rows of one layout: each row gets a view holder once (kept in its tag)
 * and is bound on every show.
 */
abstract class BaseListAdapter(context: Context, private val layoutId: Int, private val datas: List<String?>) :
    BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    abstract fun createViewHolder(view: View): BaseViewHolder

    abstract fun bindView(holder: BaseViewHolder?, pos: Int, convertView: View?, parent: ViewGroup?)

    override fun getCount(): Int = datas.size

    override fun getItem(position: Int): Any? = datas[position]

    /** The row's item as the type the caller names. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedItem")
    fun <T> getItem(position: Int): T = datas[position] as T

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(layoutId, parent, false)
        val holder = view.tag as? BaseViewHolder ?: createViewHolder(view).also { view.tag = it }
        bindView(holder, position, view, parent)
        return view
    }
}
