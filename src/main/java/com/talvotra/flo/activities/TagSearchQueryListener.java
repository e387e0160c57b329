/*
 * Filters the tag list with the current query, both on each text change and on submit.
 */
package com.talvotra.flo.activities;

import android.widget.SearchView;

class TagSearchQueryListener implements SearchView.OnQueryTextListener
{
    final TagSearchActivity activity;

    TagSearchQueryListener(TagSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        activity.filterTags(query);

        // Returning false lets the SearchView carry out its default action for the submit instead
        // of treating it as fully handled.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        activity.filterTags(newText);

        return false;
    }
}
