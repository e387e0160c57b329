/*
 * Button that applies the Open Sans Bold typeface from FontCache in each of its three
 * constructors, after the superclass has built the view. Buttons inflated from XML and buttons
 * created in code therefore render in the same face.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * Button implementation that consistently sets to OpenSans-Bold
 */

public class ButtonOSBold extends Button {

    public ButtonOSBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyOpenSansBold();
    }

    public ButtonOSBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOpenSansBold();
    }

    public ButtonOSBold(Context context) {
        super(context);
        applyOpenSansBold();
    }

    private void applyOpenSansBold() {
        // In a layout editor preview isInEditMode() is true, so the FontCache lookup is skipped
        // and the platform default typeface stays.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getOpenSansBold(getContext());
            setTypeface(tf);
        }
    }
}
