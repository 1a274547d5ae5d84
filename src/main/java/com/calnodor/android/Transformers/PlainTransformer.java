package com.calnodor.android.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Onboarding pages fade as they slide away.
 */
public class PlainTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0, 1 - Math.abs(position)));
    }
}
