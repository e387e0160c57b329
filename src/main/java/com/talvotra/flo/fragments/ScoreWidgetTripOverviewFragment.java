/*
 * Score widget for the trip overview: picks a small-screen or regular layout when the view is
 * created. Each three-argument SetScore turns on value-based title coloring, binds views, then
 * hands off to the base.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.Utilities;

public class ScoreWidgetTripOverviewFragment extends ScoreWidgetFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both layouts must hold the score widget and title ids that the base writes to without
        // null checks.
        if (Utilities.isScreenSizeSmall(getActivity()))
        {
            return inflater.inflate(R.layout.score_widget_fragment_trip_overview_for_small_screen, container, false);
        }
        else
        {
            return inflater.inflate(R.layout.score_widget_fragment_trip_overview, container, false);
        }
    }

    @Override
    public void SetScore(int animateToScore, int maxScore, String subtitle)
    {
        super.setTextColorByValue(true);
        super.bindViews();
        super.SetScore(animateToScore, maxScore, subtitle);
    }
}
