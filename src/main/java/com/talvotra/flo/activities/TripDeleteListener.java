package com.talvotra.flo.activities;

import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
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

        activity.finishWithTrip(trip);
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();

        if (exception instanceof FloConnectionException)
        {
            String errorCode = ((FloConnectionException) exception).getServerError().getErrors().length > 0
                    ? ((FloConnectionException) exception).getServerError().getErrors()[0].getCode() : null;

            Resources resources = activity.getResources();
            int resourceId = errorCode == null ? 0 : resources.getIdentifier(errorCode, "string", activity.getPackageName());

            Toast.makeText(activity, resources.getString(resourceId != 0 ? resourceId : R.string.try_later_message), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Resources resources = activity.getResources();
            Toast.makeText(activity, resources.getString(R.string.try_later_message), Toast.LENGTH_SHORT).show();
        }
    }
}
