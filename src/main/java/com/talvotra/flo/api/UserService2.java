package com.talvotra.flo.api;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talvotra.flo.backend.UserApiClient;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.database.UserStatisticsDb;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.AppSetting;
import com.talvotra.flo.models.Feature;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserSettings;
import com.talvotra.flo.models.UserStatistics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * User repository: passes the user requests on to UserApiClient with the stored access token, like
 * CarRepository, and keeps what comes back in AppPreferences. Without a token the callback gets
 * "Please provide auth token" and nothing is sent.
 */
public class UserService2 {

    private final Context context;
    private final UserApiClient api;
    private final UserStatisticsDb localStore;
    private final AppPreferences session;

    public UserService2(Context context, UserApiClient api, UserStatisticsDb localStore, AppPreferences session) {
        this.context = context;
        this.api = api;
        this.localStore = localStore;
        this.session = session;
    }

    /**
     * Stored token, or null after the callback has been told that none is stored.
     */
    private String getToken(TaskCallback<?> callback) {
        AccessToken token = session.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return null;
        }
        return token.getAccessToken();
    }

    /**
     * Offline, the figures of the trips stored on the device answer; online the server's figures
     * are stored and passed on.
     */
    public void GetUserStatistics(final TaskCallback<UserStatistics> callback) {
        if (!NetworkHelper.IsInternetAvailable(context)) {
            callback.onTaskComplete(localStore.GetUserStatistics(new Date(0), new Date()));
            return;
        }
        String token = getToken(callback);
        if (token == null) {
            return;
        }
        api.getUserStatistics(token, new TaskCallback<UserStatistics>() {
            @Override
            public void onTaskComplete(UserStatistics statistics) {
                session.SetUserStatistics(statistics);
                callback.onTaskComplete(statistics);
            }

            @Override
            public void onException(Exception ex) {
                callback.onException(ex);
            }
        });
    }

    public void getUserProfileDetails(TaskCallback<User> callback) {
        String token = getToken(callback);
        if (token == null) {
            return;
        }
        api.getUserProfileDetails(token, callback);
    }

    public void getOpenFeatures(final TaskCallback<ArrayList<Feature>> callback) {
        String token = getToken(callback);
        if (token == null) {
            return;
        }
        api.getOpenFeatures(session.getCurrentUserServerId(), token, new TaskCallback<Feature[]>() {
            @Override
            public void onTaskComplete(Feature[] features) {
                ArrayList<Feature> list = new ArrayList<>();
                if (features != null) {
                    list.addAll(Arrays.asList(features));
                }
                callback.onTaskComplete(list);
            }

            @Override
            public void onException(Exception ex) {
                callback.onException(ex);
            }
        });
    }

    /**
     * Sends the profile fields of User.getJsonObject; once the server has them the user is stored
     * and no longer counts as changed only locally.
     */
    public void UpdateUserProfile(final User user, final TaskCallback<User> callback) {
        String token = getToken(callback);
        if (token == null) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> entry : user.getJsonObject().entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                values.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        api.updateUserProfile(values, token, new TaskCallback<Boolean>() {
            @Override
            public void onTaskComplete(Boolean result) {
                session.SetCurrentUser(user);
                session.setIsUserProfileUpdatedLocally(false);
                callback.onTaskComplete(user);
            }

            @Override
            public void onException(Exception ex) {
                callback.onException(ex);
            }
        });
    }

    /**
     * Uploads the edited profile picture (the temporary profile image) and then makes it the
     * profile image. With no edited picture there is nothing to send and the user is answered as
     * is.
     */
    public void updateProfileImage(final User user, final TaskCallback<User> callback) {
        String imageUri = ImageUtils.getTemporaryProfileImageUri(context);
        if (imageUri == null) {
            callback.onTaskComplete(user);
            return;
        }
        String token = getToken(callback);
        if (token == null) {
            return;
        }
        api.uploadProfilePicture(Uri.parse(imageUri).getPath(), token, new TaskCallback<Boolean>() {
            @Override
            public void onTaskComplete(Boolean result) {
                ImageUtils.finalizeTempProfileImage(context);
                callback.onTaskComplete(user);
            }

            @Override
            public void onException(Exception ex) {
                callback.onException(ex);
            }
        });
    }

    public void updateUserSettingsToServer(UserSettings settings, TaskCallback<Boolean> callback) {
        String token = getToken(callback);
        if (token == null) {
            return;
        }
        api.updateUserSettings(new Gson().toJson(settings), token, callback);
    }

    /**
     * Sends the stored user's registration details and keeps the access token the server gives for
     * them. Needs no token.
     */
    public void upgradeUser(final TaskCallback<Boolean> callback) {
        User user = session.GetCurrentUser();
        if (user == null) {
            callback.onException(new Exception("No user to upgrade"));
            return;
        }
        api.upgradeUser(user.getJsonObject().toString(), new TaskCallback<AccessToken>() {
            @Override
            public void onTaskComplete(AccessToken token) {
                session.setAccessToken(token);
                callback.onTaskComplete(true);
            }

            @Override
            public void onException(Exception ex) {
                callback.onException(ex);
            }
        });
    }

    /**
     * Stores the server's settings for this app version.
     */
    public void getAppSettings(final TaskCallback<Void> callback) {
        api.getAppSettings(Utilities.getAppVersionName(context), new TaskCallback<AppSetting[]>() {
            @Override
            public void onTaskComplete(AppSetting[] settings) {
                session.SetAppSettings(settings);
                callback.onTaskComplete(null);
            }

            @Override
            public void onException(Exception ex) {
                callback.onException(ex);
            }
        });
    }

    public void RemoveSocialAccount(int socialAccountType, TaskCallback<Void> callback) {
        api.RemoveSocialAccount(socialAccountType, callback);
    }
}
