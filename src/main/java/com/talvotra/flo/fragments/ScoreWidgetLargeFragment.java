/*
 * Large score widget: inflates its own layout, and on every three-argument SetScore it turns on
 * value-based title coloring, binds the views and hands off to the base.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.flo.R;

public class ScoreWidgetLargeFragment  extends ScoreWidgetFragmentBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return  inflater.inflate(R.layout.score_widget_large_fragment, container, false);
    }

    @Override
    public  void SetScore(int animateToScore, int maxScore, String subtitle){
        super.setTextColorByValue(true);
        super.bindViews();
        super.SetScore(animateToScore, maxScore, subtitle);
    }

}
