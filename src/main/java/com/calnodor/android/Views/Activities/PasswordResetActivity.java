/*
 * Shows the password-reset screen: it reads the "token" string extra from the launching intent and
 * adds a PasswordRecoverFragment built from that token into the reset container.
 */
package com.calnodor.android.Views.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calnodor.android.R;
import com.calnodor.android.Views.Fragments.Settings.PasswordRecoverFragment;

public class PasswordResetActivity extends FragmentActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        PasswordRecoverFragment fragment = PasswordRecoverFragment.getInstance(getIntent().getExtras().getString("token"));

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_password_reset, fragment, "asd").commit();

    }




}
