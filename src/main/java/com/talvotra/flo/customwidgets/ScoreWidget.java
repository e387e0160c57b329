/*
 * ProgressBar whose progress drawable is swapped between red, yellow and green variants according
 * to the score percentage. The drawable family comes from a RingType. That type is read from XML
 * attributes in the two attribute-taking constructors, or set in code through setRingType.
 * SetScore computes the percentage, lets the style method for the current ring type pick a
 * drawable, and then sets max, secondary progress and progress.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talvotra.flo.R;

/**
 * This widget is a ring based, circular score widget.
 * Rings differ based on score and change color from Red to Green in segments.
 * It also provides various different style types
 */
public class ScoreWidget extends ProgressBar {

    /**
     * Integer codes 0 to 4 mirror the values read from the ScoreWidget XML attribute by
     * loadStyleAttributes.
     */
    public enum RingType {
        Large(0),
        MiniWithGrayBackground(1),
        MiniWithWhiteBackground(2),
        Medium(3),
        Thin(4);

        private final int value;
        RingType(int value)
        {
            this.value = value;
        }

        /**
         * Any code outside 0 to 4 yields null rather than a default type.
         */
        public static RingType fromInteger(int x) {
            switch(x) {
                case 0:
                    return Large;
                case 1:
                    return MiniWithGrayBackground;
                case 2:
                    return MiniWithWhiteBackground;
                case 3:
                    return Medium;
                case 4:
                    return Thin;
            }
            return null;
        }
    }

    /**
     * Stays null when the Context-only constructor is used, until setRingType is called. It must
     * be set before SetScore, because updateProgress switches on it.
     */
    private RingType ringType;
    /*
    Rings have a segmented color scheme depending on score value.
    Segment color spans from red -> yellow -> green.
     */
    public void setRingType(RingType ringType) {
        this.ringType = ringType;
    }

    /**
     * Example: 45 of 60 gives 75.0, which is yellow; 48 of 60 gives 80.0, which is green. A
     * maxScore of 0 makes the float division Infinity (green) or NaN for a score of 0, and NaN
     * fails every comparison, so it is red.
     */
    private void updateProgress(int currentScore, int maxScore) {
        float percentage = 100.0f * currentScore /  maxScore;

        switch (ringType) {
            case Large:
                applyLargeStyle(percentage);
                break;

            case MiniWithGrayBackground:
                applyWithDarkBackgroundStyle(percentage);
                break;

            case MiniWithWhiteBackground:
                applyWithLightBackgroundStyle(percentage);
                break;

            case Medium:
                applyMediumStyle(percentage);
                break;
            
            case Thin:
                applyThinStyle(percentage);
                break;
            default:

                break;

        }
        // The drawable is chosen first, then max is set before progress. Secondary progress equal
        // to max draws that layer at its full extent.
        this.setMax(maxScore);
        this.setSecondaryProgress(maxScore);
        this.setProgress(currentScore);
    }

    /**
     * Bands: 80% and above is green, above 30% is yellow, and anything else, including exactly
     * 30%, is red.
     */
    private void applyThinStyle(float percentage) {
        Resources res = getResources();
        // When getResources() returns null, the current progress drawable is left unchanged.
        if(res != null)
        {

            if(percentage >= 80.0f)
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_green_thin));
            }
            else if(percentage > 30.0f)
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_yellow_thin));
            }
            else
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_red_thin));
            }
        }
    }

    /**
     * Uses the same 80 and 30 percent bands as the other styles, with the medium drawables.
     */
    private void applyMediumStyle(float percentage) {
        Resources res = getResources();
        if(res != null)
        {

            if(percentage >= 80.0f)
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_green_medium));
            }
            else if(percentage > 30.0f)
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_yellow_medium));
                }
            }
            else
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_red_medium));
                }
            }
        }
    }

    /**
     * Same green, yellow and red bands as the other styles, using the drawables for light
     * backgrounds.
     */
    private void applyWithLightBackgroundStyle(float percentage) {

        Resources res = getResources();
        if(res != null)
        {

            if(percentage >= 80.0f)
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_green_withlightbg));
            }
            else if(percentage > 30.0f)
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_yellow_withlightbg));
            }
            else
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_red_withlightbg));
            }
        }
    }

    /**
     * Same band thresholds as the other styles, using the drawables for dark backgrounds.
     */
    private void applyWithDarkBackgroundStyle(float percentage) {

        Resources res = getResources();
        if(res != null)
        {

            if(percentage >= 80.0f)
            {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_green_withdarkbg));
            }
            else if(percentage > 30.0f)
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_yellow_withdarkbg));
                }
            }
            else
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_red_withdarkbg));
                }
            }
        }

    }

    /**
     * Same band thresholds as the other styles, using the default full-size drawables.
     */
    private void applyLargeStyle(float percentage) {

        Resources res = getResources();
        if(res != null)
        {

            if(percentage >= 80.0f)
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_green));
                }
            }
            else if(percentage > 30.0f)
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_yellow));
                }
            }
            else
            {
                {
                    this.setProgressDrawable(res.getDrawable(R.drawable.score_widget_red));
                }
            }
        }
    }

    /**
     * No attributes are read here, so ringType remains null until setRingType is called.
     */
    public ScoreWidget(Context context) {
        super(context);
    }

    public ScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyleAttributes(context, attrs, 0);
    }

    public ScoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadStyleAttributes(context, attrs, defStyleAttr);
    }

    public void SetScore(int currentScore, int maxScore) {
        updateProgress(currentScore, maxScore);
    }

    /**
     * Index 0 of the ScoreWidget styleable is read with a default of 0, so a missing attribute
     * yields Large. The TypedArray is recycled once the value is taken.
     */
    private void loadStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScoreWidget,
                defStyleAttr, 0);
        if (a != null) {
            ringType = RingType.fromInteger(a.getInt(0, 0));

            a.recycle();
        }
    }

}
