/*
 * Tracks whether the chat partner is present in the room and stores that as a flag on the chat
 * model.
 */
package com.calnodor.android.Listeners.ChatActivityListener;

import com.calnodor.android.Models.ChatModel;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

public class PartnerInsideRoomListener implements ValueEventListener {

	private final ChatModel model;

	public PartnerInsideRoomListener(ChatModel model) {
		this.model = model;
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
		// Present means at least one child under the watched location. A null snapshot, no
		// children or a cancelled listen all count as absent.
		if (dataSnapshot == null || dataSnapshot.getChildrenCount() <= 0)
			model.setPartnerInRoom(false);
		else
			model.setPartnerInRoom(true);
	}

	@Override
	public void onCancelled(FirebaseError firebaseError) {
		model.setPartnerInRoom(false);
	}
}
