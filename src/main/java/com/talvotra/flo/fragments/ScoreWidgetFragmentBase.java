/*
 * Shared base for score widget fragments: a subclass inflates the layout, and this class finds the
 * score widget, title, subtitle, placeholder and selection button in it and writes a score into
 * them. Each SetScore stores its arguments first and draws only when the fragment is added and has
 * a view, so values set early are drawn later by onStart. The title color can follow the score
 * when colorByValue is on.
 */
package com.talvotra.flo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.customwidgets.ScoreWidget;

/***
 * Base class for the ScoreWidget fragments.
 * Used for common widget score widget functionality.
 *
 */
public abstract class ScoreWidgetFragmentBase extends Fragment implements View.OnClickListener
{
    private TextView subtitleView;
    private TextView titleView;
    private ScoreWidget scoreWidget;
    private TextView placeholderView;
    private int score;
    private int maxScore;
    private String title;
    private String subtitle;
    private boolean colorByValue;
    private OnScoreWidgetClickListener clickListener;
    private Button selectionButton;

    /**
     * Enables the selection button only if bindViews has already found it; a button bound later
     * keeps the enabled state its layout gives it.
     */
    public void SetClickListener(OnScoreWidgetClickListener listener)
    {
        this.clickListener = listener;
        if(selectionButton != null)
            selectionButton.setEnabled(true);
    }

    public interface OnScoreWidgetClickListener
    {
        void onClicked(ScoreWidgetFragmentBase fragment);

    }

    /**
     * The second constructor presets score, maximum and title, so onStart draws them through the
     * four-argument SetScore.
     */
    ScoreWidgetFragmentBase(){}
    ScoreWidgetFragmentBase(int score, int maxScore, String title)
    {
        this.score = score;
        this.maxScore = maxScore;
        this.title = title;
    }

    public void setTextColorByValue(boolean value){
        this.colorByValue = value;
    }

    TextView getTitleView()
    {
        return this.titleView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Replays the stored values. With a title, the four-argument form runs. With only a
        // subtitle, the three-argument form runs, and subclasses override that form, so their
        // binding and coloring settings apply here too. If both are null, nothing is drawn.
        if(title != null)
            SetScore(score, maxScore, title, subtitle);
        else if (subtitle != null)
            SetScore(score, maxScore, subtitle);
    }

    /**
     * Returns true whenever the fragment has a view, even if some ids are missing and their fields
     * end up null. SetScore then uses the score widget and title without a null check, so a layout
     * must contain both.
     */
    boolean bindViews()
    {
        boolean views_are_bound = false;
        View view =  getView();
        if(view != null)
        {
            scoreWidget = (ScoreWidget)view.findViewById(R.id.totalScoreWidget);
            subtitleView = (TextView)view.findViewById(R.id.txtSubtitle);
            titleView = (TextView)view.findViewById(R.id.txtTitle);
            placeholderView = (TextView)view.findViewById(R.id.txtPlaceHolder);
            views_are_bound = true;
            selectionButton = (Button) view.findViewById(R.id.btnScoreWidgetSeletion);
            if(selectionButton != null)
                selectionButton.setOnClickListener(this);
        }
        return views_are_bound;
    }

    /**
     * Shows the score number itself as the title, e.g. 72 out of 100 displays "72". A blank or
     * whitespace-only subtitle leaves the subtitle and placeholder views as they were.
     */
    public void SetScore(int animatedToScore, int maxScore,  String subtitle) {
        this.score = animatedToScore;
        this.maxScore = maxScore;
        this.subtitle = subtitle;

        if(!isAdded() || !bindViews())
            return;

        scoreWidget.SetScore(animatedToScore, maxScore);
        titleView.setText(Integer.toString(animatedToScore));
        if (subtitleView != null && subtitle != null && subtitle.trim().length() > 0)
        {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            if(placeholderView != null){
                placeholderView.setVisibility(View.VISIBLE);
            }
        }
        updateTextColor(animatedToScore, maxScore);

    }

    private void updateTextColor(int animatedToScore, int maxScore) {
        if(colorByValue) {
            TextView title = getTitleView();
            // The returned value is compared with 80 and 30: 80 or above gives green, above 30
            // gives yellow, and 30 or below gives red, so 30 is red and 31 is yellow.
            float progress = Utilities.getPercentage(animatedToScore, maxScore);
            if(progress >= 80) {
                title.setTextColor(getResources().getColor(R.color.scorewidget_green_text));
            } else if(progress > 30) {
                title.setTextColor(getResources().getColor(R.color.scorewidget_yellow_text));
            } else {
                title.setTextColor(getResources().getColor(R.color.scorewidget_red_text));
            }
        }
    }

    /**
     * Same flow as the three-argument form, but shows the given title text instead of the number
     * and never touches the placeholder view.
     */
    public void SetScore(int animateToScore, int maxScore, String title, String subtitle)
    {
        this.score = animateToScore;
        this.maxScore = maxScore;
        this.title = title;
        this.subtitle = subtitle;

        if(!isAdded() || !bindViews())
            return;

        scoreWidget.SetScore(animateToScore, maxScore);
        titleView.setText(title);
        if (subtitleView != null && subtitle != null && subtitle.trim().length() > 0)
        {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
        updateTextColor(animateToScore, maxScore);

    }

    public void setCenterTextColor(int color)
    {
        if(bindViews())
            this.titleView.setTextColor(color);
    }

    /**
     * Replaces the root view's layout params with the given size, centered horizontally; does
     * nothing before the view exists.
     */
    public void SetLayoutSize(int width, int height)
    {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View rootView = getView();
        if(rootView != null)
            rootView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v)
    {
        if(clickListener != null)
            clickListener.onClicked(this);
    }
}
