/*
 * Handles queued intents on the IntentService worker thread and acts only on method code 1910: it
 * builds a version-info repository over a backend client and asks it for version info. The result
 * goes to a callback holding this service, a Bundle tagged with 1910 and the caller's
 * ResultReceiver; other codes do nothing.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.api.VersionInfoRepository;
import com.talvotra.flo.backend.BaseAzureBackendHelper;
import com.talvotra.flo.backend.VersionInfoApi;
import com.talvotra.flo.commonhelpers.AppPreferences;

public class ApplicationService extends BaseService {

    /**
     * Raised for every intent and lowered again when the code is not recognised, so only 1910
     * requests leave it raised here.
     */
    private int activeRequests;

    public ApplicationService() {
        super("ApplicationService");
    }

    public ApplicationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int intentMethod = intent.getIntExtra("INTENT_METHOD", 0);

        activeRequests++;

        switch (intentMethod) {
            case 1910:
                fetchVersionInfo(receiver);
                break;
            default:
                activeRequests--;
                break;
        }
    }

    private void fetchVersionInfo(ResultReceiver receiver) {
        Bundle data = new Bundle();
        // Tags the bundle with the request code so the result it carries can be matched to this
        // request.
        data.putInt("INTENT_METHOD", 1910);

        VersionInfoRepository service = getVersionService();

        service.getVersionInfo(new VersionInfoCallback(this, data, receiver));

    }

    /**
     * A new client and repository are built on every call; nothing is cached between intents.
     */
    private VersionInfoRepository getVersionService() {

        AppPreferences appPreferences = AppPreferences.getInstance(this);

        VersionInfoApi versionInfoApi = BaseAzureBackendHelper.GetClient(VersionInfoApi.class, this);
        return  new VersionInfoRepository(this, versionInfoApi, appPreferences);
    }

}
