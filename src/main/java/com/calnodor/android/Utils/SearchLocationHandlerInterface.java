package com.calnodor.android.Utils;

import java.util.List;

/**
 * Told what a GeoNames search found.
 */
public interface SearchLocationHandlerInterface {
    void updateListView(List<Location> locations);

    void onCitiesNotFound();
}
