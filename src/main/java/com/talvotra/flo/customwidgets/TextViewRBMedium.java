/*
 * TextView that sets the Roboto Medium typeface from FontCache once each superclass constructor
 * finishes. This overrides typefaces applied by XML attributes or styles, so every instance
 * renders in that one face.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * RB means Roboto
 * This class is a TextView implementation that configures TextView to use Roboto-Medium font, consistently
 *
 */

public class TextViewRBMedium extends TextView {

    public TextViewRBMedium(Context context) {
        super(context);
        applyRobotoMedium();
    }

    public TextViewRBMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoMedium();
    }

    public TextViewRBMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoMedium();
    }

    private void applyRobotoMedium() {

        // In a layout editor preview, isInEditMode() is true, so no FontCache lookup is made and
        // the platform default typeface remains on the view.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getRobotoMedium(getContext());
            setTypeface(tf);
        }
    }
}
