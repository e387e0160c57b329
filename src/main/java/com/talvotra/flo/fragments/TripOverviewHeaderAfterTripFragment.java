/*
 * Trip overview header shown after a trip ends: inflates a small-screen or regular layout into the
 * base's rootView. It then loads the header background and the done button's tick image through
 * the hosting BaseActivity's settings.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.commonhelpers.Utilities;

/**
 * UI for the Trip overview after finishing a trip.
 */
public class TripOverviewHeaderAfterTripFragment extends TripOverviewHeaderFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(Utilities.isScreenSizeSmall(getActivity()))
        {
            rootView = inflater.inflate(R.layout.fragment_trip_overview_after_trip_for_small_screens, container, false);
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_trip_overview_after_trip, container, false);
        }
        applyImages();
        return rootView;
    }

    /**
     * The header and button are looked up before the activity check. Without an activity, both
     * images are skipped and onCreateView still returns the inflated layout.
     */
    private void applyImages()
    {
        BaseActivity activity = (BaseActivity) getActivity();
        LinearLayout llHeader = (LinearLayout) rootView.findViewById(R.id.llTripHeader);
        ImageButton btnDone = (ImageButton)rootView.findViewById(R.id.btnDone);
        if (activity == null)
            return;

        activity.settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_trip_overview_after_trip, llHeader);
        activity.settings.loadSourceImageWithNoPlaceholder(R.drawable.tick_no_background, btnDone);
    }
}
