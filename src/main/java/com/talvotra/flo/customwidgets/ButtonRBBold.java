/*
 * Button that applies the Roboto Bold typeface from FontCache once the superclass constructor has
 * finished. Each of the three construction paths, from XML or from code, ends with the same face.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * Button implementation that consistently sets to Roboto-Bold
 */

public class ButtonRBBold extends Button {

    public ButtonRBBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoBold();
    }

    public ButtonRBBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoBold();
    }

    public ButtonRBBold(Context context) {
        super(context);
        applyRobotoBold();
    }

    private void applyRobotoBold() {
        // In the layout editor preview, isInEditMode() is true, so the typeface lookup is skipped
        // and the default font is kept.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getRobotoBold(getContext());
            setTypeface(tf);
        }
    }
}
