/*
 * Shows the all-trips week summary: an average-score widget plus per-day scores taken from the
 * weekly statistics. setUpViews finds the thin score widget and reads the per-trip goal into
 * maxScore before the base setup runs. updateWeekFragment then sets the average, and either passes
 * the statistics to the week selection fragment or fills dayScores from them and redraws the day
 * widgets.
 */
package com.talvotra.flo.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.WeeklyTripStatistics;

public class AllTripsWeekSummaryFragment extends BaseWeekSummaryFragment {
    private ScoreWidgetThinFragment scoreWidget;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.all_trips_week_summary_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpViews();
    }

    @Override
    void setUpViews() {
        activity = getActivity();
        FragmentManager fm = getFragmentManager();

        // Null when there is no fragment manager or the layout has no fragment with this id;
        // updateWeekFragment and initializeScoreWidgets call scoreWidget without a null check.
        scoreWidget = (ScoreWidgetThinFragment) ((fm != null) ? fm.findFragmentById(R.id.fragmentAvgScoreThisWeek) : null);

        AppPreferences preferences = AppPreferences.getInstance(activity);
        maxScore = preferences.getGoalPerTrip();

        super.setUpViews();
    }

    @Override
    protected void updateWeekFragment(WeeklyTripStatistics statistics) {

        super.updateWeekFragment(statistics);

        Float score = statistics.getAverageScore();
        // The average is rounded to the nearest int, so 72.5 becomes 73 and 72.4 becomes 72.
        scoreWidget.SetScore(Math.round(score), maxScore, "avg");

        if (weekSelectionFragment != null) {
            weekSelectionFragment.setSelectedWeekStatistics(statistics);
        } else {
            dayScores = statistics.getDaywiseAverageScore();
            updateDayWidgets();
        }
    }

    @Override
    protected void initializeScoreWidgets() {
        scoreWidget.SetScore(0, maxScore, "avg");
        super.initializeScoreWidgets();
    }
}
