/*
 * Asks the version info backend about the running app, sending a client type and the app's version
 * name with the stored access token; the reply reaches the caller through VersionInfoCallback.
 */
package com.talvotra.flo.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.VersionInfoApi;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.VersionInfo;

public class VersionInfoRepository
{
    private final AppPreferences session;
    private Context context;
    private VersionInfoApi versionApi;

    public VersionInfoRepository(Context context, VersionInfoApi apiProvider, AppPreferences prefsProvider)
    {
        this.context = context;
        this.versionApi = apiProvider;
        this.session = prefsProvider;
    }

    public void getVersionInfo(TaskCallback<VersionInfo> callback)
    {
        ContentValues params = buildVersionValues();
        AppPreferences prefs = AppPreferences.getInstance(context);
        AccessToken token = prefs.getAccessToken();

        // With no stored token the method returns without calling the callback at all, so callers
        // get no result and no error.
        if(token == null || TextUtils.isEmpty(token.getAccessToken())) return;
        versionApi.getVersionInfo(params, token.getAccessToken(), new VersionInfoCallback(this, callback));
    }

    private ContentValues buildVersionValues()
    {
        ContentValues params = new ContentValues();
        // ClientType is always sent as 0 and Version as the installed app's version name.
        params.put("ClientType", 0);
        params.put("Version", Utilities.getAppVersionName(context));
        return params;
    }
}
