package com.shamanland.facebook.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the shamanland Facebook like button: an inflatable Button (text and click handling
 * as the layout and caller give them); it posts no like.
 */
public class FacebookLikeButton extends Button {

    public FacebookLikeButton(Context context) {
        super(context);
    }

    public FacebookLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
