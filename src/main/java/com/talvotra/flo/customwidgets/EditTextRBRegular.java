/*
 * EditText that replaces its typeface with Roboto Regular from FontCache at the end of every
 * constructor. The superclass applies XML attributes and default styling first, and the font call
 * then overrides whatever typeface those set.
 */
package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * RB means Roboto
 * This class is an EditText implementation that configures EditText to use Roboto-Regular font, consistently
 */

public class EditTextRBRegular extends EditText  {

    public EditTextRBRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoRegular();
    }

    public EditTextRBRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoRegular();
    }

    public EditTextRBRegular(Context context) {
        super(context);
        applyRobotoRegular();
    }

    private void applyRobotoRegular() {
        // During layout editor preview, isInEditMode() is true, so the FontCache lookup is skipped
        // and the default typeface stays in place.
        if (!isInEditMode()) {
            Typeface tf = FontCache.getRobotoRegular(getContext());
            setTypeface(tf);
        }
    }
}
