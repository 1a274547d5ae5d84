/*
 * Opens one settings screen chosen by the integer "fragment" extra. The value first picks the
 * theme and action-bar title, then findFragment picks the fragment that is added to the container.
 * Values 0, 1 and 2 give the profile, notification and about screens. The default of 5, or any
 * other value, gets the generic theme and no fragment. The action-bar home button navigates up to
 * the parent activity.
 */
package com.calnodor.android.Views.Activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;

import com.calnodor.android.R;
import com.calnodor.android.Views.Fragments.Settings.AboutFragment;
import com.calnodor.android.Views.Fragments.Settings.EditProfileFragment;
import com.calnodor.android.Views.Fragments.Settings.NotificationSettingsFragment;

public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int fragmentType = getIntent().getIntExtra("fragment", 5);
        String actionBarLabel;

        // The theme is chosen before setContentView because a theme set after the layout is
        // inflated would not style it. Value 2 takes the default branch, so the About screen gets
        // the generic theme and the "Profile Settings" title.
        switch (fragmentType) {
            case 0:
                setTheme(R.style.AppThemeSettingsProfile);
                actionBarLabel = "Profile Settings";
                break;
            case 1:
                setTheme(R.style.AppThemeSettingsNotification);
                actionBarLabel = "Notification Settings";
                break;
            default:
                setTheme(R.style.AppThemeSettings);
                actionBarLabel = "Profile Settings";
                break;
        }
        setContentView(R.layout.activity_settings);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Home-as-up shows the back arrow while the app icon is hidden; the title is set as a
            // span so the whole label gets the typeface span.
            actionBar.setDisplayShowHomeEnabled(false);
            SpannableString s = new SpannableString(actionBarLabel);
            s.setSpan(new TypefaceSpan("CooperHewitt-Book.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }

        Fragment fragment = findFragment(fragmentType);
        // Values other than 0, 1 or 2 leave the container empty rather than adding a null
        // fragment.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_settings, fragment).commit();
    }

    private Fragment findFragment(int fragmentType) {
        Fragment fragment;
        switch (fragmentType) {
            case 0:
                fragment = EditProfileFragment.newInstance();
                break;
            case 1:
                fragment = NotificationSettingsFragment.newInstance();
                break;
            case 2:
                fragment = AboutFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this one and leaves the
                // current task.
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
