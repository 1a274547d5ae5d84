/*
 * Lets a user choose a new password for a reset token: the confirm button checks the two fields,
 * postResetPassword sends the password with the token, and the reply decides between an error
 * toast and a restart of the app. The token is the only state, set by getInstance before the
 * fragment is shown. On success a toast is shown, and two seconds later StarterActivity opens in a
 * fresh task, unless the fragment has been detached by then.
 */
package com.calnodor.android.Views.Fragments.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.StarterActivity;
import com.calnodor.android.Utils.AppConfig;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoverFragment extends Fragment {

    /**
     * Reset token that becomes the last segment of the request path; it is set only through
     * getInstance.
     */
    private String authToken;


    /**
     * Builds the fragment with its token already stored, so postResetPassword can put it in the
     * URL.
     */
    public static PasswordRecoverFragment getInstance(String token) {
        PasswordRecoverFragment fragment = new PasswordRecoverFragment();
        fragment.setToken(token);
        return fragment;
    }

    private void setToken(String token) {
        authToken = token;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_password_recover, container, false);

        final EditText firstPassword = rootView.findViewById(R.id.password);
        final EditText secondPassword = rootView.findViewById(R.id.confirm_password);

        Button confirmButton = rootView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fpass = firstPassword.getText().toString();
                String spass = secondPassword.getText().toString();

                // Length is checked before equality, so "abc" and "abd" get the length message,
                // not the mismatch one.
                if (fpass.length() >= 8) {
                    if (fpass.equals(spass))
                        postResetPassword(fpass);
                    else {
                        Toast.makeText(getContext(), "The passwords don't match", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), "Password must be at least 8 character long", Toast.LENGTH_SHORT).show();
                }

            }
        });


        return rootView;
    }

    /**
     * Wraps the password as the JSON body {"password": ...} in UTF-8 and sends it as an HTTP PUT;
     * the handler calls restoreStandardCalnodor or errorize.
     */
    final void postResetPassword(String password) {
        FlurryAgent.logEvent("env.passwordReset");

        StringEntity payload = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("password", password);
            payload = new StringEntity(obj.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payload.setContentType("application/json;charset=UTF-8");

        FlurryAgent.logEvent("env.password.resetted");

        // With a token "t1" the request goes to AppConfig.API_URL + "/api/v1/auth/password/t1",
        // with the shared AppConfig.HTTP_HEADERS.
        CalnoDor.httpClient.put(getContext(), AppConfig.API_URL + "/api/v1/auth/password/" + authToken, AppConfig.HTTP_HEADERS, payload, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("pass", "success");
                restoreStandardCalnodor();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
                Log.d("pass", "fail");
                errorize();
            }
        });
    }


    final void errorize() {
        // Shown only while attached, as the success toast below.
        if (isAdded())
            Toast.makeText(getContext(), "Something went wrong while resetting your password, try again in a few minutes", Toast.LENGTH_SHORT).show();
    }

    final void restoreStandardCalnodor() {
        // A user who has left the screen before the reply is taken nowhere.
        if (!isAdded()) return;
        // Runs on the UI thread so the toast shows there and the Handler below binds to the main
        // looper, which schedules the delayed redirect.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Runnable redirector = new Runnable() {
                    @Override
                    public void run() {
                        // A user who has left the screen is not taken anywhere.
                        if (!isAdded()) return;
                        Intent i = new Intent(getActivity().getApplicationContext(), StarterActivity.class);
                        // Clearing the task means Back cannot return to this reset screen once
                        // StarterActivity is open.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().finish();
                        startActivity(i);
                    }
                };

                if (PasswordRecoverFragment.this.isAdded()) {
                    Toast.makeText(getContext(), "Reset succesful! You can use your new password", Toast.LENGTH_SHORT).show();
                }
                Handler handler = new Handler();
                // A 2000 ms delay leaves the short toast on screen before the activity is finished
                // and replaced.
                handler.postDelayed(redirector, 2000);


            }
        });
    }

}
