/*
 * Base list adapter over an Object array, where count, item and id come straight from the array
 * and each row is inflated from one layout resource. getView returns the recycled row unchanged or
 * a newly inflated one, with no data bound to it.
 */
package com.ko.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ArrayAdapterBase extends BaseAdapter {
	private int layoutId;
	private Object[] items;
	private LayoutInflater inflater = null;
	private Context context;

	public ArrayAdapterBase(Context context, int layoutId, Object[] items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Swaps the array without calling notifyDataSetChanged, so a bound list redraws only when the
	 * caller notifies it.
	 */
	public void setItems(Object[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.length;
	}

	@Override
	public Object getItem(int position) {
		return this.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : inflater.inflate(layoutId, null);
	}
}
