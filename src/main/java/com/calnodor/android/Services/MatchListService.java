/*
 * Fetches single matches from the REST API by match id or by chat room id, builds a MatchModel for
 * each and saves it to the match database. Each success handler picks the partner side of the
 * match, loads that partner's ghost profile through UserProfileProvider, and saves the model only
 * if a profile comes back. Alongside, a one-shot Firebase listener reads the newest chat message
 * of the room and, when it has text, writes it into the model and the stored row. One instance is
 * shared through getInstance; request failures are only logged.
 */
package com.calnodor.android.Services;

import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Utils.AppConfig;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;
import java.util.Observable;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchListService extends Observable {

    /**
     * Created lazily on the first getInstance call.
     */
    private static MatchListService instance = null;

    private MatchListService() {

    }

    public static MatchListService getInstance() {
        if (instance == null) {
            synchronized (MatchListService.class) {
                instance = new MatchListService();
            }
        }
        return instance;
    }

    /**
     * getSingleMatch
     * Retrieve data of a single match (always from the server)
     * then updates DB
     *
     * @param matchId the ID of the match
     */
    public synchronized void getSingleMatch(final String matchId) {
        Log.d("Database", "match singolo da server");
        // Read once per call and used both in the request path and to tell the owner's side of the
        // match from the partner's.
        final String ownerId = SettingsDatabaseManager.getOwnerUserId();

        CalnoDor.ShttpClient.get(AppConfig.API_URL + "/api/v1/users/" + ownerId + "/matches/" + matchId, null, new JsonHttpResponseHandler() {   // chiedo al server i match aggiornati di questo utente
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // The match object sits under "data"; if the key is missing, getJSONObject
                        // throws and nothing is saved.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Both sides must be present and non-null, since the partner is chosen
                        // from them.
                        if (!data.isNull("matched") && !data.isNull("requester")) { // Controllo null
                            JSONObject matched = data.getJSONObject("matched"),
                                    requester = data.getJSONObject("requester");
                            final MatchModel model = new MatchModel();
                            model.setMatchId(data.getString("_id"));
                            model.setRoomId(data.getString("roomId"));
                            // The first eight characters of _id are read as a hexadecimal count of
                            // seconds and scaled to milliseconds, for example a prefix of 00000010
                            // gives 16 seconds, so 16000 ms; this date stands until a chat message
                            // supplies one.
                            long date = Long.parseLong(data.getString("_id").substring(0, 8), 16) * 1000L;
                            model.setLastMessageDate(new DateTime(date));
                            // Starts as virgin; GetFirstMessage clears the flag only when the
                            // room's newest message has text.
                            model.setVirgin(true);
                            // The partner is requester when matched is the owner, and matched when
                            // requester is the owner; if neither is the owner, the empty object
                            // makes getString("_id") throw below, so the match is not saved.
                            JSONObject partner = requester;
                            if (!matched.getString("_id").equals(ownerId)) {
                                if (requester.getString("_id").equals(ownerId))
                                    partner = matched;
                                else
                                    partner = new JSONObject();
                            }
                            Firebase ref = new Firebase(AppConfig.FIREBASE_URL).child("chats");
                            // A one-shot read of only the last message under
                            // chats/roomId/messages; its answer arrives through the listener and
                            // updates this same model.
                            ref.child(data.getString("roomId")).child("messages").limitToLast(1).addListenerForSingleValueEvent(new GetFirstMessage(model));
                            // May itself go to the server when the partner profile is not cached.
                            final UserProfileInterface ghostProfile = UserProfileProvider.getGhostProfile(partner.getString("_id"));
                            // Without a partner profile the match is never stored.
                            if (ghostProfile != null) {
                                model.setPartnerModel(ghostProfile); // Costruzione modello
                                MatchDatabaseManager.saveToDatabase(model); // Salvataggio modello
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures only log the status code; nothing is stored and nothing is retried.
                Log.d("server", "eva fallisce sempre");
                Log.d("server", String.valueOf(statusCode));
            }
        });
    }

    /**
     * Same flow as getSingleMatch, but looked up by chat room id through an endpoint whose "data"
     * is an array.
     */
    public synchronized void getSingleMatchByRoomID(final String roomID) {
        Log.d("Database", "match by room ID singolo da server");
        final String ownerId = SettingsDatabaseManager.getOwnerUserId();

        CalnoDor.ShttpClient.get(AppConfig.API_URL + "/api/v1/matches/yes/" + roomID, null, new JsonHttpResponseHandler() {   // chiedo al server i match aggiornati di questo utente
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // Only the first element of the array is used; an empty array throws
                        // JSONException and nothing is saved.
                        JSONObject data = jsonObject.getJSONArray("data").getJSONObject(0);
                        if (!data.isNull("matched") && !data.isNull("requester")) { // Controllo null
                            JSONObject matched = data.getJSONObject("matched"),
                                    requester = data.getJSONObject("requester");
                            final MatchModel model = new MatchModel();
                            model.setMatchId(data.getString("_id"));
                            // The room id here comes from the argument, while the Firebase path
                            // below reads roomId from the response.
                            model.setRoomId(roomID);
                            // A match fetched by room starts unanswered, as one fetched by id.
                            model.setVirgin(true);
                            long date = Long.parseLong(data.getString("_id").substring(0, 8), 16) * 1000L;
                            model.setLastMessageDate(new DateTime(date));
                            JSONObject partner = requester;
                            if (!matched.getString("_id").equals(ownerId)) {
                                if (requester.getString("_id").equals(ownerId))
                                    partner = matched;
                                else
                                    partner = new JSONObject();
                            }
                            Firebase ref = new Firebase(AppConfig.FIREBASE_URL).child("chats");
                            ref.child(data.getString("roomId")).child("messages").limitToLast(1).addListenerForSingleValueEvent(new GetFirstMessage(model));
                            final UserProfileInterface ghostProfile = UserProfileProvider.getGhostProfile(partner.getString("_id"));
                            if (ghostProfile != null) {
                                model.setPartnerModel(ghostProfile); // Costruzione modello
                                MatchDatabaseManager.saveToDatabase(model); // Salvataggio modello
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("server", "eva fallisce sempre");
                Log.d("server", String.valueOf(statusCode));
            }
        });
    }

    /**
     * Listener for the one-shot Firebase read; it keeps a reference to the model it will update.
     */
    private class GetFirstMessage implements ValueEventListener {
        private final MatchModel match;

        GetFirstMessage(MatchModel match) {
            this.match = match;
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // On receiving the requested match message data,
            // parse the latest message into the model
            //
            if (snapshot == null || snapshot.getValue() == null || !(snapshot.getChildrenCount() > 0)) {
                // An empty or missing room leaves the model with its id-derived date and its
                // virgin flag.
                return;
            }
            // limitToLast(1) yields at most one child, and the break at the end handles only the
            // first one anyway.
            for (DataSnapshot i : snapshot.getChildren()) {
                Map<String, Object> message = (Map<String, Object>) i.getValue();

                Map<String, Object> content = (Map<String, Object>) message.get("content");
                Map<String, Object> meta = (Map<String, Object>) message.get("meta");
                // Only content.text is read, so a message without text counts as empty.
                String lastMessage = (String) content.get("text");
                // An empty message leaves the chat marked as virgin
                if(lastMessage!=null&&!lastMessage.equals("")){
                    match.setLastMessage(lastMessage);
                    // meta.timestamp is turned into a long through its string form and used as
                    // milliseconds.
                    match.setLastMessageDate(new DateTime(Long.valueOf(meta.get("timestamp").toString())));
                    match.setVirgin(false);
                    // The match was saved before this answer came, so its stored row is updated too.
                    MatchDatabaseManager.updateLastMessageText(match.getMatchId(), lastMessage);
                    MatchDatabaseManager.updateLastMessageDate(match.getMatchId(), match.getLastMessageDate().getMillis());
                    MatchDatabaseManager.setVirgin(match.getMatchId(), false);
                } else {
                    // Only the in-memory model changes here; the stored row keeps the virgin flag
                    // it was saved with.
                    match.setVirgin(true);
                }
                break; // siamo interessati ad un solo ciclo
            }
        }

        /**
         * Cancellation is ignored, so a failed read leaves the model and the stored row as first
         * built.
         */
        @Override
        public void onCancelled(FirebaseError firebaseError) {

        }
    }
}
