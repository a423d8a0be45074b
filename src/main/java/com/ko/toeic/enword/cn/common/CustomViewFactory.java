/*
 * Composite adapter whose section headers come from subclasses. getHeaderView drops the item
 * argument and hands the section, position, convertView and parent to createHeaderView.
 */
package com.ko.toeic.enword.cn.common;

import android.view.View;
import android.view.ViewGroup;

import com.ko.android.common.CompositeAdapter;

public abstract class CustomViewFactory extends CompositeAdapter {
    @Override
    protected View getHeaderView(String section, int position, Object item,
                                 View convertView, ViewGroup parent) {
        return createHeaderView(section, position, convertView, parent);
    }

    abstract protected View createHeaderView(String section, int position,
                                             View convertView, ViewGroup parent);
}
