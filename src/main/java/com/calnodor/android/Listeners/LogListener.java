/*
 * Turns activity log entries into RequestLog and AcceptLog objects for a list adapter. It hides
 * entries that involve the current user or a blacklisted user, and any whose user has no first
 * name. Each created log is observed by this listener. When a log notifies, update stops observing
 * it and passes it on to the adapter, which the constructor registered as an observer.
 */
package com.calnodor.android.Listeners;

import com.calnodor.android.Adapters.LogListAdapter;
import com.calnodor.android.Utils.Logs.AcceptLog;
import com.calnodor.android.Utils.Logs.Log;
import com.calnodor.android.Utils.Logs.RequestLog;
import com.calnodor.android.Utils.Logs.SignupLog;
import com.calnodor.android.Utils.User;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class LogListener extends Observable implements ChildEventListener, Observer {
	private ArrayList<String> blackList = new ArrayList<>();
	private final String myUserId;

	/**
	 * The blacklist argument replaces the field's empty default and may be null, in which case no
	 * user is filtered out.
	 */
	public LogListener(LogListAdapter logListAdapter, String userId, ArrayList<String> blackList) {
		addObserver(logListAdapter);
		myUserId = userId;
		this.blackList = blackList;
	}


	@Override
	public void onChildAdded(DataSnapshot dataSnapshot, String s) {
		Map<String, Object> log = (Map<String, Object>) dataSnapshot.getValue();
		Map<String, Object> meta = (Map<String, Object>) log.get("meta");
		Map content = (Map) log.get("content");

		final String type = meta.get("type").toString();
		Date date = new Date(Long.valueOf(meta.get("timestamp").toString()));

		// Only "request" and "accepted" types produce a log; any other type returns without doing
		// anything.
		switch (type) {
			case "request":
				final Map<String, Object> requester = (Map<String, Object>) content.get("requester");
				// Requests made by the current user are not shown.
				if (!requester.get("id").toString().equals(myUserId)) {
					final String lang = content.get("lang").toString();
					RequestLog logLog = new RequestLog(date, lang);
					logLog.addObserver(this);
					User user = getUser(requester);
					// If the first name is empty or the requester is blacklisted, the log is left
					// without a requester.
					if (!user.getFirstName().equals("") && (blackList == null || !blackList.contains(user.getUserId())))
						logLog.setRequester(user);
				}
				break;
			case "accepted":
				final String lang = content.get("lang").toString();
				final Map<String, Object> accepter = (Map<String, Object>) content.get("accepter");
				final Map<String, Object> requester1 = (Map<String, Object>) content.get("requester");
				// Accept entries are skipped when the current user is either party. Below, they
				// are also skipped when either party has no first name or is blacklisted.
				if (!requester1.get("id").toString().equals(myUserId) && !accepter.get("id").toString().equals(myUserId)) {
					AcceptLog logLog = new AcceptLog(date, lang);
					logLog.addObserver(this);
					User user1 = getUser(accepter);
					User user2 = getUser(requester1);
					if (!user1.getFirstName().equals("") && !user2.getFirstName().equals("") && (blackList == null || !(blackList.contains(user1.getUserId()) || (blackList.contains(user2.getUserId()))))) {
						logLog.setRequester(user2);
						logLog.setAccepter(user1);
					}
				}
				break;
			default:
				return;
		}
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

	/**
	 * Reads id, then the optional profile with its primaryK, firstName and the img.me thumb and
	 * small URLs, defaulting each missing text field to an empty string. An empty firstName is
	 * what onChildAdded uses to skip an entry.
	 */
	User getUser(Map<String, Object> map) {
		String primaryK = "";
		String firstName = "";
		String thumbImageUrl = "";
		String smallImageUrl = "";
		String userId = map.get("id").toString();
		Map<String, Object> user = (Map<String, Object>) map.get("profile");
		if (user != null) {
			if (user.containsKey("primaryK"))
				primaryK = user.get("primaryK").toString();
			if (user.get("firstName") != null)
				firstName = user.get("firstName").toString();
			Map images = (Map) user.get("img");
			if (images != null) {
				Map me = (Map) images.get("me");
				if (me.get("thumb") != null)
					thumbImageUrl = me.get("thumb").toString();
				if (me.get("small") != null)
					smallImageUrl = me.get("small").toString();
			}
		}
		return new User(userId, firstName, thumbImageUrl, smallImageUrl, primaryK);
	}

	@Override
	public void update(java.util.Observable observable, Object o) {
		// Detaching here means a log is forwarded only on its first notification to this listener.
		Log log = (Log) observable;
		// 1 = accepted, 2 = request, 3 = signup
		if (log.getType() == 1)
			((AcceptLog) log).deleteObserver(this);
		else if (log.getType() == 2)
			((RequestLog) log).deleteObserver(this);
		else if (log.getType() == 3)
			((SignupLog) log).deleteObserver(this);

		// setChanged is required because java.util.Observable only notifies observers while its
		// changed flag is set.
		setChanged();
		notifyObservers(log);
	}
}
