/*
 * A clickable row whose language code comes from the layout's language attribute. The constructor
 * looks up that code's flag drawable and display name in AppConfig's two maps. Selection is the
 * view's own selected state. showSelection paints that state as the primary colour or as a
 * transparent background, so every change of state must be followed by a repaint.
 */
package com.calnodor.android.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;

/**
 * A row with a language's flag and name that the user selects or deselects. It starts
 * deselected.
 */
public class FlagListItem extends LinearLayout {

    private final String language;

    public FlagListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before any child is built, because both the flag and the name
        // depend on the code.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlagListItem);
        language = attributes.getString(R.styleable.FlagListItem_language);
        // Recycled straight after its only read; a TypedArray must not be used after that.
        attributes.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        final ImageView flag = new ImageView(context);
        // The flag is 3 paddings square, which is 36dp.
        flag.setImageResource(AppConfig.LANGUAGE_RESOURCE_MAP.get(language));
        addView(flag, new LayoutParams(padding * 3, padding * 3));
        final TextView name = new TextView(context);
        name.setText(AppConfig.languageMap.get(language));
        name.setTextSize(18);
        name.setPadding(padding, 0, 0, 0);
        addView(name);
        // Paints the starting state, which is deselected, so the row begins transparent.
        showSelection();
    }

    public void toggle() {
        // setSelected alone does not change this background resource. The showSelection call keeps
        // the colour in step with the new state.
        setSelected(!isSelected());
        showSelection();
    }

    private void showSelection() {
        setBackgroundResource(isSelected() ? R.color.primary : android.R.color.transparent);
    }

    /**
     * Returns the code read from the layout, or null if the tag sets no language attribute.
     */
    public String getLanguage() {
        return language;
    }
}
