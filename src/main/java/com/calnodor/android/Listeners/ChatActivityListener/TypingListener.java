/*
 * Copies the partner's typing flag from the watched value into the chat model.
 */
package com.calnodor.android.Listeners.ChatActivityListener;

import com.calnodor.android.Models.ChatModel;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

public class TypingListener implements ValueEventListener {
	private final ChatModel model;

	public TypingListener(ChatModel model) {
		this.model = model;
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
		// A missing value leaves the last typing state unchanged, and so does cancellation. A
		// present value must be a Boolean for the cast to succeed.
		if (dataSnapshot != null && dataSnapshot.getValue() != null) {
			final boolean typing = (boolean) dataSnapshot.getValue();
			model.setPartnerTyping(typing);
		}
	}

	@Override
	public void onCancelled(FirebaseError firebaseError) {

	}
}
