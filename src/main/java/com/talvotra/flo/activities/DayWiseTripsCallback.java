package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.DayWiseTripsContainer;

class DayWiseTripsCallback implements TaskCallback<DayWiseTripsContainer[]>
{
    final AllTripsActivity activity;

    DayWiseTripsCallback(AllTripsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(DayWiseTripsContainer[] result)
    {

        // The result is stored before showDayWiseTrips, which reads it from the activity. Refresh
        // completion is signalled only while a refresh is in progress. The launching intent's day
        // opens only after the first load, so paging to other weeks stays on them.
        this.activity.dayWiseTrips = result;

        this.activity.showDayWiseTrips();

        if (this.activity.isFirstLoad)
        {
            this.activity.openSelectedDate();
        }

        if (this.activity.isRefreshing)
        {
            this.activity.onRefreshComplete();
        }
    }

    @Override
    public void onException(Exception ex)
    {
        this.activity.hideProgressBar();
    }
}
