/*
 * Builds a horizontal card in code: a placeholder photo followed by a name label, on the primary
 * colour. setIcon replaces the photo with one loaded from a URL, and setText fills in the name.
 */
package com.calnodor.android.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnodor.android.R;
import com.squareup.picasso.Picasso;

/**
 * The drawer's header: the owner's photo and first name.
 */
public class BurgerCard extends LinearLayout {

    private final ImageView icon;
    private final TextView text;

    public BurgerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.primary);
        // This is 16dp in pixels for the screen's density, for example 32 px at density 2. Every
        // size in the card is derived from it.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.personel_outline);
        // The photo is a square four paddings wide, which is 64dp.
        addView(icon, new LayoutParams(padding * 4, padding * 4));
        text = new TextView(context);
        // The colour is resolved through the card's own resources.
        text.setTextColor(getResources().getColor(R.color.white_texts));
        text.setTextSize(18);
        text.setPadding(padding, 0, 0, 0);
        addView(text);
    }

    public void setIcon(String url) {
        // The outline drawable shows while the image loads and comes back if the load fails, so
        // the photo slot keeps an image in both cases.
        Picasso.with(getContext()).load(url).placeholder(R.drawable.personel_outline).error(R.drawable.personel_outline).into(icon);
    }

    public void setText(String name) {
        text.setText(name);
    }
}
