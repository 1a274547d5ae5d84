/*
 * Login handler for email sign-in; it keeps all of LoginHandler's behavior and only sets source to
 * "email".
 */
package com.calnodor.android.Handlers;

import com.calnodor.android.Views.Activities.OnboardingActivity;

public class MailLoginHandler extends LoginHandler {

    public MailLoginHandler(OnboardingActivity view) {
        super(view);
        source = "email";
    }
}
