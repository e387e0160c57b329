/*
 * Light trip attribute fragment: inflates the light layout into the base's rootView and binds the
 * base views so updateData can fill them.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;

public class TripAttributeFragmentLight extends TripAttributeFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.trip_attribute_fragment_light_new, container, false);
        bindViews();
        return rootView;
    }
}
