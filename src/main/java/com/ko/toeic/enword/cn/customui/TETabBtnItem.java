/*
 * Tab button that inflates an icon-and-label layout into itself and fills both from the tabIcon
 * and tabText XML attributes. It forwards its own clicks to an optional TabClickListener, and
 * setItemSelected mirrors a stored flag into the view's selected state.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;

public class TETabBtnItem extends LinearLayout {
    private TETabBtnItem.TabClickListener listener;
    private Boolean selected = false;
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored; the view handed on is this tab item.
            if (TETabBtnItem.this.listener != null) {
                TETabBtnItem.this.listener.onTabClick(v);
            }

        }
    };

    public TETabBtnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tab_btn, this);
        ImageView iv = (ImageView)this.findViewById(R.id.imageView);
        TextView tv = (TextView)this.findViewById(R.id.textView);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TETabBtnItem);
        iv.setImageDrawable(ta.getDrawable(R.styleable.TETabBtnItem_tabIcon));
        tv.setText(ta.getString(R.styleable.TETabBtnItem_tabText));
        this.setOnClickListener(this.clickListener);
        // The attribute array is recycled only after both values are read and must not be touched
        // afterwards.
        ta.recycle();
    }

    public void setItemSelected(Boolean isSelected) {
        // setSelected runs only when the stored flag differs; the field is updated either way.
        if (this.selected != isSelected) {
            this.setSelected(isSelected);
        }

        this.selected = isSelected;
    }

    public void setListener(TETabBtnItem.TabClickListener listener) {
        this.listener = listener;
    }

    public interface TabClickListener {
        void onTabClick(View view);
    }
}
