/*
 * A ripple-effect button that shows an icon and a text label together in a centered LinearLayout,
 * set up from XML attributes. Each constructor reads the attributes first and then builds the
 * layout, because initLayout uses the fields that readAttributes fills. iconPosition sets the
 * arrangement: 1 puts the label above the icon, 2 the icon left of the label, 3 the label left of
 * the icon. Any other value puts the icon above the label. The spacing is applied as a margin on
 * the label's side that faces the icon.
 */
package com.ko.android.common.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ko.android.common.DrawableTintHelper;
import com.ko.toeic.enword.cn.R;

/**
 * An icon text button, which composes of a icon image view
 * and a text label.
 */

public class IconTextButton extends MaterialRippleLayout {

    private String text;
    /**
     * Packed ARGB color applied to the label.
     */
    private int textColor;
    /**
     * Text size in pixels, as read from a dimension attribute.
     */
    private float textSize;

    private Drawable icon;

    /**
     * Packed ARGB tint for the icon; 0 means draw the icon untinted.
     */
    private int iconTint;

    /**
     * Icon size in pixels, passed straight to addView as the icon's layout width and height.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Pixel gap between icon and label, applied as a label margin.
     */
    private int spacing;
    /**
     * Arrangement code used by the switch in initLayout; see the class overview for the values.
     */
    private int iconPosition;
    private TextView labelView;
    private ImageView iconView;

    private Boolean checked = false;

    /**
     * readAttributes must run before initLayout, since the layout is built from the fields it
     * sets.
     */
    public IconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initLayout();
        setOnClickListener(clickListener);
    }

    public IconTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initLayout();
        setOnClickListener(clickListener);
    }

    private void initLayout() {
        LinearLayout layout = new LinearLayout(getContext());

        this.iconView = new ImageView(getContext());
        this.labelView = new TextView(getContext());

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // For example, iconPosition 3 adds the label first with a right margin of spacing, then
        // the icon, in a horizontal row.
        switch (iconPosition) {
            case 1:
                textParams.setMargins(0, 0, 0, spacing);
                layout.addView(labelView, textParams);
                layout.addView(iconView, iconWidth, iconHeight);
                layout.setOrientation(LinearLayout.VERTICAL);
                break;
            case 2:
                layout.addView(iconView, iconWidth, iconHeight);
                textParams.setMargins(spacing, 0, 0, 0);
                layout.addView(labelView, textParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                break;
            case 3:
                textParams.setMargins(0, 0, spacing, 0);
                layout.addView(labelView, textParams);
                layout.addView(iconView, iconWidth, iconHeight);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                break;
            default:
                layout.addView(iconView, iconWidth, iconHeight);
                textParams.setMargins(0, spacing, 0, 0);
                layout.addView(labelView, textParams);
                layout.setOrientation(LinearLayout.VERTICAL);
                break;
        }

        // The LinearLayout becomes the child that the ripple layout wraps.
        addView(layout);
        layout.setGravity(Gravity.CENTER);

        // Color.TRANSPARENT is also 0, so a transparent tint attribute leaves the icon untinted as
        // well.
        if (iconTint != 0) {
            iconView.setImageDrawable(DrawableTintHelper.tint(icon, ColorStateList.valueOf(iconTint)));
        } else {
            iconView.setImageDrawable(icon);
        }

        labelView.setText(this.text);
        labelView.setTextColor(this.textColor);
        // textSize is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
        // time.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        labelView.setPadding(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) labelView.getLayoutParams()).gravity = Gravity.CENTER;
        ((LinearLayout.LayoutParams) iconView.getLayoutParams()).gravity = Gravity.CENTER;
    }

    /**
     * The indices are positions in the IconTextButton styleable array, so they must follow
     * its attribute order.
     */
    private void readAttributes(AttributeSet attrs) {
        // Each field is set only when its attribute is present. Otherwise it keeps its Java
        // default of null or 0, and for iconPosition 0 gives the icon-above-label layout.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.IconTextButton);

        if (arr.hasValue(R.styleable.IconTextButton_caption)) {
            this.text = arr.getString(R.styleable.IconTextButton_caption);
        }

        if (arr.hasValue(R.styleable.IconTextButton_captionColor)) {
            this.textColor = arr.getColor(R.styleable.IconTextButton_captionColor, Color.BLACK);
        }

        if (arr.hasValue(R.styleable.IconTextButton_captionSize)) {
            // getDimensionPixelSize gives whole pixels, which are stored in the float field.
            this.textSize = arr.getDimensionPixelSize(R.styleable.IconTextButton_captionSize, 12);
        }

        if (arr.hasValue(R.styleable.IconTextButton_iconSrc)) {
            this.icon = arr.getDrawable(R.styleable.IconTextButton_iconSrc);
        }

        if (arr.hasValue(R.styleable.IconTextButton_iconTintColor)) {
            this.iconTint = arr.getColor(R.styleable.IconTextButton_iconTintColor, Color.TRANSPARENT);
        }

        if (arr.hasValue(R.styleable.IconTextButton_iconWidth)) {
            this.iconWidth = arr.getDimensionPixelSize(R.styleable.IconTextButton_iconWidth, LayoutParams.WRAP_CONTENT);
        }

        if (arr.hasValue(R.styleable.IconTextButton_iconHeight)) {
            this.iconHeight = arr.getDimensionPixelSize(R.styleable.IconTextButton_iconHeight, LayoutParams.WRAP_CONTENT);
        }

        if (arr.hasValue(R.styleable.IconTextButton_iconSpacing)) {
            this.spacing = arr.getDimensionPixelSize(R.styleable.IconTextButton_iconSpacing, 0);
        }

        if (arr.hasValue(R.styleable.IconTextButton_iconPosition)) {
            this.iconPosition = arr.getInt(R.styleable.IconTextButton_iconPosition, 2);
        }
        // Releases the TypedArray; it must come after the last read from arr.
        arr.recycle();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IconTextButtonListener listener = getListener();
        }
    };

    private IconTextButtonListener getListener() {
        return null;
    }

    public void setListener(IconTextButtonListener listener) {
    }

    public interface IconTextButtonListener {

    }
}
