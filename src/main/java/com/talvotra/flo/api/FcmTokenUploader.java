/*
 * Registers this installation's push token with the notification backend. uploadFCMToken checks
 * connectivity first and fails at once with ServerNotAccessibleException when offline. sendToken
 * builds the JSON body from stored preferences and posts it, either with the user's access token
 * or anonymously when none is stored. Each of the two paths replies through its own handler.
 */
package com.talvotra.flo.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.NotificationBackendHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.AccessToken;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmTokenUploader {
    private final NotificationBackendHelper api;
    private final AppPreferences settings;
    private final Context context;

    public FcmTokenUploader(Context context, NotificationBackendHelper api, AppPreferences settings) {
        this.context = context;
        this.api = api;
        this.settings = settings;
    }

    public void uploadFCMToken(final TaskCallback<Boolean> callback) {
        boolean connectivity = NetworkHelper.IsInternetAvailable(context);
        if (connectivity) {
            sendToken(callback);
        }
        else {
            callback.onException(new ServerNotAccessibleException());
        }
    }

    void sendToken(final TaskCallback<Boolean> callback) {
        AppPreferences pref = AppPreferences.getInstance(context);
        AccessToken token = pref.getAccessToken();
        String handle = pref.getFCMToken();
        String uniqueId = pref.getFCMUniqueId();

        try {
            // The body carries InstGUID, the fixed platform string Gcm, the stored token as
            // Handle, and Tags built from an empty set, which serializes as [].
            JSONObject json = new JSONObject();
            json.put("InstGUID", uniqueId);
            json.put("Platform", "Gcm");
            json.put("Handle", handle);
            final Set<String> values = new HashSet<>();
            JSONArray jsonArray = new JSONArray(values);
            json.put("Tags", jsonArray);

            // A missing access token and an empty token string both count as signed out, so the
            // upload goes without credentials through the anonymous handler.
            if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                api.uploadFCMToken(json.toString(), null, new FcmUploadAnonymousHandler(this, callback));
            }
            else {
                api.uploadFCMToken(json.toString(), token.getAccessToken(), new FcmUploadHandler(this, callback));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
