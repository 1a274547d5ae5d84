/*
 * Mirrors the partner's online status into the chat model.
 */
package com.calnodor.android.Listeners.ChatActivityListener;

import com.calnodor.android.Models.ChatModel;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

public class PartnerOnlineListener implements ValueEventListener {
	private final ChatModel model;

	public PartnerOnlineListener(ChatModel model) {
		this.model = model;
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
		// Any non-null value counts as online, whatever its content. A missing value, or a
		// cancelled listen, sets the partner offline.
		if (dataSnapshot == null || dataSnapshot.getValue() == null)
			model.setPartnerOnline(false);
		else
			model.setPartnerOnline(true);
	}

	@Override
	public void onCancelled(FirebaseError firebaseError) {
		model.setPartnerOnline(false);
	}
}
