/*
 * Feeds a list view with chat messages from a caller-supplied list, picking a row layout by
 * message type and, for text messages, by whether the owner or the partner sent them. The
 * constructor starts a background profile lookup for the owner, which later fills myIcon and
 * refreshes the list so the owner's rows show that picture.
 */
package com.calnodor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Utils.ChatMessage;
import com.calnodor.android.Utils.TextMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

	private final Context context;
	/**
	 * Held by reference, not copied, so add also changes the caller's list; the superclass is
	 * never given this list, which is why getCount, getItem and add are overridden to use it.
	 */
	private final List<ChatMessage> chatMessageList;
	private final String partnerIcon;
	/**
	 * Left package-visible so the lookup task can set it; null means the default picture is drawn.
	 */
	String myIcon;
	final String userId;
	
	public ChatArrayAdapter(Context context, int textViewResourceId, List<ChatMessage> chatMessageList, String partnerIcon) {
		super(context, textViewResourceId);
		this.context = context;
		this.chatMessageList = chatMessageList;
		// Must be assigned before the task starts, because its background step reads this field.
		userId=SettingsDatabaseManager.getOwnerUserId();
		// The lookup runs in the background and sets myIcon when it finishes; until then, or if it
		// fails, the default picture is shown.
		new PersonaProfileProvider(this).execute(new String[] {userId});
		this.partnerIcon = partnerIcon;
	}
	
	
	@Override
	public int getCount() {
		return this.chatMessageList.size();
	}

	@Override
	public void add(ChatMessage message) {
		this.chatMessageList.add(message);
		notifyDataSetChanged();
	}
	
	@Override
	public ChatMessage getItem(int index) {
		return this.chatMessageList.get(index);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// unknown message types keep the recycled view
		View row = convertView;
		ChatMessage message = getItem(position);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// text message
		if(message.getType()==1) {
			
			// A sender id equal to the owner id selects the owner's layout and picture.
			if(((TextMessage) message).getSenderId().equals(userId)){
				row =  inflater.inflate(R.layout.message_me, parent, false);
				ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
				if(myIcon!=null)
					Picasso.with(getContext()).load(myIcon).placeholder(R.drawable.ic_contact_picture).error(R.drawable.ic_contact_picture).into(icon);
				else
					Picasso.with(getContext()).load(R.drawable.ic_contact_picture).into(icon);
			}
			else{
				row = inflater.inflate(R.layout.message_partner, parent, false);
				ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
				Picasso.with(getContext()).load(partnerIcon).placeholder(R.drawable.ic_contact_picture).error(R.drawable.ic_contact_picture).into(icon);
			}
			
		}
		// special message
		else if(message.getType()==2)
			row = inflater.inflate(R.layout.message_special, parent, false);
		// alert message
		else if(message.getType()==3)
			row = inflater.inflate(R.layout.message_alert, parent, false);
		// Hands the finished row back to the message.
		message.setLayout(row);
		return row;
	}


	@Override
	public boolean isEnabled(int position) {
		// special and alert messages are not selectable
		return ((getItem(position).getType()!=2) && (getItem(position).getType()!=3));
	}

}
