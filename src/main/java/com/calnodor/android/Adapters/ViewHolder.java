/*
 * Caches the child views of one list_item_log row, so LogListAdapter looks them up once when the
 * row is inflated and afterwards reaches them through the row's view tag when the row is rebound
 * in getView.
 */
package com.calnodor.android.Adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

class ViewHolder {
    ImageView userIcon;
    ImageView matchLanguageFlag;
    RelativeLayout facesLayout;
    ImageView user1;
    ImageView user2;
    ImageView indicatorIcon;
    ImageView userflag;
    LinearLayout textLayout;
    ImageView rightFlag;
    TextView username;
    TextView undertext;
    View upperseparator;

    RelativeLayout mainTile;
    RelativeLayout secondaryTile;
    Button left;
    Button right;
    ImageView undo;

    SmoothProgressBar colorBar;
}
