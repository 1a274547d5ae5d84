/*
 * Turns a place-search JSON response into at most five Location entries for the view, or tells the
 * view that no city was found. Only entries with name, region, country and coordinates are kept.
 * US entries get a country code that includes the state code. A parse error or a failed request
 * also ends in onCitiesNotFound.
 */
package com.calnodor.android.Handlers;

import android.util.Log;

import com.calnodor.android.Utils.Location;
import com.calnodor.android.Utils.SearchLocationHandlerInterface;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationHandler extends JsonHttpResponseHandler {
    /**
     * The list belongs to the handler and is never cleared, so each request needs its own handler
     * for the view to see only that response's results.
     */
    private final List<Location> locationlist = new ArrayList<>();
    private final SearchLocationHandlerInterface view;

    public SearchLocationHandler(SearchLocationHandlerInterface view) {
        this.view = view;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject locationResponse) {
        try {
            int totalResultCount = locationResponse.getInt("totalResultsCount");
            JSONArray geoNames = locationResponse.getJSONArray("geonames");
            // A nonzero total whose examined entries all lack required fields still goes to
            // updateListView, with an empty list.
            if (totalResultCount == 0) {
                view.onCitiesNotFound();
            } else {
                // The limit counts entries examined, not entries kept. If 8 results come back and
                // the second lacks adminName1, only entries 1, 3, 4 and 5 are returned.
                int limit = 5;
                for (int i = 0; i < limit && i < geoNames.length(); i++) {
                    JSONObject jsonObject = geoNames.getJSONObject(i);
                    if (jsonObject.has("name") && jsonObject.has("adminName1") && jsonObject.has("countryName") && jsonObject.has("lng") && jsonObject.has("lat")) {
                        Location location = new Location(jsonObject.getString("name"), jsonObject.getString("adminName1"), jsonObject.getString("countryName"), Double.valueOf(jsonObject.getString("lng")), Double.valueOf(jsonObject.getString("lat")));
                        // countryCode is not part of the has() check above, so an entry without it
                        // throws and the catch reports no cities, discarding locations already
                        // collected.
                        String countryCode = jsonObject.getString("countryCode");
                        // US codes are suffixed with the region code; for example, "US" with
                        // adminCode1 "CA" becomes "US_CA", while other countries keep the plain
                        // code.
                        if (countryCode.equals("US")) {
                            countryCode += "_" + jsonObject.getString("adminCode1");
                        }
                        location.setCountryCode(countryCode);
                        locationlist.add(location);
                    }
                }
                view.updateListView(locationlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            view.onCitiesNotFound();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.d("", "");
        // A failed search finds no city.
        view.onCitiesNotFound();

    }

    @Override
    public void onRetry(int retryNo) {
        Log.d("", "");
    }
}
