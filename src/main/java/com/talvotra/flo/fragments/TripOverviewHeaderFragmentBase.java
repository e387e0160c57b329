/*
 * Base for trip overview headers: SetTripDetails fills a score dial and two light trip attribute
 * fragments with a trip's score, distance and minutes. init finds these pieces in the hosting
 * activity, not in this fragment's view. The activity's layout must therefore contain
 * llScoreContainer and the fragments tdfDistance and tdfMinutesInTheCar before SetTripDetails is
 * called.
 */
package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.customwidgets.ScoreDialView;

import java.util.Locale;

/**
 * Base class for trip overview headers (trip overview before & after trip)
 */
public abstract class TripOverviewHeaderFragmentBase extends Fragment
{
    private ScoreDialView scoreDialView;
    private TripAttributeFragmentLight distanceFragment;
    private TripAttributeFragmentLight minutesFragment;
    View rootView;
    /***
     * Sets details in the header.
     */
    public void SetTripDetails(int score, int maxScore, float totalKilometers, long totalMinutes)
    {
        if (!isAdded())
        {
            return;
        }
        // Each call runs init, which adds a ScoreDialView to llScoreContainer only if none is there yet.
        init();

        DistanceFormatter df = new DistanceFormatter(getActivity());
        scoreDialView.setScore(score, maxScore,  getString(R.string.score_widget_subtitle));
        distanceFragment.updateData(R.drawable.distance_grey, df.getDistanceString(totalKilometers), df.getDistanceUnit(), getString(R.string.total_distance_subtitle) );
        // Minutes are printed as a plain integer with US formatting, e.g. 42 becomes "42"; the
        // distance text and unit come from DistanceFormatter.
        minutesFragment.updateData(R.drawable.clock_grey, String.format(Locale.US,"%d", totalMinutes), getString(R.string.minutes_in_the_car_unit), getString(R.string.minutes_in_the_car_subtitle));
    }

    void init()
    {
        FragmentManager fm = getFragmentManager();
        Activity activity = getActivity();
        // Without a fragment manager or an activity, the dial and fragment fields keep their
        // previous values.
        if (fm == null || activity == null)
        {
            return;
        }
        LinearLayout scoreContainer = (LinearLayout) activity.findViewById(R.id.llScoreContainer);
        // A new dial is created when none exists or when the existing one sits in a parent other
        // than the current container.
        if (scoreDialView == null || scoreDialView.getParent() != scoreContainer)
        {
            scoreDialView = new ScoreDialView(activity, true);
            scoreContainer.addView(scoreDialView);
        }
        distanceFragment = (TripAttributeFragmentLight) fm.findFragmentById(R.id.tdfDistance);
        minutesFragment = (TripAttributeFragmentLight) fm.findFragmentById(R.id.tdfMinutesInTheCar);
    }
}
