package com.ko.android.common

import android.view.View

/** Holds the looked-up views of one row of a BaseListAdapter. */
open class BaseViewHolder(val itemView: View)
