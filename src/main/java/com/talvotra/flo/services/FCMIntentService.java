/*
 * Handles FCM token upload requests, acting only on INTENT_METHOD 1. For that method it builds a
 * fresh FcmTokenUploader from a cloud notification client and AppPreferences. It gives the
 * uploader a callback holding the caller's ResultReceiver and a bundle tagged with method 1. Any
 * other method number is ignored and nothing is sent back.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.api.FcmTokenUploader;
import com.talvotra.flo.backend.BaseCloudBackendHelper;
import com.talvotra.flo.backend.NotificationBackendHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;

public class FCMIntentService extends BaseService {
    public FCMIntentService() {
        super("FCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int method = intent.getIntExtra("INTENT_METHOD",0);
        switch ((method)){
            case 1:
                handleUploadToken(resultReceiver, intent);
                break;
        }
    }

    private void handleUploadToken(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 1);
        createTokenRepository().uploadFCMToken(new FcmRegistrationCallback(this, resultReceiver, bundle));
    }

    /**
     * A new uploader and client lookup are made for each request; nothing is cached or released.
     */
    private FcmTokenUploader createTokenRepository(){
        NotificationBackendHelper client = BaseCloudBackendHelper.getCloudHandle(NotificationBackendHelper.class, this);
        AppPreferences preferences = AppPreferences.getInstance(this);
        return new FcmTokenUploader(this, client, preferences);
    }
}
