/*
 * TextView that applies the Open Sans Bold typeface from FontCache once each of its three
 * superclass constructors has run. Text built from XML and text built in code therefore share the
 * face.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * TextView implementation that consistently sets to Open Sans - Bold
 */

public class TextViewOSBold extends TextView {


    public TextViewOSBold(Context context) {
        super(context);
        applyOpenSansBold();
    }

    public TextViewOSBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOpenSansBold();
    }

    public TextViewOSBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyOpenSansBold();
    }

    private void applyOpenSansBold() {
        // In a layout editor preview, isInEditMode() is true, so the FontCache lookup is skipped
        // and the default typeface remains.
        if(!isInEditMode()) {
            Typeface tf = FontCache.getOpenSansBold(getContext());
            setTypeface(tf);
        }
    }
}
