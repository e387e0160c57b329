package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * OS means Open Sans
 * This class is a TextView implementation that configures TextView to use Open Sans - Regular font, consistently
 */

public class TextViewOSRegular extends TextView {

    public TextViewOSRegular(Context context) {
        super(context);
        applyOpenSansRegular();
    }

    public TextViewOSRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOpenSansRegular();
    }

    public TextViewOSRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyOpenSansRegular();
    }

    /**
     * Each constructor calls this after super, so Open Sans Regular overrides fonts from XML
     * attributes and styles. In the layout editor preview the TextView keeps its default typeface.
     */
    private void applyOpenSansRegular() {
        if(!isInEditMode()) {
            Typeface tf = FontCache.getOpenSansRegular(getContext());
            setTypeface(tf);
        }
    }
}
