/*
 * Receives the JSON object and response of a Facebook Graph request, logs both under the WASTE
 * tag, and passes the object to FacebookLoginActivity.access$100.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookMeRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginActivity activity;

    FacebookMeRequestCallback(FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(final JSONObject jsonObject, final GraphResponse graphResponse) {
        Log.d("WASTE", "jsonObject:" + jsonObject + " graphResponse:" +
                graphResponse);
        try {
            FacebookLoginActivity.access$100(activity, jsonObject);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
