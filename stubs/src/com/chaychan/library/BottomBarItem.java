// Stand-in for the BottomBarLayout library's BottomBarItem (not served): one tab of the bottom bar,
// an icon over a text. It reads only standard attributes: android:src (the icon; a selector with
// state_selected gives the selected look), android:text, android:textColor (a colour or a colour
// selector with state_selected) and android:textSize.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {

    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.src, android.R.attr.text};

    private final ImageView mIcon;
    private final TextView mText;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        // Only these four standard attributes are read here, and the library's own item
        // attributes, such as its normal and selected icons and text colours, are ignored. A
        // layout that sets only those attributes therefore gets a tab with no icon and no text.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, mText.getTextSize()));
        ColorStateList color = a.getColorStateList(1);
        if (color != null) {
            mText.setTextColor(color);
        }
        Drawable icon = a.getDrawable(2);
        if (icon != null) {
            mIcon.setImageDrawable(icon);
        } else {
            mIcon.setVisibility(GONE);
        }
        mText.setText(a.getText(3));
        a.recycle();
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
