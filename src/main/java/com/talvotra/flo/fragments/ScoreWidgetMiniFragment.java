/*
 * Mini score widget: inflates the mini layout and draws a circle image into its selection image
 * view through the activity's settings. SetScore binds views and hands off to the base without
 * turning on value coloring.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;

public class ScoreWidgetMiniFragment extends ScoreWidgetFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View vw =  inflater.inflate(R.layout.score_widget_mini_fragment, container, false);
        if(vw != null)
        {
            ImageView ivScoreWidgetSelection = (ImageView) vw.findViewById(R.id.ivScoreWidgetSelection);
            // The image is skipped when the layout lacks the view or the fragment has no activity;
            // the activity must be a BaseActivity for the cast to succeed.
            if(ivScoreWidgetSelection != null && getActivity() != null)
            {
                BaseActivity activity = (BaseActivity) getActivity();
                activity.settings.loadSourceImageWithNoPlaceholder(R.drawable.days_bg_circle, ivScoreWidgetSelection);
            }


        }


        return vw;


    }

    @Override
    public  void SetScore(int animateToScore, int maxScore, String subtitle){
        super.bindViews();
        super.SetScore(animateToScore, maxScore, subtitle);
    }
}
