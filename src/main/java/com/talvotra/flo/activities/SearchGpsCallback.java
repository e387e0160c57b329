package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TwoResultTaskCallback;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.LocationGroupContainer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the results of the GPS search started by SearchTextWatcher.
 */
class SearchGpsCallback implements TwoResultTaskCallback<String, FavoriteLocation[]> {
    final SearchTextWatcher parent;

    SearchGpsCallback(SearchTextWatcher parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(String prefix, FavoriteLocation[] result) {
        // the user might have changed the text before the results arrived
        if (!parent.location.searchInput.getText().toString().equals(prefix)) {
            // A result whose prefix no longer equals the field text is dropped. Only the loading
            // indicator is hidden, and the list is not touched.
            parent.location.hideLoadingIndicator();
        } else {
            // With no results, the group holds a no-results entry followed by tempFavorite, so
            // the typed text can still be picked.
            if (result.length == 0) {
                //no results...All we have now is the text...Just display that

                FavoriteLocation f = new FavoriteLocation();
                f.setName(parent.location.getString(R.string.no_search_results));
                // The no-results entry uses its own type id, distinct from the one given to
                // tempFavorite.
                f.setTypeId((short) 52);
                ArrayList<FavoriteLocation> filtered = new ArrayList<FavoriteLocation>();
                filtered.add(f);
                //Add what user searched for.
                filtered.add(parent.location.tempFavorite);

                parent.location.searchGroups.clear();
                LocationGroupContainer searchResults = new LocationGroupContainer(parent.location.getString(R.string.search_header), filtered.toArray(new FavoriteLocation[filtered.size()]), parent.location.getResources().getDrawable(R.drawable.place_list_header_foursquare));
                parent.location.searchGroups.add(searchResults);


                parent.location.adapter.setLocationGroupContainers(parent.location.searchGroups.toArray(new LocationGroupContainer[parent.location.searchGroups.size()]));
                parent.location.adapter.setSelectedFavorite(parent.location.selectedFavorite);

            } else {
                ArrayList<FavoriteLocation> filtered = new ArrayList<FavoriteLocation>(Arrays.asList(result));
                boolean exactMatch = false;
                for (FavoriteLocation i : result) {
                    // The comparison ignores case. For "cafe", a result named "Cafe" counts as an
                    // exact match, and tempFavorite is not appended.
                    if (i.getName().equalsIgnoreCase(prefix)) {
                        exactMatch = true;
                        break;
                    }
                }
                // tempFavorite is always placed after the server results.
                if (!exactMatch)
                    filtered.add(parent.location.tempFavorite);

                LocationGroupContainer searchResults = new LocationGroupContainer(parent.location.getString(R.string.search_header), filtered.toArray(new FavoriteLocation[filtered.size()]), parent.location.getResources().getDrawable(R.drawable.place_list_header_foursquare));
                parent.location.searchGroups.clear();
                parent.location.searchGroups.add(searchResults);


                parent.location.adapter.setLocationGroupContainers(parent.location.searchGroups.toArray(new LocationGroupContainer[parent.location.searchGroups.size()]));
                // The selection is set again after the adapter receives new groups.
                parent.location.adapter.setSelectedFavorite(parent.location.selectedFavorite);

            }
            parent.location.hideLoadingIndicator();
        }


    }

    @Override
    public void onException(Exception exception) {
        parent.location.hideLoadingIndicator();
        Log.e("Nearby places in search", String.format("%s", exception.getMessage()));
    }
}
