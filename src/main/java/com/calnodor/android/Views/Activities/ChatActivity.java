/*
 * Hosts ChatFragment for one match. The extras come from saved state when the activity is
 * recreated, otherwise from the launching intent. They are written back in onSaveInstanceState so
 * a recreated activity rebuilds the same chat. Without a "matchId" string the activity clears all
 * match data through MatchDatabaseManager and finishes. The Up button returns to the parent
 * activity with openInMatches set to true.
 */
package com.calnodor.android.Views.Activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;

import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Views.Fragments.Matches.ChatFragment;

public class ChatActivity extends FragmentActivity {

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Saved state is read first so the extras stored at 422 survive recreation instead of
        // being read again from the intent.
        if(savedInstanceState != null){
            extras = savedInstanceState.getBundle("extras");
        }else{
            extras = getIntent().getExtras();
        }

        // A String literal picks the setTitle(String) overload below, which applies the typeface
        // span, rather than Activity's CharSequence version.
        setTitle("Loading your chat");

        if(getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A missing bundle or a missing matchId both lead to the drop-and-finish branch.
        if(extras != null && extras.getString("matchId", null) != null){
            ChatFragment chatFragment = ChatFragment.getInstance(extras);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, chatFragment)
                    .commit();

        }else{
            MatchDatabaseManager.dropAllData();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the same bundle that onCreate reads back under "extras".
        savedInstanceState.putBundle("extras", extras);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Overloads Activity.setTitle for String arguments. It does nothing when there is no action
     * bar or the title is null.
     */
    public void setTitle(String title) {

        ActionBar ab = getActionBar();

        if(ab != null && title != null) {

            SpannableString s = new SpannableString(title);
            // The span covers the whole title, from 0 to its length.
            s.setSpan(new TypefaceSpan("CooperHewitt-Book.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ab.setTitle(s);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);

                // CLEAR_TOP with SINGLE_TOP brings an existing parent instance to the front
                // instead of stacking a new one.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The parent receives openInMatches=true in this intent.
                upIntent.putExtra("openInMatches", true);
                NavUtils.navigateUpTo(this, upIntent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
