/*
 * Shows one user's profile, whose id is passed in the fragment arguments. getInstance stores the
 * id, onCreate reads it and starts loader 1, onCreateView binds the views, and onLoadFinished
 * fills them through catchUp. If the loaded profile fails its validity check, it is removed from
 * the database and fetched once more through the provider. A null result at either step shows a
 * toast instead.
 */
package com.calnodor.android.Views.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Loaders.UserProfileLoader;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Utils.StringManipulator;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class UserProfileView extends Fragment implements LoaderManager.LoaderCallbacks<UserProfileInterface> {

    private FullUserProfileModel model;

    private TextView name;
    private TextView location;
    private TextView kLanguages;
    private TextView lLanguages;

    private ImageView portrait;

    private String profileId;

    /**
     * The id is kept in the arguments rather than a field so that it survives when the system
     * recreates the fragment with the empty constructor.
     */
    public static UserProfileView getInstance(String id) {
        Bundle args = new Bundle(1);
        args.putString("userId", id);
        UserProfileView view = new UserProfileView();
        view.setArguments(args);
        return view;
    }

    public UserProfileView() { }

    @Override
    public Loader<UserProfileInterface> onCreateLoader(int i, Bundle bundle) {
        // profileId must already be set, which onCreate does before calling initLoader.
        return new UserProfileLoader(getActivity().getApplicationContext(), this.profileId, false);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInterface> fullUserProfileModelLoader, UserProfileInterface gottenData) {

        if (gottenData != null) {

            // The cast assumes the loader delivers a FullUserProfileModel.
            this.model = (FullUserProfileModel) gottenData;
            if (model.isValid()) {
                catchUp();
            } else {

                // If we come here, it means that we grabbed some bad data
                // Remove said bad data from database and fetch the full profile again
                UserProfileDatabaseManager.removeFromDatabase(this.profileId);

                // The refetched model is displayed without checking isValid again.
                model = UserProfileProvider.getFullProfile(this.profileId);
                if (model != null) catchUp();
                else Toast.makeText(getActivity().getApplicationContext(), "Couldn't fetch data at the moment", Toast.LENGTH_SHORT).show();
            }


        } else {

            Toast.makeText(getActivity().getApplicationContext(), "Couldn't fetch data at the moment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInterface> fullUserProfileModelLoader) {

    }

    /**
     * Relies on onCreateView having already bound the view fields.
     */
    private void catchUp() {
        name.setText(model.getUserFirstName());

        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().setTitle(model.getUserFirstName() + "'s Profile");

        // The placeholder and error image mean a missing URL or a failed load still shows the
        // default portrait.
        Picasso.with(getContext()).load(model.getUrlSmall()).placeholder(R.drawable.ic_user_pic).error(R.drawable.ic_user_pic).into(portrait);
        location.setText(adaptLocation(model.getUserLocation()));
        kLanguages.setText(StringManipulator.convertToNiceString(model.getUserKLanguages()));
        lLanguages.setText(StringManipulator.convertToNiceString(model.getUserLLanguages()));
    }

    /**
     * Keeps the first and third comma-separated parts when there are exactly three, and only the
     * first otherwise. For example, "Paris,Ile-de-France,France" gives "Paris, France" and
     * "Berlin,Germany" gives "Berlin". Parts are not trimmed, and a null or empty input returns
     * null.
     */
    private String adaptLocation(String location) {

        String finalValue = null;

        if (location != null && !location.equals("")) {
            List<String> strings = Arrays.asList(location.split("[,]"));

            if (strings.size() == 3)
                finalValue = strings.get(0) + ", " + strings.get(2);
            else
                finalValue = strings.get(0);
        }

        return finalValue;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoaderManager loaderManager = getLoaderManager();
        this.profileId = this.getArguments().getString("userId");
        // initLoader with id 1 reuses an existing loader, such as one kept across a configuration
        // change, instead of starting a new load.
        loaderManager.initLoader(1, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_profile_main, container, false);

        portrait = (ImageView) rootView.findViewById(R.id.up_user_portrait);
        location = (TextView) rootView.findViewById(R.id.profile_location_value);
        name = (TextView) rootView.findViewById(R.id.top_profile_textview);
        kLanguages = (TextView) rootView.findViewById(R.id.profile_klanguages_value);
        lLanguages = (TextView) rootView.findViewById(R.id.profile_llanguages_value);

        return rootView;
    }
}
