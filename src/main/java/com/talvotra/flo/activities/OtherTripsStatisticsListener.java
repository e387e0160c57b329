/*
 * Applies weekly statistics to the other-trips screen, but only when they belong to the week that
 * is now selected.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

class OtherTripsStatisticsListener implements TaskCallback<WeeklyTripStatistics> {

	final OtherTripsActivity activity;

	OtherTripsStatisticsListener(OtherTripsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(WeeklyTripStatistics result) {
		if (result == null) {
			// null week e.g. show nothing
		}
		else {
			// Start times are compared in milliseconds, so a result for a week that is no longer
			// selected is ignored.
			if (this.activity.selectedWeek.getStartDate().getTime() == result.getWeekStart().getTime()) {
				this.activity.weekSummaryFragment.setWeekStatistics(result);
				// Day-wise trips load only after the summary has its statistics.
				this.activity.loadDayWiseTrips();
				this.activity.hideProgressBar();
			}
		}
	}

	@Override
	public void onException(Exception e) {
		this.activity.hideProgressBar();
	}
}
