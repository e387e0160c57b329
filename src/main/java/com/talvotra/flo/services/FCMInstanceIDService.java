/*
 * On an instance-ID token refresh, stores the new token in AppPreferences and makes sure a random
 * UUID unique ID exists there. It then posts an empty message to an FcmTokenHandler running on the
 * main looper.
 */
package com.talvotra.flo.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.UUID;

public class FCMInstanceIDService extends FirebaseInstanceIdService {
    Handler handler;

    public FCMInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.setFCMToken(refreshedToken);
        //Save the App Unique ID in preferences
        if (TextUtils.isEmpty(prefs.getFCMUniqueId())) {
            prefs.setFCMUniqueId(UUID.randomUUID().toString());
        } else {
            prefs.setFCMUniqueId(prefs.getFCMUniqueId());
        }
        setupHandler();
        sendHandlerMessage();

    }

    private void setupHandler() {
        // A new handler is created on every refresh and bound to the main thread's looper, so the
        // message is handled there.
        handler = new FcmTokenHandler(this, Looper.getMainLooper());
    }

    void sendHandlerMessage() {
        Message msg = new Message();
        handler.sendMessage(msg);
    }
}
