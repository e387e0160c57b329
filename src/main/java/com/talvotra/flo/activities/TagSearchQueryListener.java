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
        activity.setSnoozeDurationText(query);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        activity.setSnoozeDurationText(newText);

        return false;
    }
}
