/*
 * Adapter for a location dropdown: it inflates location_list_row_dropdown for each row, reusing a
 * recycled row when one is passed in, and sets the row's cityName text from the Location at that
 * position.
 */
package com.calnodor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnodor.android.R;
import com.calnodor.android.Utils.Location;

/**
 * Each row shows one Location in its getCalnoDorFormat text.
 */
public class SearchLocationAdapter extends ArrayAdapter<Location> {

    /**
     * The resource id only goes to ArrayAdapter; getView ignores it and always inflates its own
     * dropdown layout.
     */
    public SearchLocationAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            convertView = li.inflate(R.layout.location_list_row_dropdown, parent, false);
        }

        Location item = getItem(position);

        TextView cityTxt = (TextView) convertView.findViewById(R.id.cityName);
        cityTxt.setText(item.getCalnoDorFormat());

        return convertView;
    }
}
