/*
 * Builds the onboarding screen: a pager of three OnboardingFragment slides with a circle
 * indicator, a Facebook login button and an email sign-up button. The Facebook result reaches the
 * CallbackManager owned by OnboardingActivity through onActivityResult. On success, the access
 * token and the profile's first name, or null, are passed to loginCalnoDorWithFacebook. The email
 * button swaps the activity's mainView for a LoginDialogFragment. setPage, called before the view
 * is built, picks the first slide, and currentPage follows the shown slide so each swipe can be
 * logged with its from and to screens.
 */
package com.calnodor.android.Views.Fragments.Wrappers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.calnodor.android.R;
import com.calnodor.android.Transformers.PlainTransformer;
import com.calnodor.android.Views.Activities.OnboardingActivity;
import com.calnodor.android.Views.Fragments.LoginDialogFragment;
import com.calnodor.android.Views.Fragments.OnboardingFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OnboardingWrapFragment extends Fragment {

    private CallbackManager callbackManager;
    /**
     * 10 marks that no page was chosen through setPage; onCreateView then starts at slide 0.
     */
    private int starter = 10;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_onboarding_wrap, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        ViewPager viewPager = rootView.findViewById(R.id.viewPage);

        // A state adapter on this fragment's child manager, so off-screen slides are destroyed
        // and their state is saved, and the slides go with this fragment.
        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new PlainTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> map = new HashMap<>();
                // currentPage still holds the previous slide here, so a swipe from 0 to 1 logs "0"
                // then "1" before currentPage becomes 1.
                map.put("from screen", String.valueOf(currentPage));
                map.put("to screen", String.valueOf(position));
                FlurryAgent.logEvent("onboarding.swipe", map);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CirclePageIndicator circlePageIndicator = rootView.findViewById(R.id.titles);
        circlePageIndicator.setViewPager(viewPager);

        // Example: after setPage(2), starter is 2 and the pager opens on the third slide; without
        // a setPage call it opens on slide 0.
        if(starter == 10) {
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(starter);
        }

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setStatusBarColor(Color.rgb(52, 154, 115));
        }

        LoginButton loginButton = rootView.findViewById(R.id.login_btn_facebook);
        loginButton.setReadPermissions(Arrays.asList("email", "user_birthday", "public_profile", "user_friends"));
        loginButton.setFragment(this);
        // The cast requires the host to be OnboardingActivity; the CallbackManager comes from that
        // activity and is reused in onActivityResult.
        callbackManager = ((OnboardingActivity) getActivity()).getCallbackManager();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile profile = Profile.getCurrentProfile();
                // The profile or its first name may not be loaded yet, so null is passed instead
                // of a name.
                if (profile != null && profile.getFirstName() != null) {
                    ((OnboardingActivity) getActivity()).loginCalnoDorWithFacebook(loginResult.getAccessToken().getToken(), profile.getFirstName());
                } else {
                    ((OnboardingActivity) getActivity()).loginCalnoDorWithFacebook(loginResult.getAccessToken().getToken(), null);
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                // The toast is posted to the UI thread so it shows even if the error is reported
                // from another thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), "There was a problem with facebook's server", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });




        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("onboarding.press.facebook");
                // The login is started with this fragment, so its result comes back through this
                // fragment's onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(OnboardingWrapFragment.this, Arrays.asList("public_profile", "user_friends"));
            }
        });

        ((Button) rootView.findViewById(R.id.sign_up_email)).setOnClickListener(new EmailListener(this, true));
        Drawable d = getActivity().getResources().getDrawable(R.drawable.com_facebook_button_icon);
        // The Facebook icon is scaled to 1.45 times its intrinsic size, so a 20 px wide icon is
        // drawn 29 px wide.
        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.45f), (int) (d.getIntrinsicHeight() * 1.45f));
        loginButton.setCompoundDrawables(d, null, null, null);
        loginButton.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        // The left, top and bottom padding come from the Facebook SDK dimensions, and the right
        // padding is 0.
        loginButton.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getActivity().getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                0,
                getActivity().getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login result to the shared CallbackManager, which calls the
        // FacebookCallback registered in onCreateView; callbackManager is set only there, so the
        // view must have been created first.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the email login dialog for its owner fragment, passing its logging flag to
     * setIsLogging; the sign-up button passes true.
     */
    class EmailListener implements View.OnClickListener {

        private final OnboardingWrapFragment owner;
        private final boolean logging;

        EmailListener(OnboardingWrapFragment owner, boolean logging) {
            this.owner = owner;
            this.logging = logging;
        }

        @Override
        public void onClick(View view) {

            FlurryAgent.logEvent("onboarding.press.email");
            String TAG_LOGIN = "login";
            LoginDialogFragment login = new LoginDialogFragment();
            login.setController((OnboardingActivity) owner.getActivity());
            login.setIsLogging(logging);
            // The activity's own fragment manager is used, so the dialog replaces the content of
            // mainView rather than content inside this fragment.
            FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.b_fade_in, R.anim.b_fade_out);
            transaction.replace(R.id.mainView, login, TAG_LOGIN).commit();
        }
    }

    /**
     * Sets both fields, so the pager starts on this slide and the first swipe logs it as the from
     * screen.
     */
    public void setPage(int page){
        starter = page;
        currentPage = page;
    }

    int currentPage = 0;


    /**
     * The state adapter keeps a fixed count of three slides at positions 0 to 2, each built fresh
     * by OnboardingFragment.create.
     */
    class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return OnboardingFragment.create(position);

        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
