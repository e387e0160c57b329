/*
 * Dispatches authentication work by the intent's INTENT_METHOD code: 1 authenticates a user, 2
 * registers a device, 3 signs up, 4 signs in and 5 requests a magic link, while any other code,
 * including the default 0, is ignored. Each handler builds a Bundle tagged with its own code,
 * reads a User or DeviceInfo extra where needed, and passes a callback holding this service, that
 * bundle and the caller's ResultReceiver to one UserAuthManager. The manager and the account
 * backend it wraps are created on first use and reused for later intents handled by the same
 * instance.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.api.UserAuthManager;
import com.talvotra.flo.backend.AccountBackend;
import com.talvotra.flo.backend.BaseCloudBackendHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.DeviceInfo;
import com.talvotra.flo.models.User;

// An IntentService must always have a constructor that calls the super constructor.
// The string supplied to the super constructor is used to give a name to the
// worker thread and is not user visible.
public class AuthenticationService extends BaseService {

    /**
     * Account backend created lazily by getCloudHandle and shared with the manager built in
     * getUserService.
     */
    private AccountBackend cloudHandle;
    private UserAuthManager userService;

    public AuthenticationService() {
        super("AuthenticationService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // getParcelableExtra returns null when the caller set no receiver; it is only forwarded to
        // the callbacks, never used here.
        ResultReceiver receiver = workIntent.getParcelableExtra("RESULT_RECEIVER");
        int intentMethod = workIntent.getIntExtra("INTENT_METHOD", 0);

        switch (intentMethod) {
            case 1:
                authenticateUser(receiver, workIntent);
                break;
            case 2:
                registerDevice(receiver, workIntent);
                break;
            case 3:
                signUpUser(receiver, workIntent);
                break;
            case 4:
                signInUser(receiver, workIntent);
                break;
            case 5:
                requestMagicLink(receiver);
                break;
        }
    }

    private void requestMagicLink(ResultReceiver receiver){
        Bundle data = new Bundle();
        data.putInt("INTENT_METHOD", 5);

        UserAuthManager service = getUserService();

        service.getMagicLink(new MagicLinkCallback(this, data, receiver));
    }

    private void authenticateUser(ResultReceiver receiver, Intent workIntent) {
        Bundle data = new Bundle();
        // Each handler tags its bundle with the same code it was dispatched on, so the callback's
        // result can be tied back to the request.
        data.putInt("INTENT_METHOD", 1);

        // Null if the intent carries no USER_ITEM; the value is passed to the manager unchecked,
        // as in signUpUser and signInUser.
        User user = workIntent.getParcelableExtra("USER_ITEM");

        UserAuthManager service = getUserService();

        service.AuthenticateUser(user, new AuthUserCallback(this, data, receiver));
    }

    private void signUpUser(ResultReceiver receiver, Intent workIntent) {
        Bundle data = new Bundle();
        data.putInt("INTENT_METHOD", 3);

        User user = workIntent.getParcelableExtra("USER_ITEM");

        UserAuthManager service = getUserService();

        service.signUp(user, new AuthUserCallbackB(this, data, receiver));
    }

    private void signInUser(ResultReceiver receiver, Intent workIntent) {
        Bundle data = new Bundle();
        data.putInt("INTENT_METHOD", 4);

        User user = workIntent.getParcelableExtra("USER_ITEM");

        UserAuthManager service = getUserService();

        service.signIn(user, new AuthUserCallbackC(this, data, receiver));
    }

    private void registerDevice(ResultReceiver receiver, Intent workIntent) {
        Bundle data = new Bundle();
        data.putInt("INTENT_METHOD", 2);

        // DEVICE_INFO is read the same way and passed on unchecked, with a Boolean-result callback
        // instead of a User one.
        DeviceInfo deviceInfo = workIntent.getParcelableExtra("DEVICE_INFO");

        UserAuthManager service = getUserService();

        service.registerDevice(deviceInfo, new AuthBooleanCallback(this, data, receiver));
    }

    /**
     * Built once per service instance; IntentService handles intents one at a time on its single
     * worker thread, so later intents reuse it.
     */
    private UserAuthManager getUserService() {
        if (userService == null) {
            AppPreferences appPreferences = AppPreferences.getInstance(this);
            userService = new UserAuthManager(this, getCloudHandle(), appPreferences);
        }
        return userService;
    }

    /*package*/ AccountBackend getCloudHandle() {
        // Fetched on first call only; getUserService calls this while building the manager, and
        // package code can reach the same handle.
        if (cloudHandle == null)
            cloudHandle = BaseCloudBackendHelper.getCloudHandle(AccountBackend.class, this);

        return cloudHandle;
    }
}
