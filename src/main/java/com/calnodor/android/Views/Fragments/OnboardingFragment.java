package com.calnodor.android.Views.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnodor.android.R;

/**
 * One page of the onboarding pager, chosen by its index.
 */
public class OnboardingFragment extends Fragment {

    private int pageNumber;

    /**
     * The page index is kept in a field, not in the arguments. If the framework re-creates this
     * fragment, pageNumber is 0 and the first page is shown.
     */
    public static OnboardingFragment create(int pageNumber){
        OnboardingFragment onboardingFragment = new OnboardingFragment();
        onboardingFragment.setPageNumber(pageNumber);
        return onboardingFragment;
    }

    void setPageNumber(int pageNumber){
        this.pageNumber = pageNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;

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
            // Any index outside 0 to 2 falls back to the first page.
            default:
                layout = inflater.inflate(R.layout.fragment_onboarding_coffee, container, false);
                break;
        }

        return layout;
    }
}
