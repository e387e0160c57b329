/*
 * TextView that replaces its typeface with Roboto Regular from FontCache at the end of each of its
 * three constructors. Instances inflated from layouts and instances made in code therefore render
 * in the same font, whatever styling the superclass applied.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * RB means Roboto
 * This class is a TextView implementation that configures TextView to use Roboto-Regular font, consistently
 *
 */


public class TextViewRBRegular extends TextView {

    public TextViewRBRegular(Context context) {
        super(context);
        applyRobotoRegular();
    }

    public TextViewRBRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoRegular();
    }

    public TextViewRBRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoRegular();
    }

    private void applyRobotoRegular() {
        // When isInEditMode() is true, as in a layout editor preview, the FontCache lookup is
        // skipped and the default typeface stays.
        if(!isInEditMode()) {
            Typeface tf = FontCache.getRobotoRegular(getContext());
            setTypeface(tf);
        }
    }
}
