/*
 * Filters SearchActivity's location containers as the search text changes or is submitted. It
 * shows either the filtered groups or, for empty changed text, the full list.
 */
package com.talvotra.flo.activities;

import android.text.TextUtils;
import android.widget.SearchView;

import com.talvotra.flo.models.LocationGroupContainer;

import java.util.ArrayList;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit leaves the current display as it is. An empty text change, by contrast,
        // restores all containers.
        if (!TextUtils.isEmpty(query)) {
            ArrayList<LocationGroupContainer> groupContainers = activity.filterContainers(activity.locationContainers, query);

            activity.showContainers(groupContainers);
        }

        // Returning true marks the submit as handled, so the SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            activity.showContainers(activity.locationContainers);
        } else {
            ArrayList<LocationGroupContainer> groupContainers = activity.filterContainers(activity.locationContainers, newText);

            activity.showContainers(groupContainers);
        }

        return true;
    }
}
