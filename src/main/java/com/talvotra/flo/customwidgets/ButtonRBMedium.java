/*
 * Button that sets the Roboto Medium typeface from FontCache right after each of its three
 * superclass constructors returns. XML-inflated and code-built instances therefore share one font.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * Button implementation that consistently sets to Roboto-Medium
 */

public class ButtonRBMedium extends Button {

    public ButtonRBMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoMedium();
    }

    public ButtonRBMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoMedium();
    }

    public ButtonRBMedium(Context context) {
        super(context);
        applyRobotoMedium();
    }

    private void applyRobotoMedium() {
        // In a layout editor preview, isInEditMode() returns true, so no FontCache lookup happens
        // and the view keeps its default typeface.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getRobotoMedium(getContext());
            setTypeface(tf);
        }
    }
}
