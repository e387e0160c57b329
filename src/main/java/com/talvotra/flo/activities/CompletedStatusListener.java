/*
 * Dialog button handler that marks the overview screen's current trip as completed by writing the
 * completed status name. It only sets the status and saves nothing here.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.commonhelpers.EnumTypes;

class CompletedStatusListener implements DialogInterface.OnClickListener
{
    final TripOverviewActivity activity;

    CompletedStatusListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.trip.setStatus(EnumTypes.TripStatus.TYPE_COMPLETED.getName());
    }
}
