/*
 * Creates the dashboard pager's fragments on demand. getCount limits the pager to positions 0 and
 * 1, and any position other than 0 yields the match list.
 */
package com.calnodor.android.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnodor.android.Views.Fragments.Matches.MatchListFragment;
import com.calnodor.android.Views.Fragments.StreamFragment;

/**
 * The dashboard's two pages: 0 the feed, 1 the matches.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its FragmentManager holds no fragment
        // for it, so creating a new instance each time is expected.
        if (position == 0) return new StreamFragment();
        // The match list starts from an empty argument Bundle.
        return MatchListFragment.newInstance(new Bundle());
    }

    @Override
    public int getCount() {
        return 2;
    }
}
