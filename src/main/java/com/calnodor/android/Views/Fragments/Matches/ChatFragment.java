/*
 * Shows one conversation with a match and sends messages into it. onCreateView reads the match id
 * from the arguments and starts a loader. When the match loads, onLoadFinished builds the
 * ChatModel, observes it and gives its adapter to the list, and update() turns the model's event
 * codes into subtitle, typing, blocked and empty-state changes. The helper listener classes in
 * this package hold the fragment and reach its package-private fields, so every one that can run
 * before the load finishes checks chatModel for null. Presence in the room is pushed on load and
 * on resume and removed on pause, and destruction broadcasts how many messages were sent.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnodor.android.Adapters.ChatArrayAdapter;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Loaders.SingleMatchLoader;
import com.calnodor.android.Models.ChatModel;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.MatchListProvider;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.StringManipulator;
import com.calnodor.android.Utils.TextMessage;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.calnodor.android.Views.Activities.UserProfileActivity;
import com.firebase.client.ServerValue;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements LoaderManager.LoaderCallbacks<MatchModel>, Observer {

    /**
     * Package-private, like chatTextEdit, chatModel and typingHandler, because the helper listener
     * classes read and replace them directly.
     */
    ListView listView;
    EditText chatTextEdit;
    /**
     * Stays null until onLoadFinished receives a valid match; any path that can run earlier has to
     * check it.
     */
    ChatModel chatModel = null;
    private ActionBar actionBar;
    private ImageButton sendMessageButton;
    private String userId;
    private ImageView emptyIcon;
    private TextView emptyMessage;
    private View emptyView;
    private TextView hintToHide;
    private String matchId;

    /**
     * The first instance is never executed; it only gives the first keystroke something to cancel
     * before TypingTextWatcher replaces it.
     */
    TypingTimeoutTask typingHandler = new TypingTimeoutTask(this);

    //Number of messages sent, broadcast when the chat is closed
    private int sentMessageCounter = 0;

    private final TextWatcher messageTextWatcher = new TypingTextWatcher(this);

    public ChatFragment(){
    }

    /**
     * The bundle must carry "matchId": onCreateView stores it and the loader reads it again from
     * the same arguments.
     */
    public static ChatFragment getInstance(Bundle bundle){
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.chatfragment_action_bar_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean result;

        switch (menuItem.getItemId()) {

            case R.id.block_chat:
                // Nothing is blocked here; the dialog only asks, and BlockMatchCallback does the
                // work when Yes is pressed.
                new MaterialDialog.Builder(getContext())
                        .title("Block Match")
                        .content("Are you sure you want to block and delete this match?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .callback(new BlockMatchCallback(this))
                        .show();
                result = true;
                break;

            case R.id.user_profile:
                // Before the match has loaded there is no partner, so the item is consumed but
                // opens nothing.
                String partnerId = chatModel == null || chatModel.getPartnerId() == null ?
                        null : chatModel.getPartnerId();
                if (partnerId != null) {
                    Intent profileIntent = new Intent(getActivity(), UserProfileActivity.class);
                    profileIntent.putExtra("userId", partnerId);
                    startActivity(profileIntent);
                }
                result = true;
                break;

            case android.R.id.home:
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment is removed explicitly and the back stack is then popped, so Up
                // leaves this chat even if no back-stack entry holds it.
                transaction.remove(this);
                transaction.commit();
                fragmentManager.popBackStack();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    /**
     * Drops the match from the local database first and then asks the server to mark it BLOCKED.
     * The local deletion happens whatever the request returns, because BlockMatchResponseHandler
     * ignores both outcomes.
     */
    final void blockMatch() {
        //Update database immediately
        MatchDatabaseManager.dropMatch(matchId);

        //Perform webservice call so that the match gets blocked on the server as well
        RequestParams requestParams = new RequestParams();
        requestParams.put("status", "BLOCKED");
        // For a match id "m42" the route is API_URL + "/api/v1/matches/m42/status", sent as a PUT
        // with status=BLOCKED.
        String putChangeStatusRoute = AppConfig.API_URL + "/api/v1/matches/" + matchId + "/status";
        CalnoDor.httpClient.put(getContext(), putChangeStatusRoute, requestParams,
                new BlockMatchResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        //UI references
        sendMessageButton = (ImageButton) rootView.findViewById(R.id.sendbutton);
        listView = (ListView) rootView.findViewById(R.id.listView);
        hintToHide = (TextView) rootView.findViewById(R.id.hintToHide);
        chatTextEdit = (EditText) rootView.findViewById(R.id.chatTextEdit);
        emptyIcon = (ImageView)rootView.findViewById(R.id.icon);
        emptyMessage= (TextView)rootView.findViewById(R.id.mssage);
        emptyView= rootView.findViewById(R.id.empty);

        // Tapping the area around the messages hides the soft keyboard that belongs to the text
        // field.
        rootView.findViewById(R.id.message_container).setOnClickListener(new HideKeyboardClickListener(this));


        //models and initial setup
        userId = SettingsDatabaseManager.getOwnerUserId();
        actionBar = getActivity().getActionBar();
        setHasOptionsMenu(true);

        // Stored now because onLoadFinished uses it for the unread counter and for the failure
        // event, and blockMatch uses it for the route.
        matchId = getArguments().getString("matchId", null);
        // initLoader on the activity's manager reuses an existing loader with id 1 if there is
        // one, and forceLoad then starts a fresh load, so the match is read again each time the
        // view is created.
        getActivity().getSupportLoaderManager().initLoader(1, getArguments(),this).forceLoad();

        return rootView;
    }

    @Override
    public void onDestroy() {

        // Reports how many messages were sent in this session to local receivers; the counter is
        // then reset.
        Intent intent = new Intent("com.calnodor.android.FINISHED_CHATTING");
        intent.putExtra("numberOfMessages", sentMessageCounter);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        sentMessageCounter = 0;
        // The room's listeners and this observer go with the screen.
        if (chatModel != null) {
            // Detaching both keeps the model from calling update() on a destroyed fragment.
            chatModel.removeListeners();
            chatModel.deleteObserver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatTextEdit.addTextChangedListener(messageTextWatcher);
        chatTextEdit.setOnKeyListener(new SendOnKeyListener(this));
        sendMessageButton.setOnClickListener(new SendClickListener(this));
        listView.setOnItemLongClickListener(new CopyMessageLongClickListener(this));
    }

    @Override
    public void onPause() {
        if(chatModel != null){
            // Removes the presence entry pushed in onResume or onLoadFinished, so the partner
            // stops seeing the owner as inside the room while the screen is not visible.
            chatModel.getInsideRoom().removeValue();
            updateLastMessage();
        }
        super.onPause();
    }

    /**
     * Update the last message info in the local database to reflect
     * the last message typed, if there is one.
     */
    private void updateLastMessage(){

        // A null result means nothing was typed in this session, and the stored match info is left
        // unchanged.
        TextMessage lastMessage = chatModel.getLastMessageTyped();

        if (lastMessage != null) {
            // Any message in the chat means the match is no longer virgin, so the empty-state
            // greeting will not be shown again.
            MatchDatabaseManager.setVirgin(matchId, false);
            // The flag is true only when the last message's sender is the owner, for example a
            // sender equal to userId gives true.
            MatchDatabaseManager.setLastMessageMine(matchId,
                    lastMessage.getSenderId().equals(userId));
            MatchDatabaseManager.updateLastMessageDate(matchId, lastMessage.getTimestamp().getMillis());
            MatchDatabaseManager.updateLastMessageText(matchId, lastMessage.getMessageContent());

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the loader has usually not finished, so chatModel is null and
        // onLoadFinished sets the title and presence instead; later resumes do it here.
        if(chatModel != null){
            ((ChatActivity)getActivity()).setTitle(chatModel.getPartnerFirstName());

            //set Inside room to true
            chatModel.getInsideRoom().push().setValue("here");
            // The server removes the entry itself if the connection drops, so a crash or lost
            // network does not leave the owner shown as present.
            chatModel.getInsideRoom().onDisconnect().removeValue();
        }
    }

    private void setChatStateText(Boolean isOnline) {
        // Observer callbacks can arrive after the fragment is detached, when the action bar must
        // not be touched.
        if (isAdded()) {
            if(isOnline)
                actionBar.setSubtitle("online");
            else
                actionBar.setSubtitle("");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is an event code from ChatModel; codes not listed here are ignored.
        switch((Integer)data){
            case ChatModel.PARTNER_IN_ROOM:
                setChatStateText((chatModel.isPartnerInRoom()));
                break;

            case ChatModel.PARTNER_TYPING:
                setTypingStatus(chatModel.getPartnerTyping());
                break;

            case ChatModel.ROOM_STATUS_CHANGED:
                enableOrDisableChat(chatModel.isRoomBlocked());
                break;

            case ChatModel.RECEIVED_MESSAGE:
                hideEmptyState();
                break;
        }
    }

    /**
     * Only a blocked room (true) changes anything: input is disabled, the model's listeners stop,
     * and the title gets a "(Blocked)" suffix. A false status does not re-enable the field.
     */
    private void enableOrDisableChat(boolean status) {

        if(status){
            chatTextEdit.setEnabled(false);
            chatModel.removeListeners();

            if(getActivity() != null)
                ((ChatActivity) getActivity()).setTitle(chatModel.getPartnerFirstName() + " (Blocked)");
        }
    }

    /**
     * When the partner stops typing, the subtitle falls back to "online" or blank, read from
     * getPartnerOnline rather than from the room presence.
     */
    private void setTypingStatus(boolean isTyping){
        if (isAdded()){
            if(isTyping){
                actionBar.setSubtitle("typing...");
            }
            else{
                if (chatModel != null) {
                    setChatStateText(chatModel.getPartnerOnline());
                }
            }
        }
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "copied message".
     */
    final void copyMessage(String selectedMessage) {
        ClipboardManager clipboard =(ClipboardManager) getActivity().getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copied message", selectedMessage);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public Loader<MatchModel> onCreateLoader(int i, Bundle bundle) {
        // The loader gets the application context, so it does not keep a reference to the
        // activity.
        return new SingleMatchLoader(getActivity().getApplicationContext(),
                bundle.getString("matchId"));
    }

    @Override
    public void onLoadFinished(Loader<MatchModel> loader, MatchModel matchModel) {
        // A null or invalid match leads to the else branch, which logs the match id and returns to
        // the parent screen.
        if(matchModel != null && matchModel.isValid()){
            // The adapter starts empty and uses the partner's thumbnail for the chat bubbles;
            // messages arrive through ChatModel.
            ChatArrayAdapter chatArrayAdapter = new ChatArrayAdapter(getActivity(),
                    R.layout.item_chat_bubble, new ArrayList<>(),
                    matchModel.getPartnerModel().getUrlThumb());

            // The model is only observed once it exists, so no update() call can reach this
            // fragment before chatModel is set.
            chatModel = new ChatModel(matchModel, chatArrayAdapter);
            chatModel.addObserver(this);

            //Set the unread messages to zero.
            MatchListProvider.setMatchUnreadCounter(matchId, 0);

            listView.setAdapter(chatModel.getChatArrayAdapter());
            // Always-scroll transcript mode plus selecting the last index keeps the newest message
            // in view, for example index 9 of 10 messages.
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setSelection(chatModel.getChatArrayAdapter().getCount() - 1);

            //Set Title
            ((ChatActivity)getActivity()).setTitle(chatModel.getPartnerFirstName());

            //set Inside room to true
            chatModel.getInsideRoom().push().setValue("here");
            // Same presence setup as onResume, needed here because the first onResume ran before
            // chatModel existed.
            chatModel.getInsideRoom().onDisconnect().removeValue();

            // scroll the ListView to the last added element
            chatModel.getChatArrayAdapter().registerDataSetObserver(new ScrollToBottomObserver(this));

            //Update the partner profile if it was modified on the server
            String partnerId = matchModel.getPartnerModel().getUserId();
            // For a partner id "u7" this asks API_URL + "/api/v1/users/u7/modifiedat";
            // ProfileSyncHandler compares the answer with the stored timestamp.
            String getModifiedRoute = AppConfig.API_URL + "/api/v1/users/" + partnerId + "/modifiedat";
            CalnoDor.httpClient.get(getActivity().getApplicationContext(), getModifiedRoute,
                    AppConfig.HTTP_HEADERS, null, new ProfileSyncHandler(this, partnerId));

            //Check if is virgin
            if(chatModel.getMatchModel().isVirgin() && chatModel.getChatArrayAdapter().getCount() == 0){
                listView.setEmptyView(emptyView);
                emptyView.setVisibility(View.VISIBLE);
                hintToHide.setVisibility(View.VISIBLE);
                UserProfileInterface partnerModel=chatModel.getMatchModel().getPartnerModel();
                Picasso.with(getContext())
                        .load(partnerModel.getUrlThumb())
                        .placeholder(R.drawable.background)
                        .error(R.drawable.background)
                        .into(emptyIcon);

                emptyMessage.setText("Hi! I'm " +partnerModel.getUserFirstName()
                        + " and I'm learning "+ StringManipulator.convertToNiceString(partnerModel.getUserLLanguages()));
            }
        }
        else{
            // Failure path: the event carries the match id; the activity is finished and the
            // parent screen is reopened with "openInMatches" set.
            Map<String,String> errorParams=new HashMap<String, String>();
            errorParams.put("match", matchId);
            FlurryAgent.logEvent("env.match.ehmadiocan",errorParams);
            getActivity().finish();
            Intent upIntent = NavUtils.getParentActivityIntent(getActivity());
            // CLEAR_TOP with SINGLE_TOP brings back an existing parent instance instead of
            // stacking a new one.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            upIntent.putExtra("openInMatches", true);
            NavUtils.navigateUpTo(getActivity(), upIntent);

        }
    }

    /**
     * Safe to call repeatedly; views that are already hidden stay as they are.
     */
    public void hideEmptyState(){
        if(emptyView.getVisibility()==View.VISIBLE)
            emptyView.setVisibility(View.GONE);

        if(hintToHide.getVisibility()==View.VISIBLE)
            hintToHide.setVisibility(View.GONE);

    }

    @Override
    public void onLoaderReset(Loader<MatchModel> loader) {

    }

    /**
     * Sends one message unless the room is blocked; a blocked room sends nothing and does not
     * count toward sentMessageCounter. The message holds meta (sender, receiver, unread flag,
     * timestamp) and content (text), and a notification follows only when the partner is not in
     * the room.
     */
    final void addFireBaseChatChild(String text) {

        if(!chatModel.isRoomBlocked()) {

            Map<String, Object> newMessage = new HashMap<>();
            Map<String, Object> metaContent = new HashMap<>();
            Map<String, String> messageContent = new HashMap<>();

            metaContent.put("senderId", userId);
            metaContent.put("receiverId", chatModel.getPartnerId());
            metaContent.put("isRead", false);
            // ServerValue.TIMESTAMP is a placeholder that the Firebase server replaces with its
            // own time when it writes, so message order does not depend on device clocks.
            metaContent.put("timestamp", ServerValue.TIMESTAMP);
            messageContent.put("text", text);

            newMessage.put("meta", metaContent);
            newMessage.put("content", messageContent);

            chatModel.pushMessage(newMessage);

            //Flurry event: the user has just sent a message.
            Map<String, String> conversationParams = new HashMap<>();
            conversationParams.put("senderId", userId);
            conversationParams.put("receiverId", chatModel.getPartnerId());
            conversationParams.put("roomId", chatModel.getRoomId());
            FlurryAgent.logEvent("env.conversations.chat.msg", conversationParams);

            // Counted only after the push, and broadcast in onDestroy.
            sentMessageCounter++;

            //If the receiver is not in the chat room, push a notification event
            if (!chatModel.isPartnerInRoom()) {

                //Setup the notification object
                Map<String, Object> messageNotificationContent = new HashMap<>();
                messageNotificationContent.put("sender", userId);
                Map<String, String> messageNotificationContentExtra = new HashMap<>();
                messageNotificationContentExtra.put("message", text);
                messageNotificationContentExtra.put("yesPageId", chatModel.getRoomId());
                messageNotificationContent.put("content", messageNotificationContentExtra);

                //Send message to the receiver
                chatModel.pushChatNotification(messageNotificationContent);
                sendNotificationToPartner(text);
            }
        }
    }

    /**
     * Posts a JSON body of the form {"receiverId": partner, "data": {"sender": owner, "content":
     * {"message": text, "yesPageId": roomId}}} to the room-message event route. A JSONException
     * skips the request entirely, and the reply is ignored by SendEventResponseHandler.
     */
    private void sendNotificationToPartner(String text) {
        JSONObject serverNotificationContentObject = new JSONObject();
        JSONObject serverNotificationObject = new JSONObject();

        //Add post params
        try {
            serverNotificationContentObject.put("sender", userId);
            JSONObject contentObject = new JSONObject();
            contentObject.put("message", text);
            contentObject.put("yesPageId", chatModel.getRoomId());
            serverNotificationContentObject.put("content", contentObject);
            serverNotificationObject.put("receiverId",
                    chatModel.getPartnerId());
            serverNotificationObject.put("data",
                    serverNotificationContentObject);

            StringEntity entity = null;
            try {
                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // expected to run.
                entity = new StringEntity(serverNotificationObject.toString(), "UTF-8");
                entity.setContentType("application/json;charset=UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String messageNotificationRoute = AppConfig.API_URL + "/api/v1/events/rooms/message";
            CalnoDor.httpClient.post(getActivity().getApplicationContext(), messageNotificationRoute,
                    AppConfig.HTTP_HEADERS, entity, "application/json",
                    new SendEventResponseHandler(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
