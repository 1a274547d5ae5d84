/*
 * Shows an incoming chat request from a partner and lets the user accept or refuse it.
 * onCreateView reads the arguments, wires the two buttons and starts a loader for the partner's
 * profile. When the profile arrives, onLoadFinished stores it and catchUp fills and fades in the
 * views. Accepting logs analytics events and posts to the matches endpoint. A 200 reply saves a
 * new local match and a 204 reply looks up an existing one by room id; either then opens the chat
 * and finishes the activity. Refusing only logs an event and finishes the activity, with no server
 * call.
 */
package com.calnodor.android.Views.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Loaders.UserProfileLoader;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.MatchListProvider;
import com.calnodor.android.Utils.Animations;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.calnodor.android.Widgets.IconAndText;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptRequestFragment extends Fragment implements LoaderManager.LoaderCallbacks<UserProfileInterface> {

    private ImageView userProfileImage;
    private TextView userProfileFirstName;
    private TextView acceptRequestSummary;
    private ImageView langFlagImage;

    /**
     * The partner's id from the arguments; the loader fetches this user's profile.
     */
    private String userId;

    private IconAndText acceptButton;
    private IconAndText refuseButton;

    Bundle extras; // extras: partnerId, requestId, yesPageId, short_lang, long_lang
    /**
     * Set only by onLoadFinished when a profile arrives; both click listeners and AcceptRequest
     * read its user id.
     */
    UserProfileInterface partnerModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, since it is read here without a
        // null check.
        extras = getArguments();
        userId = extras.getString("partnerId");
        View v = inflater.inflate(R.layout.layout_accept_request_fragment, container, false);
        userProfileImage = (ImageView) v.findViewById(R.id.imageView_chat);
        userProfileFirstName = (TextView) v.findViewById(R.id.text_view_partner_first_name_accept);
        acceptRequestSummary = (TextView) v.findViewById(R.id.textView_summary_of_the_partner);
        langFlagImage = (ImageView) v.findViewById(R.id.imageView_country_of_partner);

        acceptButton = (IconAndText) v.findViewById(R.id.accept_chat);
        refuseButton = (IconAndText) v.findViewById(R.id.refuse_chat);

        acceptButton.setOnClickListener(onAcceptClickListener);
        refuseButton.setOnClickListener(onRefuseClickListener);

        // Fetch profile from server + prepare the elements in view
        LoaderManager loaderManager = getLoaderManager();
        // Loader id 1 with no arguments; onCreateLoader builds the profile loader and
        // onLoadFinished receives its result.
        loaderManager.initLoader(1, null, this);
        return v;
    }

    /*
    Listeners
     */
    private final View.OnClickListener onAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An analytics event in the "Match" category with action "Accepted" is sent before the
            // server call, so it is counted even if the request later fails.
            Tracker mTracker = ((CalnoDor) getActivity().getApplication()).getTracker(CalnoDor.TrackerName.APP_TRACKER);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Match")
                    .setAction("Accepted")
                    .build());

            // The same Flurry event name serves accept and refuse; only the "action" value tells
            // them apart, and "source" is fixed to "notification".
            Map<String, String> acceptParams = new HashMap<>();
            acceptParams.put("senderId", partnerModel.getUserId());
            acceptParams.put("source", "notification");
            acceptParams.put("action", "accepted");
            FlurryAgent.logEvent("env.newMatch", acceptParams);

            AcceptRequest();
        }
    };
    private final View.OnClickListener onRefuseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Map<String, String> refuseParams = new HashMap<>();
            refuseParams.put("senderId", partnerModel.getUserId());
            refuseParams.put("source", "notification");
            refuseParams.put("action", "refused");
            FlurryAgent.logEvent("env.newMatch", refuseParams);

            getActivity().finish();
        }
    };

    /**
     * Builds the accept body from the loaded partner id plus the requestId, short_lang (sent as
     * "lang") and yesPageId (sent as "roomId") arguments, then posts it to the matches endpoint.
     */
    final void AcceptRequest() {
        final Context context = getActivity().getApplicationContext();
        JSONObject acceptRequestJSONObject = new JSONObject();
        try {
            acceptRequestJSONObject.put("senderId", partnerModel.getUserId());
            acceptRequestJSONObject.put("requestId", extras.getString("requestId"));
            acceptRequestJSONObject.put("lang", extras.getString("short_lang"));
            acceptRequestJSONObject.put("roomId", extras.getString("yesPageId"));
            StringEntity entity = new StringEntity(acceptRequestJSONObject.toString());
            entity.setContentType("application/json;charset=UTF-8");
            CalnoDor.httpClient.post(context, AppConfig.API_URL + "/api/v1/matches", AppConfig.HTTP_HEADERS, entity, "application/json", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only a non-null body with status 200 or 204 leads anywhere; any other
                    // success code falls through the switch and nothing happens.
                    if (response != null) {
                        switch (statusCode) {
                            case 200:
                                Log.d("AcceptMatch", "Match accepted");
                                // The new match starts with no messages, its last message marked
                                // as not the user's and dated now; its id comes from data._id in
                                // the reply.
                                MatchModel newMatch = new MatchModel();
                                try {
                                    String match_id = response.getJSONObject("data").getString("_id");
                                    newMatch.setMatchId(match_id);
                                    newMatch.setPartnerModel(partnerModel);
                                    newMatch.setRoomId(extras.getString("yesPageId"));
                                    newMatch.setVirgin(true);
                                    newMatch.setLastMessageMine(false);
                                    newMatch.setLastMessageDate(new DateTime());
                                    boolean isSaving = MatchDatabaseManager.saveToDatabase(newMatch);
                                    // The chat opens only if the local save succeeded and the
                                    // screen is still there. Otherwise nothing more happens.
                                    if (isSaving && isAdded()) {
                                        Intent intentMatchActivity = new Intent(context, ChatActivity.class);
                                        intentMatchActivity.putExtra("matchId", match_id);
                                        getActivity().finish(); // should leave the acceptRequestFragment
                                        startActivity(intentMatchActivity);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 204:
                                // For 204 an existing match is looked up by room id instead of
                                // creating one. The chat opens only when the room id is non-empty,
                                // the activity is still attached and the stored match exists and
                                // passes isValid.
                                String roomId = extras.getString("yesPageId");
                                if (roomId != null && !roomId.equals("")) {
                                    final Activity activity = getActivity();
                                    if (activity != null) {
                                        MatchModel match = MatchListProvider.fetchSingleMatchByRoomId(roomId);
                                        if (match != null && match.isValid()) {
                                            final Intent intentMatchActivity = new Intent(context, ChatActivity.class);
                                            intentMatchActivity.putExtra("matchId", match.getMatchId());
                                            // Finishing and starting the chat are posted to the
                                            // activity's UI thread, using the activity captured
                                            // above.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.finish(); // should leave the acceptRequestFragment
                                                    startActivity(intentMatchActivity);
                                                }
                                            });
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (errorResponse != null) {
                                Log.d("AcceptRequest", "Accept failed");
                            } else {
                                Log.d("AcceptRequest", "Response was null");
                            }
                            // Every failure shows the same toast and closes the activity, if it is
                            // still there, whether or not an error body came back.
                            Toast.makeText(context, "Sorry, an error occurred", Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) getActivity().finish();
                        }
                    }
            );
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<UserProfileInterface> onCreateLoader(int id, Bundle args) {
        // The profile loader gets the application context and the partner id; the third argument
        // is passed as false.
        return new UserProfileLoader(getActivity().getApplicationContext(), userId, false);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInterface> loader, UserProfileInterface userProfile) {


        // A null profile leaves partnerModel and the views as they were and only shows a toast.
        if (userProfile != null) {
            this.partnerModel = userProfile;
            catchUp();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Couldn't fetch data at the moment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInterface> loader) {
    }

    private void catchUp() {
        Picasso.with(getActivity().getApplicationContext()).load(partnerModel.getUrlStandard()).placeholder(R.drawable.placeholder_no_picture).error(R.drawable.placeholder_no_picture).into(userProfileImage);
        userProfileFirstName.setText(partnerModel.getUserFirstName());
        // short_lang must be a key of LANGUAGE_RESOURCE_MAP, since the looked-up value is unboxed
        // with intValue.
        langFlagImage.setImageResource(AppConfig.LANGUAGE_RESOURCE_MAP.get(extras.getString("short_lang")).intValue());
        // The summary is part 1, a space, the long language name, a space, then part 2; for
        // example long_lang "Spanish" gives "<part 1> Spanish <part 2>".
        acceptRequestSummary.setText(getResources().getString(R.string.accept_request_message_part_1) + " " + extras.getString("long_lang") + " " + getResources().getString(R.string.accept_request_message_part_2));

        // The buttons and picture become visible only here, once a profile has loaded.
        acceptButton.setVisibility(View.VISIBLE);
        refuseButton.setVisibility(View.VISIBLE);
        userProfileImage.setVisibility(View.VISIBLE);
        // Each view gets its own fade-in animation object, all lasting 1000 ms.
        userProfileFirstName.setAnimation(Animations.getFadeInAnimation(1000));
        langFlagImage.setAnimation(Animations.getFadeInAnimation(1000));
        acceptRequestSummary.setAnimation(Animations.getFadeInAnimation(1000));
        acceptButton.setAnimation(Animations.getFadeInAnimation(1000));
        refuseButton.setAnimation(Animations.getFadeInAnimation(1000));
        userProfileImage.setAnimation(Animations.getFadeInAnimation(1000));
    }
}
