/*
 * Shows "Version " followed by the versionName from the app's own PackageInfo.
 */
package com.calnodor.android.Views.Fragments.Settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnodor.android.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

    public static Fragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        try {
            // Looks up this app's own package with no flags, which is enough to get versionName.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) rootView.findViewById(R.id.appVersionTextView)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps whatever its layout set.
            e.printStackTrace();
        }
        return rootView;
    }
}
