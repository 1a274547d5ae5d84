/*
 * Wraps ViewPager with a flag, true at the start, that setPagingEnabled can clear to block swipe
 * paging.
 */
package com.calnodor.android.Widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still moves it.
 */
public class AdvancedViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public AdvancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With the flag false, && skips the call to super, so the pager never sees the event and
        // builds no drag from it. Both touch callbacks then return false.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
