/*
 * TextView that applies the Roboto Bold typeface from FontCache after each of its three superclass
 * constructors. The face therefore replaces any typeface set earlier by XML attributes or styles.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * RB means Roboto
 * TextView implementation that consistently sets to Roboto-Bold
 */

public class TextViewRBBold extends TextView {

    public TextViewRBBold(Context context) {
        super(context);
        applyRobotoBold();
    }

    public TextViewRBBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoBold();
    }

    public TextViewRBBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoBold();
    }

    private void applyRobotoBold() {
        // In the layout editor preview, isInEditMode() is true, so the font lookup is skipped and
        // the default typeface is kept.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getRobotoBold(getContext());
            setTypeface(tf);
        }
    }
}
