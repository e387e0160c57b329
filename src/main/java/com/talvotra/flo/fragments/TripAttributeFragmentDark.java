/*
 * Dark trip attribute fragment: inflates the dark layout into the base's rootView and binds the
 * base views. It also keeps its own reference to the title view, found by the same id.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.flo.R;

public class TripAttributeFragmentDark extends TripAttributeFragmentBase
{
    private TextView titleLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.trip_attribute_fragment_dark_new, container, false);
        bindViews();
        titleLabel = (TextView) rootView.findViewById(R.id.txtTitle);
        return rootView;
    }
}
