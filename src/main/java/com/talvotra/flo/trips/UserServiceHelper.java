/*
 * Starts UserService for statistics, profile, settings, upgrade, feature and app-settings
 * requests, each identified by an INTENT_METHOD code from 120 to 127. Statistics and
 * profile-update replies come back through this singleton's own onReceiveResult. It dispatches on
 * the code the service echoes in the reply and uses the callback held in a field. Settings,
 * upgrade, profile-details and feature replies go to separate receiver classes instead.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Feature;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserSettings;
import com.talvotra.flo.models.UserStatistics;
import com.talvotra.flo.services.UserService;

import java.util.ArrayList;

public class UserServiceHelper implements CustomResultReceiver.ReceiveResultListener {
    /**
     * Holds the application context from the latest request, and onReceiveResult uses it to load
     * the fallback error message. Storing the application context rather than an activity keeps
     * this long-lived singleton from holding a screen in memory.
     */
    private Context context;
    /**
     * Set only while a statistics reply is being handled and null otherwise. While it is null,
     * onReceiveResult ignores a method-120 reply.
     */
    private TaskCallback<UserStatistics> statisticsCallback;
    /**
     * Plays the same temporary role for method-122 profile updates.
     */
    private TaskCallback<User> profileCallback;
    /**
     * No method in this class assigns it, so it stays null and method-123 replies produce no
     * callback.
     */
    private TaskCallback<Void> voidCallback;

    private static UserServiceHelper instance;

    private UserServiceHelper(){
    }

    public static UserServiceHelper getInstance(){
        if(instance == null)
            instance = new UserServiceHelper();

        return instance;
    }

    /**
     * Asks the service for method 120. With a callback, the reply is wrapped so that
     * onReceiveResult sees this request's callback. With null, a null receiver goes into the
     * Intent, so no reply can be routed back here.
     */
    public void GetUserStatistics(Context context, TaskCallback<UserStatistics> callback) {
        this.context = context.getApplicationContext();

        final Intent intent = new Intent(context, UserService.class);

        // Without a callback the service is started without a result receiver
        if(callback != null) {
            final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
            // Each request's receiver sets its own callback while its result is handled, so
            // overlapping calls each get their own result.
            final TaskCallback<UserStatistics> requestCallback = callback;
            customResultReceiver.setReceiver(new CustomResultReceiver.ReceiveResultListener() {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    statisticsCallback = requestCallback;
                    UserServiceHelper.this.onReceiveResult(resultCode, resultData);
                    statisticsCallback = null;
                }
            });

            intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        } else {
            CustomResultReceiver customResultReceiver = null;
            // A bare null literal would make the putExtra call ambiguous among its overloads, so
            // the null is given the receiver's declared type.
            intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        }

        intent.putExtra("INTENT_METHOD", 120);
        context.startService(intent);
    }

    /**
     * Sends the edited User under USER_PROFILE with method 122. The wrapper sets profileCallback
     * only while the reply is handled, so onReceiveResult can deliver the User the service
     * returns.
     */
    public void updateUserProfile(User item, Context context, TaskCallback<User> callback){
        this.context = context.getApplicationContext();

        final Intent intent = new Intent(context, UserService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        final TaskCallback<User> requestCallback = callback;
        customResultReceiver.setReceiver(new CustomResultReceiver.ReceiveResultListener() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                profileCallback = requestCallback;
                UserServiceHelper.this.onReceiveResult(resultCode, resultData);
                profileCallback = null;
            }
        });

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("USER_PROFILE", item);

        intent.putExtra("INTENT_METHOD", 122);
        context.startService(intent);
    }

    /**
     * Uses method 126 with the settings under USER_SETTINGS. The reply goes to
     * SettingsResultReceiver, which delivers a Boolean.
     */
    public void updateUserSettings(UserSettings item, Context context, TaskCallback<Boolean> callback){
        this.context = context.getApplicationContext();

        final Intent intent = new Intent(context, UserService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new SettingsResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("USER_SETTINGS", item);

        intent.putExtra("INTENT_METHOD", 126);
        context.startService(intent);
    }

    public void upgradeUser(Context context){
        this.context = context.getApplicationContext();

        final Intent intent = new Intent(context, UserService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new UpgradeResultReceiver(this));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);

        intent.putExtra("INTENT_METHOD", 127);
        context.startService(intent);
    }

    /**
     * Uses method 124. Unlike the update methods it does not store the context, and
     * ProfileResultReceiver never needs the fallback message.
     */
    public void getUserProfileDetails(Context context, final TaskCallback<User> callback){
        final Intent intent = new Intent(context, UserService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new ProfileResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);

        intent.putExtra("INTENT_METHOD", 124);
        context.startService(intent);
    }

    public void getOpenFeatures(Context context, final TaskCallback<ArrayList<Feature>> callback){
        final Intent intent = new Intent(context, UserService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new FeaturesResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);

        intent.putExtra("INTENT_METHOD", 125);
        context.startService(intent);
    }

    /**
     * Starts method 121 with a null receiver, so no result is delivered back to this code.
     */
    public void getAppSettings(Context context){
        this.context = context.getApplicationContext();

        final Intent intent = new Intent(context, UserService.class);

        CustomResultReceiver customResultReceiver = null;
        intent.putExtra("RESULT_RECEIVER", customResultReceiver);

        intent.putExtra("INTENT_METHOD", 121);
        context.startService(intent);
    }

    // Result code 2 means success, 3 means error
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String errorMessage = "";
        // The service echoes the request's INTENT_METHOD in the reply. getInt returns 0 when the
        // key is missing, and 0 matches no branch, so such a reply is dropped.
        int serviceMethod = resultData.getInt("INTENT_METHOD");

        if(serviceMethod == 120){
            if(statisticsCallback != null) {
                if (resultCode == 2) {
                    final UserStatistics statistics = resultData.getParcelable("USER_STATISTICS");
                    statisticsCallback.onTaskComplete(statistics);
                } else if (resultCode == 3) {
                    // For example, a code-3 reply for method 120 with ERROR_MESSAGE "timeout"
                    // yields new Exception("timeout"). Without the key, the update_profile_error
                    // string is used, which requires context to have been set by
                    // GetUserStatistics.
                    if (resultData.containsKey("ERROR_MESSAGE"))
                        errorMessage = resultData.getString("ERROR_MESSAGE");
                    else
                        errorMessage = context.getResources().getString(R.string.update_profile_error);

                    Exception ex = new Exception(errorMessage);
                    statisticsCallback.onException(ex);
                }
            }
        } else if(serviceMethod == 122){
            if(resultCode == 2 && profileCallback != null) {
                User updatedUser = resultData.getParcelable("USER_PROFILE");
                profileCallback.onTaskComplete(updatedUser);
            }
            else if(resultCode == 3 && profileCallback != null) {
                Exception ex;
                // Method 122 checks ERROR_MESSAGE before EXCEPTION_OBJECT, the reverse of the
                // authentication receivers. A reply carrying both is therefore reported by its
                // message, and the serialized exception is not used.
                if(resultData.containsKey("ERROR_MESSAGE")){
                    errorMessage = resultData.getString("ERROR_MESSAGE");
                    ex = new Exception(errorMessage);
                } else if(resultData.containsKey("EXCEPTION_OBJECT")) {
                    ex = (Exception) resultData.getSerializable("EXCEPTION_OBJECT");
                } else {
                    errorMessage = context.getResources().getString(R.string.update_profile_error);
                    ex = new Exception(errorMessage);
                }

                profileCallback.onException(ex);
                // The error is logged to analytics under "-2" only after the callback runs. If the
                // callback throws, the log call is skipped.
                AnalyticsLogger.logError("-2", "updateUserProfile", ex);
            }
        } else if(serviceMethod == 123){
            if(resultCode == 2 && voidCallback != null) {
                voidCallback.onTaskComplete(null);
            }
            else if(resultCode == 3 && voidCallback != null) {
                if (resultData.containsKey("ERROR_MESSAGE"))
                    errorMessage = resultData.getString("ERROR_MESSAGE");
                else
                    errorMessage = context.getResources().getString(R.string.update_profile_error);

                Exception ex = new Exception(errorMessage);
                voidCallback.onException(ex);
            }
        }
    }
}
