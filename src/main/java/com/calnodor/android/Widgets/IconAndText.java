/*
 * A vertical, centred, clickable stack whose icon drawable and label text both come from the
 * IconAndText attributes of its layout tag. The two child views are built once in the constructor
 * and kept in no field.
 */
package com.calnodor.android.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnodor.android.R;

/**
 * A button made of an icon above a label, both given in the layout.
 */
public class IconAndText extends LinearLayout {

    public IconAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IconAndText);
        final ImageView icon = new ImageView(context);
        icon.setImageDrawable(attributes.getDrawable(R.styleable.IconAndText_icon));
        addView(icon);
        final TextView text = new TextView(context);
        text.setText(attributes.getString(R.styleable.IconAndText_text));
        addView(text);
        // Recycled only after both reads, since a TypedArray must not be read once it has been
        // recycled.
        attributes.recycle();
    }
}
