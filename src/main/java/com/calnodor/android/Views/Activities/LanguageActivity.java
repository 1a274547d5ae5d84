/*
 * Lets the owner choose the languages they want to speak. Loader 1 fetches the owner's profile,
 * which is kept as ghostProfile and passed to the fragment's init once loaded. Leaving through
 * Back or Up is allowed only when the fragment reports at least one chosen language; otherwise a
 * toast is shown and the activity stays. On leaving, updateProfile copies the list into the cached
 * profile and sends an asynchronous PUT of it to /api/v1/users/<owner id>, whose response is
 * ignored.
 */
package com.calnodor.android.Views.Activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Loaders.UserProfileLoader;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.JSONFactory;
import com.calnodor.android.Views.Fragments.LanguageRequestFragment;

import java.io.UnsupportedEncodingException;
import java.util.List;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<UserProfileInterface>{

    private LanguageRequestFragment frag;
    private UserProfileInterface ghostProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ActionBar ab = getActionBar();
        // forceLoad starts the profile load right away instead of waiting for the loader to decide
        // on its own.
        getSupportLoaderManager().initLoader(1, null, this).forceLoad();


        setTitle("I want to speak");

        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }

        FragmentTransaction fs = getSupportFragmentManager().beginTransaction();
        frag = new LanguageRequestFragment();
        // The fragment is tagged "language" and kept in frag, so the selection can be read back
        // when the user leaves.
        fs.replace(R.id.fragment_container, frag, "language").commit();

    }

    @Override
    public void onBackPressed() {
        // getLearning may return null; that is treated the same as an empty selection.
        List<String> languages = frag.getLearning();
        if(languages != null && languages.size() > 0) {
            // The PUT only starts here; super.onBackPressed then closes the activity without
            // waiting for the response.
            updateProfile(languages);
            super.onBackPressed();
        }else{
            Toast.makeText(getApplicationContext(), "Select at least one language you want to speak", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        List<String> languages = frag.getLearning();
        switch (item.getItemId()) {
            case android.R.id.home:

                // Same rule as onBackPressed: Up navigation is blocked until at least one language
                // is chosen.
                if(languages != null && languages.size() > 0) {
                    updateProfile(languages);
                    NavUtils.navigateUpFromSameTask(this);
                }else{
                    Toast.makeText(getApplicationContext(), "Select at least one language you want to speak", Toast.LENGTH_SHORT).show();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateProfile(final List<String> languages){

        if(languages != null && languages.size() > 0) {

            // ghostProfile is still null if the loader has not finished; then only the server
            // request carries the change.
            if(ghostProfile != null){
                ghostProfile.setUserLLanguages(languages);
            }

            try {
                JSONObject body = JSONFactory.createJSONForLanguageUpdate(languages, "l");
                StringEntity stringEntity = new StringEntity(body.toString());
                stringEntity.setContentType("application/json;charset=UTF-8");

                // The request targets the owner's user record, with the shared headers and a JSON
                // body. Both callbacks are empty, so neither success nor failure is reported to
                // the user.
                CalnoDor.httpClient.put(this.getApplicationContext(), AppConfig.API_URL + "/api/v1/users/" + SettingsDatabaseManager.getOwnerUserId(), AppConfig.HTTP_HEADERS, stringEntity, "application/json", new JsonHttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {

                    }
                });

            } catch (JSONException | UnsupportedEncodingException e) {
                // On a JSON or encoding error no request is sent, though the cached profile was
                // already changed at 553 and the activity still closes.
                e.printStackTrace();
            }

        }
    }

    @Override
    public Loader<UserProfileInterface> onCreateLoader(int id, Bundle args) {
        // Loads the profile of the owner id stored in settings.
        return new UserProfileLoader(getApplicationContext(), SettingsDatabaseManager.getOwnerUserId(), true);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInterface> loader, UserProfileInterface profile) {
        // A null result leaves ghostProfile unset and the fragment uninitialized.
        if(profile != null){
            this.ghostProfile = profile;
            frag.init(ghostProfile);
        }
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInterface> loader) {

    }
}
