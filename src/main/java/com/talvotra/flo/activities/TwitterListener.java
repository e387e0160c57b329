package com.talvotra.flo.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.NetworkHelper;

/**
 * The Twitter button of AboutAppActivity: opens Twitter in an external browser through
 * ACTION_VIEW, behind the same connectivity check as the company row. The tree names no account
 * of the app's own, so Twitter's start page is opened.
 */
class TwitterListener implements View.OnClickListener {

    private static final String TWITTER_URL = "https://twitter.com/";

    final AboutAppActivity activity;

    TwitterListener(AboutAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkHelper.IsInternetAvailable(activity)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_URL)));
        } else {
            Toast.makeText(activity, activity.getString(R.string.message_turn_on_internet),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
