/*
 * Email form that depends entirely on an OnboardingActivity passed in through setController.
 * onCreateView uses that controller immediately, so it must be set before the view is created.
 * setIsLogging only changes the main button's label. Both buttons save the typed address through
 * the controller before asking it to log in or recover the password.
 */
package com.calnodor.android.Views.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calnodor.android.R;
import com.calnodor.android.Views.Activities.OnboardingActivity;

/**
 * The email form of the onboarding: one address and password both sign up and log in. The
 * address is kept by the activity, so it is filled in again when the form reopens.
 */
public class LoginDialogFragment extends Fragment {

    /**
     * Plain fields rather than arguments, so they are lost when the system recreates the fragment
     * and must be set again before onCreateView.
     */
    private OnboardingActivity controller;
    private boolean isLogging;

    public void setController(OnboardingActivity controller) {
        this.controller = controller;
    }

    public void setIsLogging(boolean isLogging) {
        this.isLogging = isLogging;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        final EditText email = (EditText) rootView.findViewById(R.id.email_input);
        final EditText password = (EditText) rootView.findViewById(R.id.password_input_1);
        // Restores the address saved by an earlier use of the form.
        if (controller.getEmail() != null) email.setText(controller.getEmail());

        Button login = (Button) rootView.findViewById(R.id.email_login_button);
        login.setText(isLogging ? "Log in or sign up" : "Sign up");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is saved first, so it is kept even if the login that follows fails.
                // Both calls read the fields' text at click time.
                controller.saveEmail(email.getText());
                controller.loginCalnoDorWithEmail(email.getText(), password.getText());
            }
        });
        rootView.findViewById(R.id.forgot_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.saveEmail(email.getText());
                controller.recoverPassword(email.getText());
            }
        });
        return rootView;
    }
}
