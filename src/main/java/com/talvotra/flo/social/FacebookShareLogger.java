/*
 * Logs the post id of a successful Facebook share under the FacebookHelper tag; cancel and error
 * are received but do nothing.
 */
package com.talvotra.flo.social;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FacebookShareLogger implements FacebookCallback<Sharer.Result> {

    final FacebookHelper helper;

    FacebookShareLogger(FacebookHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Log.d("FacebookHelper", "result::" + result.getPostId());
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}
