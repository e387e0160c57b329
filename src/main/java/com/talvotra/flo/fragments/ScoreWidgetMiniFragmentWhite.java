/*
 * White variant of the mini score widget: inflates the white mini layout and draws the white
 * circle image into the selection view when both the view and an activity exist. It binds views
 * before handing SetScore to the base.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;

public class ScoreWidgetMiniFragmentWhite extends ScoreWidgetFragmentBase {

        public ScoreWidgetMiniFragmentWhite(){}
        /**
         * Presets the score, maximum and title in the base. Because a title is set, onStart draws
         * them through the four-argument SetScore, which this class does not override.
         */
        public ScoreWidgetMiniFragmentWhite(int score, int maxScore, String title)
        {
            super(score, maxScore, title);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View vw =  inflater.inflate(R.layout.score_widget_mini_fragment_white, container, false);
            if(vw != null)
            {
                ImageView ivScoreWidgetSelection = (ImageView) vw.findViewById(R.id.ivScoreWidgetSelection);
                if(ivScoreWidgetSelection != null && getActivity() != null)
                {
                    ((BaseActivity) getActivity()).settings
                            .loadSourceImageWithNoPlaceholder(R.drawable.white_days_bg_circle, ivScoreWidgetSelection);
                }


            }


            return vw;


        }

        @Override
        public   void SetScore(int animateToScore, int maxScore, String subtitle){
            super.bindViews();
            super.SetScore(animateToScore, maxScore, subtitle);
        }
    }
