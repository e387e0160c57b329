/*
 * Pages through weeks, building one WeekDaysFragment per Week with the goal, the day listener and
 * the week stored under "selectedWeek". The adapter tracks the primary, visible fragment so that
 * the most recent weekly statistics reach it. Statistics set before a page becomes primary are
 * applied when it does, and those set later are pushed straight to the current page.
 */
package com.talvotra.flo.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talvotra.flo.fragments.WeekDaysFragment;
import com.talvotra.flo.models.Week;
import com.talvotra.flo.models.WeeklyTripStatistics;

public class WeekPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter
{
	private final Week[] weeks;
	private final int goalPerTrip;
	private WeekDaysFragment currentFragment;
	private WeeklyTripStatistics statistics;
	private WeekDaysFragment.OnDaySelectedListener dayClickListener;

	public WeekPagerAdapter(FragmentManager fm, Week[] weeks, int goalPerTrip)
	{
		super(fm);
		this.weeks = weeks;
		this.goalPerTrip = goalPerTrip;
	}

	/**
	 * getItem copies the listener into each new fragment, so it should be set before pages are
	 * created. Fragments that already exist keep the listener they were given.
	 */
	public void setDayClickListener(WeekDaysFragment.OnDaySelectedListener dayClickedListener)
	{
		this.dayClickListener = dayClickedListener;
	}

	@Override
	public Fragment getItem(int position)
	{
		WeekDaysFragment fragment = new WeekDaysFragment();

		fragment.setGoalPerTrip(goalPerTrip);
		fragment.setDayClickedListener(dayClickListener);

		Bundle bundle = new Bundle();

		// The fragment reads its week from the argument bundle under this key.
		bundle.putParcelable("selectedWeek", weeks[position]);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		// Statistics are pushed only when the primary page changes, not on every call for the same
		// page.
		if (this.currentFragment != object)
		{
			currentFragment =(WeekDaysFragment)object;

			if(statistics != null)
				currentFragment.setWeekStatistics(statistics);
		}

		super.setPrimaryItem(container, position, object);
	}

	public void setWeeklyTripStatistics(WeeklyTripStatistics weeklyTripStatistics)
	{
		// One statistics object is kept for all weeks, and every page that becomes primary later
		// gets this same object.
		this.statistics = weeklyTripStatistics;

		if(this.currentFragment != null){
			this.currentFragment.setWeekStatistics(weeklyTripStatistics);
		}
	}

	@Override
	public int getCount()
	{
		return weeks.length;
	}	
}
