/*
 * Normal-state trip overview header: inflates the normal layout into the base's rootView. When an
 * activity is present, it loads the header's white background through BaseActivity's settings.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;

/**
 * UI for the Trip overview normal state (before & after trip)
 */
public class TripOverviewHeaderNormalFragment extends TripOverviewHeaderFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_trip_overview_normal, container, false);
        if(rootView != null)
        {
            LinearLayout llHeader = (LinearLayout) rootView.findViewById(R.id.llTripHeader);
            BaseActivity activity = (BaseActivity) getActivity();
            // Without an activity, the layout is still returned, just without its background.
            if (activity != null)
                activity.settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_trip_overview, llHeader);

        }
        return rootView;
    }

    /**
     * Only widens init to protected access; the behavior is the base class's.
     */
    @Override
    protected void init()
    {
        super.init();
    }
}
