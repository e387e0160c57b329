/*
 * Starts AuthenticationService for device registration, sign-up, sign-in, authentication and
 * magic-link requests. Each method builds an Intent with a fresh result receiver, an INTENT_METHOD
 * code that tells the service which operation to run, and any payload, then returns at once. The
 * reply is handled by a receiver class matched to that request, which calls the supplied
 * TaskCallback. registerDevice takes no callback, so its outcome is not passed to any caller.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.User;
import com.talvotra.flo.services.AuthenticationService;

public class AuthenticationServiceHelper {
    private static AuthenticationServiceHelper instance;

    private AuthenticationServiceHelper(){
    }

    public static AuthenticationServiceHelper getInstance(){
        if(instance == null)
            instance = new AuthenticationServiceHelper();

        return instance;
    }

    /**
     * Sends the device description from Utilities.getDeviceInfo under DEVICE_INFO with method code
     * 2. DeviceRegistrationReceiver reads the reply but passes nothing on.
     */
    public void registerDevice(Context context){
        final Intent intent = new Intent(context, AuthenticationService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new DeviceRegistrationReceiver(this));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 2);
        intent.putExtra("DEVICE_INFO", Utilities.getDeviceInfo(context));
        context.startService(intent);
    }

    /**
     * Uses method code 3 with the user under USER_ITEM. SignUpResultReceiver delivers the returned
     * User or an exception.
     */
    public void signUp(Context context, User user, TaskCallback<User> callback){
        final Intent intent = new Intent(context, AuthenticationService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new SignUpResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 3);
        intent.putExtra("USER_ITEM", user);
        context.startService(intent);
    }

    /**
     * Uses method code 4, with the same payload key and reply shape as signUp.
     * SignInResultReceiver handles the reply.
     */
    public void signIn(Context context, User user, TaskCallback<User> callback){
        final Intent intent = new Intent(context, AuthenticationService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new SignInResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 4);
        intent.putExtra("USER_ITEM", user);
        context.startService(intent);
    }

    /**
     * Uses method code 1. AuthenticateResultReceiver handles the reply the same way the sign-in
     * receiver does.
     */
    public void AuthenticateUser(Context context, User user, TaskCallback<User> callback){
        final Intent intent = new Intent(context, AuthenticationService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new AuthenticateResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 1);
        intent.putExtra("USER_ITEM", user);
        context.startService(intent);
    }

    /**
     * Uses method code 5 with no payload. The callback receives the MAGIC_LINK string through
     * MagicLinkResultReceiver.
     */
    public void getMagicLink(Context context, TaskCallback<String> callback) {
        final Intent intent = new Intent(context, AuthenticationService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new MagicLinkResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 5);
        context.startService(intent);
    }
}
