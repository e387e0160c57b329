/*
 * Handler bound to the given Looper that uploads the FCM token with the application context for
 * any message it receives; it reads neither the message nor the stored service.
 */
package com.talvotra.flo.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.trips.FcmTokenUploader;

class FcmTokenHandler extends Handler{
    final FCMInstanceIDService service;
    FcmTokenHandler(FCMInstanceIDService service, Looper looper){
        super(looper);
        this.service = service;
    }
    @Override
    public void handleMessage(Message msg) {
        FcmTokenUploader.getInstance().uploadFCMToken(SaveDriveApplication.getFloApplicationContext());
    }
}
