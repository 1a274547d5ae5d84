/*
 * Backs a chat match list with its own synchronized list of MatchModel entries, kept sorted so the
 * newest last message comes first. add and addList append, re-sort and then notify the view, and
 * getCount and getItem read that list, so ArrayAdapter's own storage is not used. getView fills a
 * recycled or new match_list_item row with an avatar, a shortened name, a first-language flag, the
 * last message with a relative date, and an unread badge. Apart from the constructor, every public
 * method is synchronized on the adapter.
 */
package com.calnodor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.ReadableInstant;

public class MatchListAdapter extends ArrayAdapter<MatchModel> {

    /**
     * Holds the rows the adapter shows; the synchronizedList wrapper locks the list itself on
     * single calls, on top of the adapter lock taken by the methods here.
     */
    private final List<MatchModel> contactList = Collections.synchronizedList(new ArrayList<MatchModel>());

    /**
     * Fixed when the adapter is built, so getView counts message ages in days from that moment,
     * not from when a row is drawn.
     */
    private final ReadableInstant today = new DateTime();

    public MatchListAdapter(Context context) {
        super(context, R.layout.match_list_item);
    }

    public synchronized void add(MatchModel match) {

        // Entries failing isValid are dropped without a refresh.
        if (match.isValid()) {
            contactList.add(match);
            orderListByLastMessage();

            notifyDataSetChanged();
        }

    }

    public synchronized void addList(Collection<MatchModel> matchModels) {

        // Unlike add, entries here are not filtered through isValid; the whole batch is appended
        // and then sorted once.
        contactList.addAll(matchModels);
        orderListByLastMessage();

        notifyDataSetChanged();
    }

    @Override
    public synchronized void clear() {
        contactList.clear();
    }

    private synchronized void orderListByLastMessage() {
        // The sort also holds the list's own lock, so it runs as one step against any code that
        // synchronizes on contactList.
        synchronized (contactList) {
            // newest last message first
            Collections.sort(contactList, new Comparator<MatchModel>() {
                public int compare(MatchModel firstElem, MatchModel secondElem) {

                    // The arguments are swapped to give descending order: a match whose last
                    // message is newer compares as smaller and so comes first.
                    return secondElem.getLastMessageDate().compareTo(firstElem.getLastMessageDate());
                }
            });
        }
    }

    @Override
    public synchronized int getCount() {
        return contactList.size();
    }

    @Override
    public synchronized MatchModel getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so a new one is inflated; otherwise
        // the old row's views are overwritten below.
        if ( null == convertView ) {
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater)getContext().getSystemService(inflater);
            convertView = li.inflate(R.layout.match_list_item, parent, false);
        }

        final MatchModel match = getItem(position);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.matchListNameTxt);
        ImageView userImg = (ImageView) convertView.findViewById(R.id.matchListAvatarImg);
        ImageView flagImg = (ImageView) convertView.findViewById(R.id.matchListFlag);
        TextView lastMsgTxt = (TextView) convertView.findViewById(R.id.matchListLastMsgTxt);
        TextView dateTxt = (TextView) convertView.findViewById(R.id.matchListLastDateTxt);
        TextView unreadTxt = (TextView) convertView.findViewById(R.id.unread_messages);

        UserProfileInterface userModel = match.getPartnerModel();
        if (null != userModel && userModel.isValid()) {
            if (userModel.getUrlSmall() != null) {
                Picasso.with(getContext()).load(userModel.getUrlSmall()).placeholder(R.drawable.ic_user_placeholder).into(userImg);
            } else {
                userImg.setImageResource(R.drawable.ic_user_placeholder);
            }
            String utxt = userModel.getUserFirstName();

            // Names of up to 18 characters are shown whole; longer ones keep 17 characters plus an
            // ellipsis, so a 25-character name becomes 20 characters.
            if (utxt.length() < 19) {
                nameTxt.setText(utxt);
            } else {
                nameTxt.setText(utxt.substring(0, 17) + "...");
            }
        } else {
            userImg.setImageResource(R.drawable.ic_user_placeholder);
            nameTxt.setText("Unknown");
        }

        // Only the first language picks the flag, and the flag is cleared when that list has no
        // entries.
        List<String> langList = null != userModel ? userModel.getUserKLanguages() : null;
        if (null != langList && langList.size() > 0) {
            Picasso.with(getContext()).load(AppConfig.LANGUAGE_RESOURCE_MAP.get(langList.get(0))).into(flagImg);
        } else {
            flagImg.setImageDrawable(null);
        }

        String lastMsg = match.getLastMessage();
        // Recycled rows keep their last date, so a row without one starts empty.
        dateTxt.setText("");

        if (lastMsg != null && !lastMsg.isEmpty()) {
            lastMsgTxt.setText(lastMsg);
            if (match.getLastMessageDate() != null) {
                // Counts whole days between the message and the adapter's creation time: a message
                // 30 hours older than that gives 1 and shows Yesterday, while a date after it
                // gives a negative count and falls to the full date format.
                int daysAgo = Days.daysBetween(new DateTime(match.getLastMessageDate()), today).getDays();
                switch (daysAgo) {

                    case 0:
                        dateTxt.setText(match.getLastMessageDate().toString(CalnoDor.CShhmmformatter));
                        break;

                    case 1:
                        dateTxt.setText("Yesterday");
                        break;

                    case 2:
                        dateTxt.setText("Two days ago");
                        break;

                    default:
                        dateTxt.setText(match.getLastMessageDate().toString(CalnoDor.CSddMMyyyyformatter));
                        break;
                }
            }
        } else {
            // With no last message, a fixed prompt replaces the text and the date stays empty.
            lastMsgTxt.setText("Hi! Let's chat");

        }

        if (match.getUnreadCounter() == 0) {
            unreadTxt.setVisibility(View.GONE);
        } else {
            // Counts of 1 to 9 are shown as digits, and above 9 the badge shows an asterisk, so 12
            // unread messages display as *.
            if (match.getUnreadCounter() > 0 && match.getUnreadCounter() <= 9) {
                unreadTxt.setText(String.valueOf(match.getUnreadCounter()));
                unreadTxt.setVisibility(View.VISIBLE);
            } else {
                if (match.getUnreadCounter() > 9) {
                    unreadTxt.setText("*");
                    unreadTxt.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Unlike clear, this also notifies the view so the emptied list is redrawn.
     */
    public synchronized void reset() {
        contactList.clear();
        notifyDataSetChanged();
    }

    public synchronized void removeMatch(MatchModel match) {
        // Removes the first entry equal to match, as List.remove(Object) does; the rest keep their
        // places, so the list stays sorted.
        contactList.remove(match);
        notifyDataSetChanged();
    }
}
