/*
 * Thin score widget: inflates the thin layout and binds views before passing the three-argument
 * SetScore to the base, leaving value coloring as it was set.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;

public class ScoreWidgetThinFragment extends ScoreWidgetFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return  inflater.inflate(R.layout.score_widget_thin_fragment, container, false);
    }

    @Override
    public  void SetScore(int animateToScore, int maxScore,  String subtitle){
        super.bindViews();
        super.SetScore(animateToScore, maxScore, subtitle);
    }
}
