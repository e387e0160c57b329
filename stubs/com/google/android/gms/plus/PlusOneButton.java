package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google +1 button: an empty view that keeps the URL it is initialized with;
 * Google+ is not available, so it does nothing.
 */
public class PlusOneButton extends FrameLayout {
    private String url;
    private int activityRequestCode;

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
    }

    public String getUrl() {
        return url;
    }
}
