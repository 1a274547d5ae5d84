package com.calnodor.android.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Dashboard pages shrink a little as they slide away.
 */
public class SlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        final float scale = 1 - Math.min(1, Math.abs(position)) * 0.1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
