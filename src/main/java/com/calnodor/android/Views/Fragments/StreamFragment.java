/*
 * Shows the shared log feed in a list and handles tile taps that arrive as local START_CHAT
 * broadcasts. onCreateView binds the list to the application-wide adapter and waits for a one-shot
 * LOGS_READY broadcast if the adapter is not built yet. It also creates the chat receiver that
 * onResume registers and onPause removes. Each tap is handled off the main thread: handleTileClick
 * logs an analytics event, posts a language request when one is given, and then either opens the
 * existing chat with the tapped user or asks the server for a direct match first. startChat hops
 * back to the UI thread to open the chat screen.
 */
package com.calnodor.android.Views.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Services.MatchListService;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamFragment extends Fragment {

    /**
     * Assigned in onCreateView, which runs before onResume, so the receiver exists by the time
     * onResume registers it.
     */
    private BroadcastReceiver chatReciever;

    public StreamFragment() {

    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means tile taps are handled only while the
        // fragment is in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(chatReciever, new IntentFilter("com.calnodor.android.START_CHAT"));
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatReciever);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.log_list_main, container, false);

        final ListView logs = (ListView) rootView.findViewById(R.id.log_view);
        // The adapter may still be null at this point, which leaves the list empty until the
        // receiver below supplies it.
        logs.setAdapter(CalnoDor.getLogListAdapter());
        if (CalnoDor.getLogListAdapter() == null) {
            // One-shot receiver that binds the adapter once LOGS_READY arrives and then
            // unregisters itself, so later broadcasts do not rebind the list.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    logs.setAdapter(CalnoDor.getLogListAdapter());
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }, new IntentFilter("com.calnodor.android.LOGS_READY"));
        }
        // The empty view is shown whenever the adapter is missing or has no rows.
        logs.setEmptyView(rootView.findViewById(R.id.empty_feed));

        // Connectivity is checked only once, when the view is built: when offline, the loading
        // text is hidden and the empty message asks the user to connect.
        if (!isNetworkAvailable()) {
            rootView.findViewById(R.id.loading_text_feed).setVisibility(View.GONE);
            TextView tv = (TextView) rootView.findViewById(R.id.empty_feed_message);
            tv.setText("Connect to the internet to load your feed");
        }

        chatReciever = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {

                // Broadcasts that arrive after the fragment is detached are dropped, because
                // handling them later needs the activity.
                if (!isAdded())
                    return;

                // handleTileClick runs on a background thread, and anything that touches views is
                // posted back with runOnUiThread.
                AsyncTask<Intent, Void, Void> sideWork = new AsyncTask<Intent, Void, Void>() {
                    @Override
                    protected Void doInBackground(Intent... params) {

                        handleTileClick(intent, context);
                        return null;
                    }
                };

                sideWork.execute(intent);
            }
        };
        return rootView;
    }

    /**
     * Reads the tap's extras: primaryK, userId, tileType, an optional button, and tileNumber,
     * which defaults to 0 when absent.
     */
    final void handleTileClick(Intent intent, final Context context) {


        String primaryK = intent.getStringExtra("primaryK");
        String secondaryUserId = intent.getStringExtra("userId");
        String tileType = intent.getStringExtra("tileType");
        int tileNumber = intent.getIntExtra("tileNumber", 0);
        String button = intent.getStringExtra("button");

        // The analytics parameters are all strings, so a tile number of 3 is logged as "3", and
        // buttonType is added only when the extra is present.
        Map<String, String> params = new HashMap<String, String>();
        params.put("language", primaryK);
        params.put("tileType", tileType);
        params.put("tileNumber", String.valueOf(tileNumber));

        if (button != null)
            params.put("buttonType", button);

        FlurryAgent.logEvent("env.tile.engage", params);

        // The language request is sent only for a non-empty primaryK, and its response is ignored
        // on both success and failure.
        if (primaryK != null && !primaryK.equals("")) {
            JSONObject json = new JSONObject();
            try {
                json.put("lang", primaryK);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringEntity entity = null;
            try {
                entity = new StringEntity(json.toString());
                entity.setContentType("application/json;charset=UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            CalnoDor.httpClient.post(context, AppConfig.API_URL + "/api/v1/request", AppConfig.HTTP_HEADERS, entity, "application/json", new AsyncHttpResponseHandler() {


                @Override
                public boolean getUseSynchronousMode() {
                    return false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
        // A tap on a user opens the existing chat when the users are already matched, and
        // otherwise requests a direct match.
        if (secondaryUserId != null) {

                if (MatchDatabaseManager.isMatched(secondaryUserId)) {

                    // If no match record is found for the partner, nothing further happens.
                    MatchModel model = MatchDatabaseManager.fetchMatchByPartner(secondaryUserId);
                    if (model != null)
                        startChat(model.getMatchId(), context);

                } else {

                    // The body carries the language and the tapped user as accepterId; with
                    // org.json, putting a null primaryK leaves the "lang" key out.
                    JSONObject json = new JSONObject();
                    StringEntity entity = null;

                    try {
                        json.put("lang", primaryK);
                        json.put("accepterId", secondaryUserId);
                        entity = new StringEntity(json.toString());
                        entity.setContentType("application/json;charset=UTF-8");
                    } catch (UnsupportedEncodingException | JSONException e) { e.printStackTrace(); }

                    CalnoDor.ShttpClient.post(context, AppConfig.API_URL + "/api/v1/matches/direct", AppConfig.HTTP_HEADERS, entity, "application/json", new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            // The id stays empty unless "data" has non-null "matched" and
                            // "requester" fields. For example, data
                            // {"_id":"abc","matched":…,"requester":…} gives "abc", which refreshes
                            // that match and opens its chat. A response without "data" throws, so
                            // id stays empty and no chat opens.
                            String id = "";

                            try {
                                JSONObject match = response.getJSONObject("data");
                                if (!match.isNull("matched") && !match.isNull("requester"))
                                    id = match.getString("_id");
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            if (!id.equals("")) {
                                MatchListService.getInstance().getSingleMatch(id);
                                startChat(id, context);
                            }
                        }

                        // Two failure overloads cover plain-text and JSON error bodies and handle
                        // them identically.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            // Nothing is shown once the user has left the screen.
                            final Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread because it touches the list adapter
                                    // and shows a toast.
                                    CalnoDor.getLogListAdapter().hideColoredBar();
                                    Toast.makeText(activity, "Could not match you with that user", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                            // Nothing is shown once the user has left the screen.
                            final Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CalnoDor.getLogListAdapter().hideColoredBar();
                                    Toast.makeText(activity, "Could not match you with that user", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
        }
    }

    /**
     * Returns true while a network is connected or connecting, and false when there is no active
     * network at all.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Safe to call from any thread, since the chat is started through runOnUiThread; it does
     * nothing if the fragment is detached or has no activity.
     */
    final void startChat(final String matchId, final Context context) {

        final Activity activity = getActivity();
        if (isAdded() && activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CalnoDor.getLogListAdapter().hideColoredBar();
                    Intent startChat = new Intent(context, ChatActivity.class);
                    startChat.putExtra("matchId", matchId);
                    // Attachment is checked when the runnable is posted, not when it runs.
                    startActivity(startChat);
                }
            });
        }
    }
}
