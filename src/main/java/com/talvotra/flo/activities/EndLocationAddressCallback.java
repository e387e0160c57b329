/*
 * Fills in the current trip's end city and street from the Address an address task returns, then
 * tells DriveActivity that the end location is resolved.
 */
package com.talvotra.flo.activities;

import android.location.Address;
import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;

import java.util.Date;

class EndLocationAddressCallback implements TaskCallback<Address> {
    final DriveActivity activity;

    EndLocationAddressCallback(final DriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Address address) {
        // A null address sets nothing, and the end is resolved without an address.
        if (address != null) {
            // The values returned by DriveActivity.access$1000 and access$1400 become the end city
            // and the end street.
            final String city = DriveActivity.access$1000(activity, address);
            final String street = DriveActivity.access$1400(activity, address);
            activity.currentTrip.setEndLocationCity(city);
            activity.currentTrip.setEndLocationStreet(street);
        }
        // onEndLocationResolved runs on success, on a null address and on failure alike, so the
        // next step is never held back by a missing address.
        activity.onEndLocationResolved();
    }

    @Override
    public void onException(final Exception exception) {
        // Failure passes the stack trace text and the current epoch milliseconds to
        // DriveActivity.access$1100 instead of setting any location fields.
        DriveActivity.access$1100(activity, Log.getStackTraceString(exception), new Date().getTime());
        activity.onEndLocationResolved();
    }
}
