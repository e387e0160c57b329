/*
 * Delivers the partner country list from a finished task to PartnerCountriesActivity's adapter, or
 * shows a short try-later toast if the task fails.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PartnerCountry;

import java.util.ArrayList;
import java.util.Arrays;

class PartnerCountriesCallback implements TaskCallback<PartnerCountry[]> {
    final PartnerCountriesActivity activity;

    PartnerCountriesCallback(PartnerCountriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(PartnerCountry[] result) {
        // Copying into a new ArrayList gives the activity a growable list, not the fixed-size view
        // that Arrays.asList returns.
        activity.countries = new ArrayList<PartnerCountry>(Arrays.asList(result));
        activity.adapter.setPartnerCountries(activity.countries);
        // The adapter is given the list first and only then told to redraw.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onException(Exception exception) {
        String message = activity.getString(R.string.try_later_message);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
