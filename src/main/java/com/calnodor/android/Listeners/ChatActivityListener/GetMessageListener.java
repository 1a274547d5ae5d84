/*
 * Builds the chat transcript from message entries as they arrive. Each added child is read as a
 * map whose meta holds timestamp and senderId and whose content holds text, and it becomes a
 * TextMessage on the ChatModel. The model's aux date remembers the previous message's time so a
 * date separator can be added to the chat adapter when the day changes.
 */
package com.calnodor.android.Listeners.ChatActivityListener;

import com.calnodor.android.Models.ChatModel;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Utils.DateSeparator;
import com.calnodor.android.Utils.TextMessage;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class GetMessageListener implements ChildEventListener {
	private final ChatModel model;


	public GetMessageListener(ChatModel model) {
		this.model = model;
	}

	@Override
	public void onChildAdded(DataSnapshot dataSnapshot, String s) {
		final Map<String, Object> message = (Map<String, Object>) dataSnapshot.getValue();
		final Map<String, Object> meta = (Map<String, Object>) message.get("meta");
		final Map<String, Object> content = (Map<String, Object>) message.get("content");

		DateTime fromFirebase = new DateTime(Long.valueOf(meta.get("timestamp").toString()));

		// The first message always gets a separator. After that, days are compared on the date
		// part only, in the default time zone: a message at 23:50 followed by one at 00:10 the
		// next day adds a separator, while two messages on the same day do not.
		if (model.getAuxDate() == null) {
			model.setAuxDate(fromFirebase);
			model.getChatArrayAdapter().add(new DateSeparator(fromFirebase));
		} else if (DateTimeComparator.getDateOnlyInstance().compare(new DateTime(model.getAuxDate()), new DateTime(fromFirebase)) < 0) {
			model.getChatArrayAdapter().add(new DateSeparator(fromFirebase));
			model.setAuxDate(fromFirebase);
		} else {
			model.setAuxDate(fromFirebase);
		}
		model.addNewMessage(new TextMessage(meta.get("senderId").toString(), content.get("text").toString(), fromFirebase));
		final MatchModel matchModel = model.getMatchModel();
		// Each added message overwrites these fields, so the match keeps whichever message was
		// delivered last.
		matchModel.setLastMessageDate(fromFirebase);
		matchModel.setLastMessage(content.get("text").toString());
	}

	@Override
	public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
}
