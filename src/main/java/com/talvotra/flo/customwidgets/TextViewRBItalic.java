package com.talvotra.flo.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.FontCache;

/**
 * RB means Roboto
 * This class is a TextView implementation that configures TextView to use Roboto - Italic font, consistently
 */

public class TextViewRBItalic extends TextView {

    public TextViewRBItalic(Context context) {
        super(context);
        applyRobotoItalic();
    }

    public TextViewRBItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoItalic();
    }

    public TextViewRBItalic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoItalic();
    }

    /**
     * Every constructor calls this after super, so Roboto Italic replaces typefaces from XML
     * attributes and styles. In the layout editor preview the TextView keeps its default typeface.
     */
    private void applyRobotoItalic() {
        if(!isInEditMode()) {
            Typeface tf = FontCache.getRobotoItalic(getContext());
            setTypeface(tf);
        }
    }
}
