/*
 * Uses a looked-up Address to prefill empty profile fields in ProfileActivity: the city text and,
 * when no country is chosen, the country spinner. The progress bar is hidden whether or not an
 * address arrives.
 */
package com.talvotra.flo.activities;

import android.location.Address;

import com.talvotra.flo.commonhelpers.TaskCallback;

class ProfileAddressCallback implements TaskCallback<Address> {
    final ProfileActivity activity;

    ProfileAddressCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Address address) {
        if (address != null) {
            // Only an empty city field is filled, so text the user already typed is kept.
            if (activity.cityEditText != null && activity.cityEditText.getText() != null && activity.cityEditText.getText().toString().isEmpty()) {
                activity.cityEditText.setText(address.getLocality());
            }

            // Position 0 is treated as no country chosen, and only then is the spinner moved.
            if (activity.countrySpinner.getSelectedItemPosition() == 0) {
                int index = activity.indexOfCountry(activity.countryCodes, address.getCountryCode());
                activity.countrySpinner.setSelection(index);
            }
        }
        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception ex) {
        activity.hideProgressBar();
    }
}
