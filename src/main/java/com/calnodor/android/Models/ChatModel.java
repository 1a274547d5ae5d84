/*
 * Holds the live state of one chat room between the device owner and a matched partner, built from
 * a MatchModel and a ChatArrayAdapter. The constructor builds Firebase references from the room
 * id, the owner id and the partner id. It attaches listeners to the partner's typing, global
 * online and in-room nodes, to the room's messages and to its meta node, and gives each listener
 * object this model. Observers registered through Observable receive one of the integer constants
 * saying what changed. The listeners stay attached until removeListeners runs.
 */
package com.calnodor.android.Models;

import com.calnodor.android.Adapters.ChatArrayAdapter;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Listeners.ChatActivityListener.GetMessageListener;
import com.calnodor.android.Listeners.ChatActivityListener.PartnerInsideRoomListener;
import com.calnodor.android.Listeners.ChatActivityListener.PartnerOnlineListener;
import com.calnodor.android.Listeners.ChatActivityListener.TypingListener;
import com.calnodor.android.Utils.TextMessage;
import com.calnodor.android.Utils.AppConfig;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.Map;
import java.util.Observable;

import org.joda.time.DateTime;

public class ChatModel extends Observable {

    /* Identifiers for Observer */
    public static final int PARTNER_IN_ROOM = 1;
    /**
     * Each constant is passed as the notifyObservers argument, so an observer tells events apart
     * by comparing that argument with these values, for example ROOM_STATUS_CHANGED after a meta
     * child is added or changed.
     */
    public static final int PARTNER_TYPING = 2;
    public static final int ROOM_STATUS_CHANGED = 27;
    public static final int RECEIVED_MESSAGE = 666;

    /**
     * Supplied by the caller; addNewMessage appends each message it receives to this adapter.
     */
    private final ChatArrayAdapter chatArrayAdapter;

    /* Message the user typed previously */
    private TextMessage lastMessageTyped;

    /* Match model and Room identifier */
    private String roomId;
    /**
     * Read once in the constructor for the room id and partner profile, so later changes to its
     * room id do not move the Firebase paths already built.
     */
    private final MatchModel matchModel;

    /* Partner Data */
    private final UserProfileInterface partnerProfile;
    private DateTime auxDate;

    /* User Partner status flags */

    private boolean isUserTyping = false;
    private boolean partnerOnline = false;
    private boolean partnerInRoom = false;
    private boolean isPartnerTyping = false;

    /* Firebase References */
    private final Firebase insideRoom;
    private Firebase partnerInsideRoom;
    private Firebase online;
    private final Firebase chatNotifications;
    private final Firebase typing;
    private Firebase partnerTyping;
    private final Firebase messages;
    private final Firebase meta;
    /**
     * Kept in a field so removeListeners can detach the exact anonymous instance attached to meta.
     */
    private ChildEventListener metaListener;
    /* Listeners */
    private ValueEventListener partnerInsideRoomListener;
    private TypingListener typingListener;
    private GetMessageListener MessageList;
    private PartnerOnlineListener partnerOnlineListener;
    /**
     * Starts false and is overwritten by each meta child callback; read through isRoomBlocked().
     */
    Boolean isRoomBlocked = false;

    public ChatModel(MatchModel model, ChatArrayAdapter adapter){

        // The owner id is the last segment of the owner's own in-room and typing paths; the
        // partner paths use the partner profile's id instead.
        String ownerId = SettingsDatabaseManager.getOwnerUserId();
        matchModel = model;
        partnerProfile = matchModel.getPartnerModel();
        roomId = matchModel.getRoomId();
        chatArrayAdapter = adapter;

        /* Current user related firebase references */
        insideRoom = new Firebase(AppConfig.FIREBASE_URL)
                .child("groups")
                .child("yes")
                .child(roomId)
                .child("online")
                .child(ownerId);

        /* Partner related firebase references */
        partnerInsideRoom = new Firebase(AppConfig.FIREBASE_URL)
                .child("groups")
                .child("yes")
                .child(roomId)
                .child("online")
                .child(partnerProfile.getUserId());

        // Not scoped to the room: this is the partner's global online node, watched by
        // partnerOnlineListener.
        online = new Firebase(AppConfig.FIREBASE_URL)
                .child("groups")
                .child("online")
                .child(partnerProfile.getUserId());

        // Notifications go under the partner's user node, not the owner's, so pushChatNotification
        // addresses the partner.
        chatNotifications = new Firebase(AppConfig.FIREBASE_URL)
                .child("groups")
                .child("users")
                .child(partnerProfile.getUserId())
                .child("notifications")
                .child("yes_message");

        /* Typing status firebase references */
        typing = new Firebase(AppConfig.FIREBASE_URL)
                .child("groups")
                .child("yes")
                .child(roomId)
                .child("typing")
                .child(ownerId);

        partnerTyping = new Firebase(AppConfig.FIREBASE_URL)
                .child("groups")
                .child("yes")
                .child(roomId)
                .child("typing")
                .child(partnerProfile.getUserId());

          /* Chat Room meta-data Firebase references */
        meta = new Firebase(AppConfig.FIREBASE_URL)
                .child("chats")
                .child(roomId)
                .child("meta");
        // The listener is assigned to the field inside the call so the same instance can be
        // removed later.
        meta.addChildEventListener(metaListener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot snapshot, String s) {
                        // A null value counts as "ACTIVE", and only an exact "BLOCKED" string sets
                        // the flag, so any other value leaves the room unblocked. Every child of
                        // meta runs this, so the last child added or changed decides the flag.
                        String dataStatus = snapshot.getValue() != null ? snapshot.getValue().toString() : "ACTIVE";
                        isRoomBlocked = dataStatus.equals("BLOCKED");
                        // Observable only notifies when its changed flag is set, and
                        // notifyObservers clears it, so setChanged must come before every
                        // notification.
                        setChanged();
                        notifyObservers(ROOM_STATUS_CHANGED);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String s) {
                        String dataStatus = snapshot.getValue() != null ? snapshot.getValue().toString() : "ACTIVE";
                        isRoomBlocked = dataStatus.equals("BLOCKED");
                        setChanged();
                        notifyObservers(ROOM_STATUS_CHANGED);
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });

        // The room's message list: pushMessage writes new entries here, and the GetMessageListener
        // attached below receives its child events.
        messages = new Firebase(AppConfig.FIREBASE_URL).child("chats")
                .child(roomId)
                .child("messages");


        /* Create listener objects */
        partnerInsideRoomListener = new PartnerInsideRoomListener(this);
        // Kept in fields so removeListeners can detach these same instances.
        typingListener = new TypingListener(this);
        MessageList = new GetMessageListener(this);
        partnerOnlineListener = new PartnerOnlineListener(this);

        /* Links Listeners to Firebase references */
        partnerTyping.addValueEventListener(typingListener);
        online.addValueEventListener(partnerOnlineListener);
        partnerInsideRoom.addValueEventListener(partnerInsideRoomListener);
        messages.addChildEventListener(MessageList);
    }

    /* Getters */

    public TextMessage getLastMessageTyped() {
        return lastMessageTyped;
    }

    public MatchModel getMatchModel() {
        return matchModel;
    }

    public ChatArrayAdapter getChatArrayAdapter() {
        return chatArrayAdapter;
    }

    /**
     * Writes the owner's typing node in this room; the partner's typing node is the one watched by
     * typingListener.
     */
    public void setTypingFirebase(Boolean mode){
        typing.setValue(mode);
    }

    public boolean isPartnerInRoom() {
        return partnerInRoom;
    }

    public String getPartnerId() {
        return partnerProfile.getUserId();
    }

    public boolean isUserTyping() {
        return isUserTyping;
    }

    public void setUserTyping(boolean isUserTyping) {
        this.isUserTyping = isUserTyping;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPartnerFirstName() {
        return partnerProfile.getUserFirstName();
    }

    public DateTime getAuxDate() {
        return auxDate;
    }

    public void setAuxDate(DateTime auxDate) {
        this.auxDate = auxDate;
    }

    /**
     * No listener is attached to insideRoom here; callers get the reference and use it directly.
     */
    public Firebase getInsideRoom() {
        return insideRoom;
    }

    public boolean getPartnerTyping() {
        return isPartnerTyping;
    }

    /* Updates typing status and notifies Observer */
    public void setPartnerTyping(boolean isPartnerTyping) {
        // The flag is stored before observers hear PARTNER_TYPING, so getPartnerTyping already
        // returns the new value inside their callback.
        this.isPartnerTyping = isPartnerTyping;
        setChanged();
        notifyObservers(PARTNER_TYPING);
    }

    public boolean getPartnerOnline() {
        return partnerOnline;
    }

    /**
     * Stores the flag without notifying observers; read it with getPartnerOnline.
     */
    public void setPartnerOnline(boolean partnerOnline) {
        this.partnerOnline = partnerOnline;
    }

    /**
     * status is unboxed into the primitive field, so a null argument throws NullPointerException.
     */
    public void setPartnerInRoom(Boolean status){
        partnerInRoom = status;
        setChanged();
        notifyObservers(PARTNER_IN_ROOM);
    }

    /**
     * The message is recorded and appended to the adapter before observers hear RECEIVED_MESSAGE,
     * so getLastMessageTyped returns it inside their callback.
     */
    public void addNewMessage(TextMessage message){
        lastMessageTyped = message;
        chatArrayAdapter.add(message);
        setChanged();
        notifyObservers(RECEIVED_MESSAGE);
    }

    public void pushMessage(Map<String, Object> newMessage) {
        if (messages != null) {
            // push() creates a new child under a generated key, so each message is kept as its own
            // entry rather than replacing an earlier one.
            messages.push().setValue(newMessage);
        }
    }

    /**
     * Same push pattern, under the partner's notification node.
     */
    public void pushChatNotification(Map<String, Object> newNotification) {
        if (chatNotifications != null) {
            chatNotifications.push().setValue(newNotification);
        }
    }

    /**
     * Detaches the five listeners the constructor attached, using the same instances held in the
     * fields.
     */
    public void removeListeners() {
        // Listeners cleanup
        partnerTyping.removeEventListener(typingListener);
        online.removeEventListener(partnerOnlineListener);
        partnerInsideRoom.removeEventListener(partnerInsideRoomListener);
        messages.removeEventListener(MessageList);
        meta.removeEventListener(metaListener);
    }

    /**
     * Never null here: the field starts false and is only assigned results of equals.
     */
    public Boolean isRoomBlocked(){
        return isRoomBlocked;
    }
}
