package com.talvotra.flo.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.LocationGroupContainer;
import com.talvotra.flo.trips.FavoriteLocationManager;

import java.util.ArrayList;

/**
 * Drives the favourite-location search. Up to 2 characters are filtered locally, and 3 or more go
 * to a GPS search.
 */
class SearchTextWatcher implements TextWatcher {
    final SetFavoriteLocation location;

    SearchTextWatcher(SetFavoriteLocation location) {
        this.location = location;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // tempFavorite is created once and reused. It holds whatever the user typed, so it can
        // be offered as a location of its own.
        if (location.tempFavorite == null) {
            location.tempFavorite = new FavoriteLocation();
        }

        int length = 0;
        if (location.searchInput != null && location.searchInput.getText() != null) {
            length = location.searchInput.getText().length();
            location.tempFavorite.setName(location.searchInput.getText().toString());
        }
        // The name and type id are set on every change, before branching, so tempFavorite always
        // matches the current text.
        location.tempFavorite.setTypeId((short) 53);

        location.adapter.notifyDataSetChanged();

        // Example: "ca" (length 2) is matched locally against locationGroups. "caf" (length 3)
        // starts a remote search.
        if (length < 3) {
            if (length == 0) {
                // nothing entered - show the default list again
                location.adapter.setLocationGroupContainers(location.locationGroups.toArray(new LocationGroupContainer[location.locationGroups.size()]));
                location.searchGroups.clear();
                location.adapter.notifyDataSetChanged();
            } else {
                // some characters already entered-filterout existing locations
                location.showLoadingIndicator();
                ArrayList<FavoriteLocation> filtered = new ArrayList<FavoriteLocation>();
                boolean exactMatch = false;
                for (LocationGroupContainer groupContainer : location.locationGroups) {
                    for (int i = 0; i < groupContainer.getLocations().length; i++) {
                        String locationName = groupContainer.getLocations()[i].getName();
                        // Matching is a case-insensitive substring test. "ca" matches "Cafe" and
                        // "Mocca".
                        if (length <= locationName.length() && locationName.toLowerCase().contains(location.searchInput.getText().toString().toLowerCase())) {
                            filtered.add(groupContainer.getLocations()[i]);
                            //if we have locationName in filtered search - no need to add what user searched for.
                            exactMatch |= (locationName.length() == length);
                        }
                    }
                }

                //Add what user searched for.
                if (!exactMatch)
                    filtered.add(location.tempFavorite);

                LocationGroupContainer searchResults = new LocationGroupContainer(location.getString(R.string.search_header), filtered.toArray(new FavoriteLocation[filtered.size()]), location.getResources().getDrawable(R.drawable.place_list_header_foursquare));
                location.searchGroups.clear();
                location.searchGroups.add(searchResults);

                location.adapter.setLocationGroupContainers(location.searchGroups.toArray(new LocationGroupContainer[location.searchGroups.size()]));
                location.adapter.setSelectedFavorite(location.selectedFavorite);
                location.hideLoadingIndicator();
            }
        } else {
            // Without a network nothing is requested, and the list stays as it was.
            if (NetworkHelper.IsInternetAvailable(location.getApplicationContext())) {
                location.showLoadingIndicator();
                // The typed text goes along as the prefix so that SearchGpsCallback can spot
                // results that arrive late.
                FavoriteLocationManager.getInstance().GetFavoriteLocationsFromGPS(location.getApplicationContext(), location.gpsLocation.getLatLng(), location.searchInput.getText().toString(), new SearchGpsCallback(this));
            }
        }
    }
}
