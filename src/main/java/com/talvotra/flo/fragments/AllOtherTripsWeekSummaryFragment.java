/*
 * Shows the week summary layout for other trips, reusing the base week summary flow. The per-day
 * scores stay at zero, and the day widgets are redrawn with them only when there is no week
 * selection fragment.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;
import com.talvotra.flo.models.WeeklyTripStatistics;

public class AllOtherTripsWeekSummaryFragment extends BaseWeekSummaryFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.all_other_trips_week_summary_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpViews();
    }

    @Override
    void setUpViews() {
        super.setUpViews();

        // Seven zero entries, one per day, assigned after super.setUpViews() so that they replace
        // whatever the base setup left in dayScores.
        dayScores = new float[]{0, 0, 0, 0, 0, 0, 0};
    }

    @Override
    protected void updateWeekFragment(WeeklyTripStatistics statistics) {

        super.updateWeekFragment(statistics);

        if (weekSelectionFragment == null)
            updateDayWidgets();
    }
}
