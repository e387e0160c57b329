/*
 * Action bar navigation handler for the all-trips screen: choosing a week hides the progress bar,
 * shows that week's data, and selects the same position in the week summary fragment.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;

class WeekNavigationListener implements ActionBar.OnNavigationListener {

    final BaseAllTripsActivity activity;

    WeekNavigationListener(BaseAllTripsActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long arg1) {

        activity.hideProgressBar();

        activity.showWeekData(position,true);
        activity.weekSummaryFragment.selectWeek(position);

        return true;
    }
}
