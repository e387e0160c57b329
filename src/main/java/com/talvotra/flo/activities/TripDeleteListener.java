/*
 * Handles the result of deleting a trip from the overview screen. On completion it logs, hides the
 * progress bar and finishes the activity with the trip. On error it hides the progress bar and
 * shows a toast.
 */
package com.talvotra.flo.activities;

import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.models.Trip;

class TripDeleteListener implements TaskCallback<Boolean>
{
    final TripOverviewActivity activity;
    final Trip trip;

    TripDeleteListener(TripOverviewActivity activity, Trip trip)
    {
        this.activity = activity;
        this.trip = trip;
    }

    @Override
    public void onTaskComplete(Boolean isDeleted)
    {

        Log.v("TripOverview", activity.getString(R.string.trip_deleted_message));

        activity.hideProgressBar();

        // Completion finishes with the trip whatever the Boolean value.
        activity.finishWithTrip(trip);
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();

        // Connection errors map the server's error to a message resource id; any other exception
        // gets the generic try-later text.
        if (exception instanceof FloConnectionException)
        {
            int resourceId = Utilities.getServerErrorMessageId(activity, ((FloConnectionException) exception).getServerError());

            Toast.makeText(activity, activity.getResources().getString(resourceId), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Resources resources = activity.getResources();
            Toast.makeText(activity, resources.getString(R.string.try_later_message), Toast.LENGTH_SHORT).show();
        }
    }
}
