package com.talvotra.flo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.WeekPagerAdapter;
import com.talvotra.flo.models.Week;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.util.Date;

/**
 * This view hosts in a {@link android.support.v4.view.ViewPager}.
 * Each individual view from the pager displays the 7 days of trip for that week.
 * This fragment acts as container for the view pager and hence the UI
 *
 * @see com.talvotra.flo.fragments.WeekDaysFragment
 * @see com.talvotra.flo.adapters.WeekPagerAdapter
 */
public class WeekSelectionFragment extends Fragment implements WeekDaysFragment.OnDaySelectedListener {

    int selectedIndex;
    WeekSelectionListener eventListener;
    private View rootView;
    private ViewPager pager;
    private WeekPagerAdapter adapter;

    public WeekSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.week_selection_fragment, container, false);
        return rootView;
    }

    /**
     * @param listener The listener for the {@link com.talvotra.flo.fragments.WeekSelectionFragment}
     *                 interface.
     */
    public void setEventListener(WeekSelectionListener listener) {
        this.eventListener = listener;
    }

    /**
     * @param weeksForSelection Array of weeks to choose from
     */
    public void provideSelectionWithWeeks(Week[] weeksForSelection, int selectedIndexPosition) {
        if (!isAdded())
            return;

        // Each call builds a new adapter that replaces the previous one. Calls made while detached
        // are dropped and must be repeated after attach.
        adapter = new WeekPagerAdapter(getFragmentManager(), weeksForSelection,
                selectedIndexPosition);

        adapter.setDayClickListener(this);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        //Listen for page changes of the pager
        pager.setOnPageChangeListener(new WeekPageChangeListener(this));
    }

    @Override
    public void onDaySelected(Date date) {
        // Forwards day clicks from any page. Nothing happens when no listener is set.
        if (eventListener != null) {
            eventListener.onDaySelected(date);
        }
    }

    /**
     * The pager moves only when the index differs from the stored one, which starts at 0. An index
     * stored while there is no pager is not applied later, because provideSelectionWithWeeks
     * passes its own index to the adapter.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            if (isAdded() && pager != null) {
                pager.setCurrentItem(this.selectedIndex);
            }
        }
    }

    public void setSelectedWeekStatistics(WeeklyTripStatistics weekStatistics) {
        // Dropped while detached or before any weeks have been provided.
        if (isAdded() && adapter != null) {
            adapter.setWeeklyTripStatistics(weekStatistics);
        }
    }

    /**
     * Event interface for the Week selected item
     */
    public interface WeekSelectionListener {
        void onWeekSelectionChanged(int index);

        void onDaySelected(Date date);
    }
}
