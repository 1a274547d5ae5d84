/*
 * Shows a pending match request as a dialog and lets the user accept or decline it. newInstance
 * keeps the request's ids in the arguments so onCreate can rebuild the model after re-creation.
 * onCreate then starts a loader that fetches the partner's profile, and onLoadFinished fills in
 * the photo, name and languages, or closes the dialog if no valid profile came back. Either button
 * logs an analytics event, sends the request to the server, deletes the pending entry locally and
 * dismisses at once, without waiting for the reply. On a successful accept, the response callback
 * stores a new match built from the reply and the loaded profile, then broadcasts a local event.
 */
package com.calnodor.android.Views.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.PendingMatchDatabaseManager;
import com.calnodor.android.Database.Models.PendingMatchDatabaseModel;
import com.calnodor.android.Loaders.UserProfileLoader;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.StringManipulator;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingMatches extends DialogFragment implements LoaderManager.LoaderCallbacks<UserProfileInterface> {

    /**
     * newInstance sets this directly; after re-creation it is null and onCreate rebuilds it from
     * the arguments.
     */
    PendingMatchDatabaseModel matchModel;

    private ImageView userPhoto;
    private TextView userName, userKnown, wantedLang;

    /**
     * Only onLoadFinished fills this, and AcceptRequest's callback reads it, so it stays null if
     * the accept reply arrives before the profile has loaded.
     */
    UserProfileInterface partnerProfile;

    public static PendingMatches newInstance(int num, PendingMatchDatabaseModel model) {
        PendingMatches f = new PendingMatches();

        f.setMatchModel(model);

        Bundle args = new Bundle();
        // The num argument later serves as the loader id, so two dialogs with the same num share
        // one loader.
        args.putInt("num", num);
        args.putString("requestId", model.getRequestId());
        args.putString("partnerUserId", model.getPartnerUserId());
        args.putString("langAbbr", model.getLangAbbr());
        f.setArguments(args);


        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int num = getArguments().getInt("num");
        // A dialog restored after recreation gets its model back from the arguments.
        if (matchModel == null) {
            matchModel = new PendingMatchDatabaseModel();
            matchModel.setRequestId(getArguments().getString("requestId"));
            matchModel.setPartnerUserId(getArguments().getString("partnerUserId"));
            matchModel.setLangAbbr(getArguments().getString("langAbbr"));
        }
        // Setting the style here in onCreate makes it apply before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        // The activity's loader manager is used, so the loader lives with the activity rather than
        // this dialog. forceLoad starts the fetch at once instead of waiting for a content change.
        getActivity().getSupportLoaderManager().initLoader(num, null, this).forceLoad();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_pending_matches_layout, container, false);

        userPhoto = (ImageView) layout.findViewById(R.id.pending_photo);
        userName = (TextView) layout.findViewById(R.id.pending_name);
        userKnown = (TextView) layout.findViewById(R.id.pending_speaks);
        wantedLang = (TextView) layout.findViewById(R.id.pending_wants_to_learn);

        layout.findViewById(R.id.pending_btn_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("senderId", matchModel.getPartnerUserId());
                params.put("source", "pending");
                params.put("action", "refused");
                FlurryAgent.logEvent("env.newMatch",params);
                refuseRequest();

                // The local entry is removed right after the request is sent, whatever the server
                // answers.
                PendingMatchDatabaseManager.removePending(matchModel.getRequestId());

                dismiss();
            }
        });

        layout.findViewById(R.id.pending_btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("senderId", matchModel.getPartnerUserId());
                params.put("source", "pending");
                params.put("action", "accepted");
                FlurryAgent.logEvent("env.newMatch",params);
                AcceptRequest();

                PendingMatchDatabaseManager.removePending(matchModel.getRequestId());

                dismiss();
            }
        });

        return layout;
    }

    final void refuseRequest() {
        FlurryAgent.logEvent("env.pending.refused");
        // The refuse call posts empty params to the request's refuse path, and both callbacks
        // ignore the outcome.
        CalnoDor.httpClient.post(getActivity().getApplicationContext(), AppConfig.API_URL + "/api/v1/requests/" + matchModel.getRequestId() + "/refuse", AppConfig.HTTP_HEADERS, new RequestParams(), "application/json", new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    final void AcceptRequest() {
        FlurryAgent.logEvent("env.pending.accepted");
        // Taking the application context up front lets the response callback use it after the
        // dialog has been dismissed and detached.
        final Context context = getActivity().getApplicationContext();
        JSONObject obj = new JSONObject();
        try {
            obj.put("senderId", matchModel.getPartnerUserId());
            obj.put("requestId", matchModel.getRequestId());
            obj.put("lang", matchModel.getLangAbbr());

            // StringEntity can throw UnsupportedEncodingException, which is caught below along
            // with the JSON errors; in either case nothing is sent.
            StringEntity entity = new StringEntity(obj.toString());
            entity.setContentType("application/json;charset=UTF-8");

            CalnoDor.httpClient.post(context, AppConfig.API_URL + "/api/v1/matches", AppConfig.HTTP_HEADERS,  entity, "application/json", new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only a 200 with a body builds the match; any other successful code just
                    // logs.
                    if (response != null && statusCode == 200) {

                        Log.d("AcceptMatch", "Match accepted");

                        MatchModel match = new MatchModel();

                        try {
                            match.setMatchId(response.getJSONObject("data").getString("_id"));
                            match.setPartnerModel(partnerProfile);
                            match.setRoomId(response.getJSONObject("data").getString("roomId"));
                            // A new match starts flagged as virgin, with the last message not mine
                            // and dated now, since no messages exist yet.
                            match.setVirgin(true);
                            match.setLastMessageMine(false);
                            match.setLastMessageDate(new DateTime());

                            // The pending entry is removed and the broadcast sent only when the
                            // save succeeds. A missing data, _id or roomId field throws
                            // JSONException and skips both.
                            if(MatchDatabaseManager.saveToDatabase(match)){
                                PendingMatchDatabaseManager.removePending(matchModel.getRequestId());

                                Intent intent = new Intent("com.calnodor.android.FINISHED_LOADING");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("AcceptMatch", "Response was null");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (errorResponse != null) {
                        Log.d("AcceptRequest", "Accept failed");

                    } else {
                        Log.d("AcceptRequest", "Response was null");
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    public void setMatchModel(PendingMatchDatabaseModel model){
        this.matchModel = model;
    }

    @Override
    public Loader<UserProfileInterface> onCreateLoader(int id, Bundle args) {
        // Loads the partner's profile by id; the true flag is passed through as is.
        return new UserProfileLoader(getActivity().getApplicationContext(), matchModel.getPartnerUserId(), true);

    }

    @Override
    public void onLoadFinished(Loader<UserProfileInterface> loader, final UserProfileInterface data) {

        // A null or invalid profile leaves nothing to show, so the dialog closes.
        if (data == null || !data.isValid()) {

            // Dismissal is posted to this thread's queue so the fragment transaction runs outside
            // the loader callback, and isAdded guards against the dialog having gone already.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        dismiss();
                    }

                }
            });

        } else {

            partnerProfile = data;

            Picasso.with(getContext())
                    .load(data.getUrlSmall())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(userPhoto);

            userName.setText(data.getUserFirstName());
            // languageMap looks up the display name for the code, so an unknown code shows as
            // "Wants to speak null".
            wantedLang.setText("Wants to speak " + AppConfig.languageMap.get(matchModel.getLangAbbr()));
            // StringManipulator turns the partner's known languages into one display string.
            userKnown.setText(StringManipulator.convertToNiceString(data.getUserKLanguages()));
        }
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInterface> loader) {

    }
}
