/*
 * Shows AcceptRequestFragment full screen with the action bar hidden. The fragment's arguments are
 * the Bundle stored under the intent extra "extras".
 */
package com.calnodor.android.Views.Activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.calnodor.android.R;
import com.calnodor.android.Views.Fragments.AcceptRequestFragment;

/**
 * Accept Request Activity
 */
public class AcceptRequestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_request);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();

        AcceptRequestFragment frag = new AcceptRequestFragment();
        // getBundleExtra gives null when the extra is absent, so the fragment may receive null
        // arguments.
        frag.setArguments(getIntent().getBundleExtra("extras"));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no option items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
