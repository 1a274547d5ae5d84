/*
 * Builds one page of a three-page onboarding sequence, choosing the layout from a page index
 * stored in the fragment arguments.
 */
package com.calnodor.android.Views.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnodor.android.R;

public class OnboardingFragment extends Fragment {

    private int pageNumber;

    /**
     * The page index is kept in a field and in the arguments, so a fragment that the framework
     * re-creates shows the same page.
     */
    public static OnboardingFragment create(int pageNumber){
        OnboardingFragment onboardingFragment = new OnboardingFragment();
        onboardingFragment.setPageNumber(pageNumber);
        return onboardingFragment;
    }

    /**
     * A fresh Bundle replaces any arguments set earlier, and setArguments must happen before the
     * fragment is attached.
     */
    void setPageNumber(int pageNumber){
        this.pageNumber = pageNumber;
        Bundle args = new Bundle();
        args.putInt("pageNumber", pageNumber);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;
        // The index is read back from the arguments rather than the field, because a re-created
        // fragment has only its arguments. A fragment built without create has null arguments
        // here.
        pageNumber = getArguments().getInt("pageNumber");

        switch(pageNumber){
            case 0:
                layout = inflater.inflate(R.layout.fragment_onboarding_coffee, container, false);
                break;
            case 1:
                layout = inflater.inflate(R.layout.fragment_onboarding_tab_explanation, container, false);
                break;
            case 2:
                layout = inflater.inflate(R.layout.fragment_onboarding_getstarted, container, false);
                break;
            // Any index other than 0 to 2, such as 3 or -1, falls back to the first page's layout.
            default:
                layout = inflater.inflate(R.layout.fragment_onboarding_coffee, container, false);
                break;
        }

        return layout;
    }
}
