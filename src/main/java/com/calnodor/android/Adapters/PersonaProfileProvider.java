/*
 * Looks up the chat owner's profile off the UI thread and, if one is found, stores its thumbnail
 * URL in the adapter and redraws the list.
 */
package com.calnodor.android.Adapters;

import android.os.AsyncTask;

import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;

class PersonaProfileProvider extends AsyncTask<String, Void, UserProfileInterface> {

	
	final  ChatArrayAdapter adapter;
	PersonaProfileProvider(ChatArrayAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	protected UserProfileInterface doInBackground(String... params) {
		return	UserProfileProvider.getGhostProfile(adapter.userId);
	}

	@Override
	protected void onPostExecute(UserProfileInterface upi) {
		// A null profile leaves myIcon unset, so the default picture stays.
		if(upi!=null) {
			adapter.myIcon = upi.getUrlThumb();
			adapter.notifyDataSetChanged();
		}
	}

}
