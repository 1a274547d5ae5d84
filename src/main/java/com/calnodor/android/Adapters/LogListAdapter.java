/*
 * Shows a feed of Log entries as flippable list tiles, newest first. Entries arrive through add or
 * the Observer update callback into a static list that getCount, getItem and getView all read, and
 * each add re-sorts the list and redraws it. getView binds a recycled row through its ViewHolder
 * according to the log type: type 1 shows two faces and one language, type 2 shows one requester
 * with up to two "Speak" buttons. Tapping a row flips it to its secondary side and flips the
 * previously open row back, while the buttons show a progress bar and broadcast a local start-chat
 * intent through makeDoubleRequest. hideColoredBar clears both the shown progress bar and the open
 * tile.
 */
package com.calnodor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.Logs.AcceptLog;
import com.calnodor.android.Utils.Logs.Log;
import com.calnodor.android.Utils.Logs.RequestLog;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class LogListAdapter extends ArrayAdapter<Log> implements Observer {

    /**
     * Holder of the row currently flipped to its secondary side, or null; the row click listeners
     * flip this one back before opening another, so tapping a new row closes the previous one.
     */
    ViewHolder oldClickedTile = null;
    /**
     * Holder whose progress bar a Speak button made visible; hideColoredBar hides that bar and
     * clears the reference.
     */
    ViewHolder spinningColoredBar;

    /**
     * Static, so every adapter instance reads and appends to the same list, and its entries
     * outlive any single adapter.
     */
    static final List<Log> logList = new ArrayList<>();

    /**
     * Indicator bitmaps are decoded once in the constructor and reused by every row: orange for
     * type 1 tiles, blue for type 2 tiles.
     */
    private final Bitmap orange;
    private final Bitmap blue;

    public LogListAdapter(Context context) {
        super(context, R.layout.list_item_log);
        orange = BitmapFactory.decodeResource(context.getResources(), R.drawable.tile_indicator_orange);
        blue = BitmapFactory.decodeResource(context.getResources(), R.drawable.tile_indicator_blue);
    }

    /**
     * Stores into logList instead of the ArrayAdapter's own storage, which is why getCount and
     * getItem are overridden to read logList; sorting before notifyDataSetChanged means the list
     * redraws already in order.
     */
    @Override
    public void add (Log log) {
        logList.add(log);
        sortList();
        notifyDataSetChanged();
    }

    // Newest entries first
    private void sortList() {
        // Descending order, because rhs is compared to lhs: of two entries with timestamps 5 and
        // 9, the one with 9 comes first. Collections.sort is stable, so entries with equal
        // timestamps keep the order in which they were added.
        Collections.sort(logList, new Comparator<Log>() {
            @Override
            public int compare(Log lhs, Log rhs) {
                return rhs.getTimestamp().compareTo(lhs.getTimestamp());
            }
        });
    }

    @Override
    public int getCount() {
        return logList.size();
    }

    @Override
    public Log getItem(int position) {
        return logList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final Context context = getContext();
        // A new row inflates the layout once and caches each child view in a ViewHolder stored as
        // the view's tag; a recycled row reuses that holder, so each branch below must set every
        // view it relies on, whatever the previous log left there.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_log, parent, false);

            holder = new ViewHolder();
            holder.userIcon = (ImageView) convertView.findViewById(R.id.speakingImage);
            holder.matchLanguageFlag = (ImageView) convertView.findViewById(R.id.motherTongueFlag);

            holder.facesLayout = (RelativeLayout) convertView.findViewById(R.id.twoFaces);
            holder.user1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.user2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.userflag = (ImageView) convertView.findViewById(R.id.speakingFlag);

            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.smallProfileContainer);
            holder.indicatorIcon = (ImageView) convertView.findViewById(R.id.indicatorIcon);

            holder.username = (TextView) convertView.findViewById(R.id.smallProfileTitle);
            holder.undertext = (TextView) convertView.findViewById(R.id.smallProfileTagline);
            holder.upperseparator = convertView.findViewById(R.id.upperSeparator);

            holder.rightFlag = (ImageView) convertView.findViewById(R.id.rightFlag);

            holder.mainTile = (RelativeLayout) convertView.findViewById(R.id.tileMainContainer);
            holder.secondaryTile = (RelativeLayout) convertView.findViewById(R.id.tileSecondaryContainer);

            holder.left = (Button) convertView.findViewById(R.id.leftBtn);
            holder.right = (Button) convertView.findViewById(R.id.rightBtn);
            holder.undo = (ImageView) convertView.findViewById(R.id.undoBtn);
            holder.colorBar = (SmoothProgressBar) convertView.findViewById(R.id.table_rainbow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled holder now shows a different position, and its tile is reset to the front
            // side just below, so it no longer counts as the open tile.
            if (oldClickedTile == holder) {
                oldClickedTile = null;
            }
        }
        // Only the first row hides the separator above it.
        if (position == 0) {
            holder.upperseparator.setVisibility(View.GONE);
        } else {
            holder.upperseparator.setVisibility(View.VISIBLE);
        }

        // Every bind starts on the front side, whatever state the recycled row was left in.
        holder.secondaryTile.setVisibility(View.GONE);
        holder.mainTile.setVisibility(View.VISIBLE);

        // Undo button
        holder.undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this row back to the front, forgets it as the open tile and then logs the
                // event with the row's type and position.
                holder.mainTile.setVisibility(View.VISIBLE);
                holder.secondaryTile.setVisibility(View.GONE);

                holder.mainTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_in_card));
                holder.secondaryTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_out_card));
                oldClickedTile = null;


                // Maps the log type to an analytics name; a type other than 1, 2 or 3 leaves the
                // empty string.
                String tileType = "";
                switch (logList.get(position).getType()) {
                    case 1:
                        tileType = "double";
                        break;
                    case 2:
                        tileType = "single";
                        break;
                    case 3:
                        tileType = "newMember";
                        break;
                }

                // The second put of "tileType" replaces the first, so the logged value is the one
                // from the switch, for example "newMember" for type 3.
                Map<String, String> params = new HashMap<>();
                params.put("tileType", "single");
                params.put("tileNumber", String.valueOf(position));
                params.put("tileType", tileType);
                FlurryAgent.logEvent("env.tile.back", params);
            }
        });

        // The listeners below capture this log and the position as finals, so a click reports the
        // entry that was bound to the row.
        final Log log = logList.get(position);

        String imageUrl;
        // Type 1 must be an AcceptLog and type 2 a RequestLog, or the cast throws. Any other type
        // gets the separator and tile reset above, and loses the click and buttons of the row.
        switch(log.getType()) {
            // DoubleRequest log
            case 1: {
                final AcceptLog acceptLog = (AcceptLog) log;

                holder.userIcon.setVisibility(View.GONE);
                holder.matchLanguageFlag.setVisibility(View.GONE);

                // Shows the two-faces block in place of the single user icon, and the added layout
                // rule anchors the text block to the right of the faces.
                holder.facesLayout.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams)holder.textLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.twoFaces);

                holder.indicatorIcon.setImageBitmap(orange);
                imageUrl = acceptLog.getAccepter().getSmallUrl();
                // A null or empty URL loads the default image directly; otherwise Picasso shows
                // the default image while loading and again if the load fails.
                if (imageUrl != null && !imageUrl.equals("")) {
                    Picasso.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_user_img)
                            .error(R.drawable.default_user_img)
                            .into(holder.user1);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.default_user_img)
                            .into(holder.user1);
                }

                imageUrl = acceptLog.getRequester().getSmallUrl();
                if (imageUrl != null && !imageUrl.equals("")) {
                    Picasso.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_user_img)
                            .error(R.drawable.default_user_img)
                            .into(holder.user2);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.default_user_img)
                            .into(holder.user2);
                }

                holder.userflag.setVisibility(View.GONE);
                holder.username.setText(acceptLog.getAccepter().getFirstName() + " & " + acceptLog.getRequester().getFirstName());
                // The language code is turned into a display name through languageMap; a code
                // missing from the map is concatenated as the text null.
                holder.undertext.setText("Are speaking " + AppConfig.languageMap.get(acceptLog.getLang()));

                holder.rightFlag.setVisibility(View.VISIBLE);
                // The flag is loaded only when the language code maps to a drawable resource.
                if (AppConfig.LANGUAGE_RESOURCE_MAP.get(acceptLog.getLang()) != null)
                    Picasso.with(context)
                            .load(AppConfig.LANGUAGE_RESOURCE_MAP.get(acceptLog.getLang()))
                            .into(holder.rightFlag);
                // Closes the previously open tile if there is one, opens this one and logs the
                // tap. Tapping the row that is already open flips it back and then forward again,
                // so it ends open.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (oldClickedTile != null) {
                            oldClickedTile.mainTile.setVisibility(View.VISIBLE);
                            oldClickedTile.secondaryTile.setVisibility(View.GONE);

                            oldClickedTile.mainTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_in_card));
                            oldClickedTile.secondaryTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_out_card));

                            oldClickedTile = holder;
                        } else {
                            oldClickedTile = holder;
                        }

                        holder.mainTile.setVisibility(View.GONE);
                        holder.secondaryTile.setVisibility(View.VISIBLE);

                        holder.mainTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_out_card));
                        holder.secondaryTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_in_card));
                        Map<String, String> params = new HashMap<>();
                        params.put("tileType", "double");
                        params.put("tileNumber", String.valueOf(position));
                        params.put("speaking", acceptLog.getLang());
                        FlurryAgent.logEvent("env.tile.tap", params);
                    }
                });

                // Double tiles offer only the right button.
                holder.left.setVisibility(View.GONE);

                // The button gets its label and listener only when the language code has a display
                // name; otherwise it is hidden.
                if (AppConfig.languageMap.get(acceptLog.getLang()) != null) {
                    holder.right.setVisibility(View.VISIBLE);
                    holder.right.setText("Speak " + AppConfig.languageMap.get(acceptLog.getLang()));
                    holder.right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows this row's progress bar and records the row so
                            // hideClredBar-style cleanup in hideColoredBar can hide it later; the
                            // request goes out as type "double" with no button name.
                            holder.colorBar.setVisibility(View.VISIBLE);
                            spinningColoredBar = holder;
                            makeDoubleRequest(acceptLog.getLang(), acceptLog.getRequester().getUserId(), position, "double", null);
                        }
                    });
                } else {
                    holder.right.setVisibility(View.GONE);
                }
                break;
            }
            // One-sided single request
            case 2: {
                // Single tiles show the requester's own icon and primary-language flag instead of
                // the two faces, and the text block is anchored to the right of the icon.
                final RequestLog requestLog = (RequestLog) log;

                holder.userIcon.setVisibility(View.VISIBLE);
                holder.matchLanguageFlag.setVisibility(View.VISIBLE);

                holder.facesLayout.setVisibility(View.GONE);

                holder.indicatorIcon.setImageBitmap(blue);
                ((RelativeLayout.LayoutParams)holder.textLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.speakingImage);


                holder.matchLanguageFlag.setVisibility(View.VISIBLE);

                imageUrl = requestLog.getRequester().getSmallUrl();
                if (imageUrl != null && !imageUrl.equals("")) {
                    Picasso.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_user_img)
                            .error(R.drawable.default_user_img)
                            .into(holder.userIcon);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.default_user_img)
                            .into(holder.userIcon);
                }

                // The flag of the requester's primary language is drawn only for a known, non-zero
                // resource id, since Picasso rejects a zero resource id.
                if (requestLog.getRequester() != null && requestLog.getRequester().getPrimaryK() != null) {
                    Integer languageResource = AppConfig.LANGUAGE_RESOURCE_MAP.get(requestLog.getRequester().getPrimaryK());
                    if (languageResource != null && languageResource != 0) {
                        Picasso.with(context)
                                .load(languageResource)
                                .into(holder.matchLanguageFlag);
                    }
                }

                holder.username.setText(requestLog.getRequester().getFirstName());
                holder.undertext.setText("Wants to speak " + AppConfig.languageMap.get(requestLog.getLang()));

                holder.rightFlag.setVisibility(View.VISIBLE);
                if (AppConfig.LANGUAGE_RESOURCE_MAP.get(requestLog.getLang()) != null)
                    Picasso.with(context)
                            .load(AppConfig.LANGUAGE_RESOURCE_MAP.get(requestLog.getLang()))
                            .into(holder.rightFlag);

                // Same flip as for double tiles, but the logged event also carries the requester's
                // primary language as "knowing".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (oldClickedTile != null) {
                            oldClickedTile.mainTile.setVisibility(View.VISIBLE);
                            oldClickedTile.secondaryTile.setVisibility(View.GONE);

                            oldClickedTile.mainTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_in_card));
                            oldClickedTile.secondaryTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_out_card));

                            oldClickedTile = holder;
                        } else {
                            oldClickedTile = holder;
                        }
                        holder.mainTile.setVisibility(View.GONE);
                        holder.secondaryTile.setVisibility(View.VISIBLE);

                        holder.mainTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_out_card));
                        holder.secondaryTile.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_in_card));
                        Map<String, String> params = new HashMap<>();
                        params.put("tileType", "single");
                        params.put("knowing", requestLog.getRequester().getPrimaryK());
                        params.put("speaking", requestLog.getLang());
                        params.put("tileNumber", String.valueOf(position));
                        FlurryAgent.logEvent("env.tile.tap", params);
                    }
                });

                // When the requested language equals the requester's primary language, one right
                // button is enough and it sends "right". Otherwise, with primaryK "fr" and lang
                // "en", the left button sends "fr" with button "left" and the right button sends
                // "en" with a null button name. Each button is hidden when languageMap has no
                // display name for its code.
                if (requestLog.getLang().equals(requestLog.getRequester().getPrimaryK())) {
                    holder.left.setVisibility(View.GONE);
                    if (AppConfig.languageMap.get(requestLog.getLang()) != null) {
                        holder.right.setVisibility(View.VISIBLE);
                        holder.right.setText("Speak " + AppConfig.languageMap.get(requestLog.getLang()));
                        holder.right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.colorBar.setVisibility(View.VISIBLE);
                                spinningColoredBar = holder;
                                makeDoubleRequest(requestLog.getLang(), requestLog.getRequester().getUserId(), position, "single", "right");
                            }
                        });
                    } else {
                        holder.right.setVisibility(View.GONE);
                    }

                } else {

                    if (AppConfig.languageMap.get(requestLog.getRequester().getPrimaryK()) != null) {
                        holder.left.setVisibility(View.VISIBLE);
                        holder.left.setText("Speak " + AppConfig.languageMap.get(requestLog.getRequester().getPrimaryK()));
                        holder.left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.colorBar.setVisibility(View.VISIBLE);
                                spinningColoredBar = holder;
                                makeDoubleRequest(requestLog.getRequester().getPrimaryK(), requestLog.getRequester().getUserId(), position, "single", "left");
                            }
                        });
                    } else {
                        holder.left.setVisibility(View.GONE);
                    }

                    if (AppConfig.languageMap.get(requestLog.getLang()) != null) {
                        holder.right.setVisibility(View.VISIBLE);
                        holder.right.setText("Speak " + AppConfig.languageMap.get(requestLog.getLang()));
                        holder.right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.colorBar.setVisibility(View.VISIBLE);
                                spinningColoredBar = holder;
                                makeDoubleRequest(requestLog.getLang(), requestLog.getRequester().getUserId(), position, "single", null);
                            }
                        });
                    } else {
                        holder.right.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Other types offer no flip and no buttons.
            default:
                // Clearing the listener matters because a recycled row would otherwise keep the
                // tap listener of the log it last showed.
                convertView.setOnClickListener(null);
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sends a START_CHAT intent through LocalBroadcastManager, so only receivers in this process
     * that are registered for that action get it. The extras carry the chosen language code as
     * primaryK, the requester's user id, the row position as tileNumber, "double" or "single" as
     * tileType, and "left", "right" or null as button. The progress bar shown before this call
     * stays visible until hideColoredBar runs.
     */
    final void makeDoubleRequest(String langK, String userId, int position, String tileType, String button) {
        Intent getChatIntent = new Intent("com.calnodor.android.START_CHAT");
        getChatIntent.putExtra("primaryK", langK);
        getChatIntent.putExtra("userId", userId);
        getChatIntent.putExtra("tileNumber", position);
        getChatIntent.putExtra("tileType", tileType);
        getChatIntent.putExtra("button", button);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(getChatIntent);
    }

    /**
     * Observer callback: data must be a Log or the cast throws a ClassCastException; it goes
     * through add, so the new entry is sorted and the list redrawn.
     */
    @Override
    public void update(Observable observable, Object data) {
        add((Log)data);
    }

    /**
     * Hides the progress bar of the last pressed row and flips the open tile back to the front
     * without animation, then clears both references; when both are null it does nothing.
     */
    public void hideColoredBar() {
        if (spinningColoredBar != null) {
            spinningColoredBar.colorBar.setVisibility(View.GONE);
        }
        if (oldClickedTile != null) {
            oldClickedTile.mainTile.setVisibility(View.VISIBLE);
            oldClickedTile.secondaryTile.setVisibility(View.GONE);
        }
        spinningColoredBar = null;
        oldClickedTile = null;
    }
}
