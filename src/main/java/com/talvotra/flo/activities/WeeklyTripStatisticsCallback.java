/*
 * Applies a loaded week's statistics to AllTripsActivity. A result for the selected week updates
 * the summary fragment and footer, then starts loading that week's day-wise trips and hides the
 * progress bar. A failure hides the bar and shows a pull-to-refresh hint.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

class WeeklyTripStatisticsCallback
		implements TaskCallback<WeeklyTripStatistics>
{
	final AllTripsActivity activity;
	final int weekIndex;
	final boolean isRefresh;

	WeeklyTripStatisticsCallback(AllTripsActivity activity, int weekIndex, boolean isRefresh)
	{
		this.activity = activity;
		this.weekIndex = weekIndex;
		this.isRefresh = isRefresh;
	}

	@Override
	public void onTaskComplete(WeeklyTripStatistics result)
	{
		if (result != null)
		{
			// ignore results for a week that is no longer selected
			if (this.activity.selectedWeek.getStartDate().getTime() != result.getWeekStart().getTime())
			{
				return;
			}
			// The no-trips hint is set only for week index 0 on a first load, never on a refresh
			// or for other weeks.
			if (result.getTotalTrips() == 0 && this.weekIndex == 0 && !this.isRefresh)
			{
				this.activity.hintText.setText(R.string.no_trips_this_week_title);
			}

			this.activity.weekSummaryFragment.setWeekStatistics(result);
			this.activity.refreshOtherTripsFooter();
			this.activity.loadDayWiseTrips();
			this.activity.hideProgressBar();
		}
	}

	@Override
	public void onException(Exception ex)
	{
		this.activity.hideProgressBar();
		this.activity.hintText.setText(R.string.pull_down_to_refresh);
	}
}
