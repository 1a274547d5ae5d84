/*
 * Hosts a UserProfileView for the user id taken from the launching intent's "userId" extra. An
 * action bar, if present, shows the up arrow.
 */
package com.calnodor.android.Views.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calnodor.android.R;
import com.calnodor.android.Views.Fragments.UserProfileView;

/**
 * Shows the profile of the user whose id comes in the "userId" extra.
 */
public class UserProfileActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // getActionBar() is null under themes without an action bar, hence the check.
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
        // Adds the fragment only on first creation. After a recreation the FragmentManager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, UserProfileView.getInstance(getIntent().getStringExtra("userId")))
                    .commit();
    }
}
