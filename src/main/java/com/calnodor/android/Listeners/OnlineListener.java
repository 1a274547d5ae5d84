/*
 * Keeps a process-wide list of online user ids. The lazily created singleton acts as a child
 * listener: it appends each child key when the child appears and removes it when the child
 * disappears, and isOnline checks membership.
 */
package com.calnodor.android.Listeners;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class OnlineListener extends Observable implements ChildEventListener {
	/**
	 * Static, so every caller shares one list regardless of instance. A key added twice stays
	 * listed until it is removed twice.
	 */
	private static final List<String> onlineUsers = new ArrayList<>();
	private static OnlineListener instance = null;

	private OnlineListener() {
	} // constructor

	public static synchronized OnlineListener getInstance() {
		if (instance == null) {
			instance = new OnlineListener();
		}
		return instance;
	}

	public static synchronized boolean isOnline(String userId) {
		return onlineUsers.contains(userId);
	}

	@Override
	public void onChildAdded(DataSnapshot dataSnapshot, String s) {
		onlineUsers.add(dataSnapshot.getKey());
	}

	@Override
	public void onChildChanged(DataSnapshot dataSnapshot, String s) {
	}

	@Override
	public void onChildRemoved(DataSnapshot dataSnapshot) {
		onlineUsers.remove(dataSnapshot.getKey());
	}

	@Override
	public void onChildMoved(DataSnapshot dataSnapshot, String s) {

	}

	@Override
	public void onCancelled(FirebaseError firebaseError) {

	}
}
