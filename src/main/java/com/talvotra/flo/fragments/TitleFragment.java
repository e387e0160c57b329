/*
 * Shows a title string in the text1 view of the inflated layout. The title comes from setTitle, or
 * in onCreate from the "TITLE" argument, which replaces any value set earlier. onCreate also takes
 * the image loader from the host's settings field, so the host must be a BaseActivity.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.imageloader.ImageLoaderFacade;

public class TitleFragment extends Fragment {
    protected String title;
    protected ImageLoaderFacade imageLoader;
    View rootView;
    TextView titleView;

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader  = ((BaseActivity) getActivity()).settings;

        if (getArguments() != null) {
            // Runs after any setTitle call made before creation, so an argument title takes
            // precedence.
            title =  getArguments().getString("TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_challenges_active, container, false);
        titleView = (TextView)rootView.findViewById(android.R.id.text1);
        titleView.setText(title);
        return rootView;
    }
}
