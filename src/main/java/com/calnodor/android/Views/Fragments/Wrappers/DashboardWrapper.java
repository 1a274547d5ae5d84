/*
 * Hosts the dashboard pages from TabPagerAdapter and lets the host activity switch between pages 0
 * and 1 through changePage or setPage. setPage and onCreateView share startPage, so a page chosen
 * before the view exists is applied when the pager is built. After each new view,
 * handleNotification opens ChatActivity if the arguments mark a chat notification, then clears the
 * marker.
 */
package com.calnodor.android.Views.Fragments.Wrappers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnodor.android.Adapters.TabPagerAdapter;
import com.calnodor.android.R;
import com.calnodor.android.Transformers.SlideTransformer;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the dashboard pages in a swipeable ViewPager.
 */

public class DashboardWrapper extends Fragment {

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps startPage and the arguments Bundle across configuration
        // changes, while the view and viewPager are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        viewPager = rootView.findViewById(R.id.swipe_wrap);

        // The pages live in this fragment's child manager, so they are rebuilt with its view.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setPageTransformer(false, new SlideTransformer());
        // Applies a page set through setPage before the view existed; it is 0 if none was set.
        viewPager.setCurrentItem(startPage);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the pager already exists when the chat activity is started.
        handleNotification();
    }

    /**
     * Opens the chat when the arguments come from a chat notification.
     */
    private void handleNotification() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            // getString returns null for a missing key, so the null check guards the equals call.
            if (bundle.getString("type") != null) {
                if (bundle.getString("type").equals("chat")) {

                    // The partner and match ids are copied from the notification arguments; either
                    // may be null if absent.
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    chatIntent.putExtra("partnerId", bundle.getString("partnerId"));
                    chatIntent.putExtra("matchId", bundle.getString("matchId"));

                    startActivity(chatIntent);
                    // The retained arguments open the chat once, not on each new view.
                    bundle.remove("type");
                }
            }
        }
    }

    public void changePage(){

        if(viewPager != null) {
            // Toggles the pager: from page 1 it goes to 0 and logs a close event; from any other
            // page, such as 0, it goes to 1 and logs an open event.
            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0);
                Map<String, String> map = new HashMap<>();
                map.put("type", "matches");
                map.put("side", "right");
                FlurryAgent.logEvent("env.conversation.close", map);
            }else{
                viewPager.setCurrentItem(1);
                Map<String, String> map = new HashMap<>();
                map.put("type", "matches");
                map.put("side", "right");
                FlurryAgent.logEvent("env.conversation.open", map);
            }
        }

    }

    public void setPage(int page){
        // Only page numbers below 2 are acted on; 2 and higher are ignored.
        if(page < 2) {
            // Before the view exists, the page is kept for onCreateView.
            if (viewPager == null) startPage = page;
            else viewPager.setCurrentItem(page);
        }
    }

    /**
     * Read by onCreateView and written by setPage only while viewPager is still null.
     */
    private int startPage = 0;

    public int getCurrentPage(){
        // Reports 0 before the view is created, the same as the default startPage.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }
}
