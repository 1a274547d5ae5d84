/*
 * Fills first_time_card views for a list of suggested users, reusing a recycled card when the list
 * passes one in. Each card gets the user's first name, an avatar loaded through Picasso and a
 * language icon looked up from the user's language code.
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
import com.calnodor.android.Models.SuggestedUserModel;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.squareup.picasso.Picasso;

public class SuggestedMatchAdapter extends ArrayAdapter<SuggestedUserModel> {

    public SuggestedMatchAdapter(Context context) {
        super(context, R.layout.first_time_card);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            convertView = li.inflate(R.layout.first_time_card, parent, false);
        }

        SuggestedUserModel suggestedUser = getItem(position);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
        ImageView imgChat = (ImageView) convertView.findViewById(R.id.avatarCircular);
        ImageView imgLanguage = (ImageView) convertView.findViewById(R.id.languageCircular_icon);

        nameTxt.setText(suggestedUser.getUserFirstName());
        // Picasso loads the image asynchronously into the view and cancels any earlier request for
        // that same view when a card is reused.
        Picasso.with(getContext()).load(suggestedUser.getUrlSmall()).into(imgChat);
        // The language code is mapped through LANGUAGE_RESOURCE_MAP, and the default user drawable
        // is shown until that image is ready.
        Picasso.with(getContext()).load(AppConfig.LANGUAGE_RESOURCE_MAP.get(suggestedUser.getLang())).placeholder(CalnoDor.getuserDefaultDrawable()).into(imgLanguage);

        return convertView;
    }
}
