/*
 * Composite view that inflates a ring-shaped ScoreWidget and a title TextView (plus a subtitle in
 * one layout) into itself and exposes them through SetScore and setScore. Constructors that call
 * init look the child views up after inflation. The two constructors that take a widget and a
 * title view instead just store the references they are given. SetScore drives both the ring and
 * the numeric title, and setScore then adds the subtitle text.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvotra.flo.R;

import java.util.Locale;

/**
 * This class is a small custom view to show a score
 *
 */


public class ScoreDialView extends FrameLayout {

    TextView subtitleView = null;
    ScoreWidget scoreWidget = null;
    TextView titleView = null;
    /**
     * Read only by init, and set only by the (Context, boolean) constructor before it calls init.
     * Every other path inflates the layout without a subtitle, so subtitleView stays null.
     */
    private boolean withSubtitle = false;

    public ScoreDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreDialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates nothing and does not call init; only the supplied widget and title view are kept,
     * and subtitleView stays null.
     */
    public ScoreDialView(Context context, AttributeSet attrs, ScoreWidget pScoreWidget, TextView pTitleView) {
        super(context, attrs);

        scoreWidget = pScoreWidget;
        titleView = pTitleView;
    }

    public ScoreDialView(Context context, AttributeSet attrs, int defStyle, ScoreWidget pScoreWidget, TextView pTitleView) {
        super(context, attrs, defStyle);
        scoreWidget = pScoreWidget;
        titleView = pTitleView;
    }

    public ScoreDialView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation attaches to this view, so the returned root is this FrameLayout and the
     * findViewById calls search its new children. The layout chosen depends on withSubtitle at the
     * moment of the call.
     */
    public void init(Context context) {
        FrameLayout mainLayout = null;
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);

        if(withSubtitle == true)
        {
            mainLayout = (FrameLayout) li.inflate(R.layout.score_dial_view_with_subtitle, this, true);
            subtitleView = (TextView)mainLayout.findViewById(R.id.subTitle);
        }
        else{
            mainLayout = (FrameLayout) li.inflate(R.layout.score_dial_view, this, true);
        }
        scoreWidget = (ScoreWidget) mainLayout.findViewById(R.id.ScoreWidget);
        titleView = (TextView) mainLayout.findViewById(R.id.txtTitle);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ScoreDialView(Context context, boolean _withSubtitle) {
        super(context);
        withSubtitle = _withSubtitle;
        init(context);
    }

    /**
     * this(context) has already inflated the layout without a subtitle, so titleView and
     * scoreWidget exist before their appearance and ring type are set here.
     */
    public ScoreDialView(Context context, int resourceId, ScoreWidget.RingType ringType) {

        this(context);

        titleView.setTextAppearance(context, resourceId);
        scoreWidget.setRingType(ringType);

    }


    public void SetScore(int score, int maxScore) {
        // A negative score means unknown: the ring is drawn as 100 out of maxScore and the title
        // shows "?". With maxScore 100 that is a full green ring; with maxScore 200 it is 50% and
        // yellow.
        if (score >= 0) {
            scoreWidget.SetScore(score, maxScore);
            titleView.setText(String.format(Locale.US, "%d", score));
        } else {
            scoreWidget.SetScore(100, maxScore);
            titleView.setText(String.format(Locale.US, "%s", "?") );
        }
    }


    /**
     * A String subtitle is shown as text and an Integer is used as a string resource id; other
     * types are ignored. Only a view built with withSubtitle true has a subtitleView to write to.
     */
    public void setScore(int score, int maxScore, Object subTitle) {
        SetScore(score, maxScore);

        if(subTitle != null)
        {
            if(subTitle instanceof String)
                subtitleView.setText(String.format(Locale.US, "%s", subTitle));
            else if(subTitle instanceof Integer)
            {
                int id = (int)subTitle;
                subtitleView.setText(id);
            }
        }
    }
}
