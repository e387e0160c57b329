/*
 * TextView that sets the Open Sans SemiBold typeface from FontCache at the end of every
 * constructor. The font therefore overrides any typeface the superclass applied from XML
 * attributes or default styles.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * TextView implementation that consistently sets to Open Sans - SemiBold
 */

public class TextViewOSSemiBold extends TextView {

    public TextViewOSSemiBold(Context context) {
        super(context);
        applyOpenSansSemiBold();
    }

    public TextViewOSSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOpenSansSemiBold();
    }

    public TextViewOSSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyOpenSansSemiBold();
    }

    private void applyOpenSansSemiBold() {

        // In layout editor preview, isInEditMode() returns true, so the view keeps its default
        // typeface and no FontCache lookup is made.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getOpenSansSemiBold(getContext());
            setTypeface(tf);
        }
    }
}
