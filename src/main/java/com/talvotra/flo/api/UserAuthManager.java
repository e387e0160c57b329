/*
 * Runs account calls against the auth backend: social sign-in, email sign-up and sign-in, device
 * registration and magic-link requests. Each call builds ContentValues or Gson JSON from the user
 * data and passes it with a callback object. applyUserSettings copies a server user's settings
 * into preferences, flags premium status, fills in social account details and finally stores the
 * user. The constructor must see a stored token, if there is one, before any call, because it
 * hands that token to the backend.
 */
package com.talvotra.flo.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.AccountBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.DeviceInfo;
import com.talvotra.flo.models.SocialAccount;
import com.talvotra.flo.models.User;
import com.google.gson.Gson;

public class UserAuthManager {

    private final AccountBackend authService;
    final AppPreferences session;
    final Context context;

    public UserAuthManager(Context context, AccountBackend service, AppPreferences session) {
        this.context = context;
        authService = service;
        this.session = session;
        // A stored token is handed to the backend at construction. With no stored token the
        // backend is left without one.
        AccessToken token = session.getAccessToken();
        if (token != null) {
            authService.setAuthToken(token.getAccessToken());
        }
    }

    /**
     * Social sign-in. The request fields come from whichever Facebook or Google token the profile
     * holds.
     */
    public void AuthenticateUser(User profile, final TaskCallback<User> callback) {
        ContentValues values = getExternalSignInContentValues(profile);
        authService.authenticateUser(values, new ProfileDetailCallback(this, callback));
    }

    /**
     * Email sign-up: the profile's name, email and password go to the backend.
     */
    public void signUp(User profile, final TaskCallback<User> callback) {
        ContentValues values = getSignUpContentValues(profile);
        authService.signUp(values, new ProfileDetailRetryCallback(this, callback));
    }

    /**
     * Sign-in sends the profile's email as UserName together with its password.
     */
    public void signIn(User profile, final TaskCallback<User> callback) {
        ContentValues values = getSignInContentValues(profile);
        authService.signIn(values, new ProfileDetailLoadCallback(this, callback));
    }

    /**
     * Needs a stored token. The device info is serialized with Gson and sent along with that
     * token.
     */
    public void registerDevice(DeviceInfo deviceInfo, final TaskCallback<Boolean> callback) {
        AccessToken token = session.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        Gson gson = new Gson();
        String requestBody = gson.toJson(deviceInfo);
        authService.registerDevice(requestBody, token.getAccessToken(), new DeviceRegistrationCallback(this, callback));
    }

    /**
     * Sends the stored token's authentication type, and the callback receives the backend's string
     * result.
     */
    public void getMagicLink(final TaskCallback<String> callback) {
        AccessToken token = session.getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        ContentValues values = new ContentValues();
        values.put("authenticationType", token.getAuthenticationType());
        authService.getMagicLink(values, token.getAccessToken(), new StringResultCallback(this, callback));
    }

    public ContentValues getExternalSignInContentValues(User profile) {
        ContentValues values = new ContentValues();
        // Facebook wins when both tokens are set; Google is used only when the Facebook token is
        // empty. With neither token, the request carries only the timezone offset and activation
        // flag.
        if (!TextUtils.isEmpty(profile.getFbToken())) {
            values.put("AccessToken", profile.getFbToken());
            values.put("SocialAccountType", EnumTypes.LoginProvider.TYPE_FACEBOOK.getValue());
        } else if (!TextUtils.isEmpty(profile.getGPlusToken())) {
            values.put("AccessToken", profile.getGPlusToken());
            values.put("SocialAccountType", EnumTypes.LoginProvider.TYPE_GOOGLE.getValue());
        }
        values.put("TimezoneOffset", DateUtils.getTimeZoneOffset());
        values.put("EmailActivationRequired", false);
        return values;
    }

    public ContentValues getSignUpContentValues(User fbProfile) {
        ContentValues values = new ContentValues();
        values.put("FirstName", fbProfile.getFirstName());
        values.put("LastName", fbProfile.getLastName());
        values.put("Email", fbProfile.getEmail());
        values.put("Password", fbProfile.getPassword());
        values.put("TimezoneOffset", DateUtils.getTimeZoneOffset());
        values.put("EmailActivationRequired", false);
        return values;
    }

    public ContentValues getSignInContentValues(User fbProfile) {
        ContentValues values = new ContentValues();
        values.put("UserName", fbProfile.getEmail());
        values.put("Password", fbProfile.getPassword());
        values.put("EmailActivationRequired", false);
        return values;
    }

    /**
     * Copies the server user's settings into AppPreferences, sets the premium flag on session, and
     * fills Google and Facebook fields on user from its social accounts. It saves the user last,
     * so the stored copy includes those fields. The unit, sound mode, night mode and account
     * privilege getters must return non-null.
     */
    final void applyUserSettings(User user) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        appPreferences.SetUserPreferredUOM(user.getUnitOfMeasurement().getValue());
        appPreferences.SetUserPreferredSoundMode(user.getSoundMode().getValue());
        appPreferences.SetUserPreferredNightMode(user.getNightMode().getValue());
        // The preference is the inverse of the user flag: autoRecordOff true stores AutoStartDrive
        // false.
        appPreferences.SetAutoStartDrive(!user.isAutoRecordOff());
        appPreferences.SetKeepScreenAwakeWhileDrive(user.isPreventDisplaySleep());
        appPreferences.SetUseSyncOverWifi(user.isSyncOverWifi());
        appPreferences.setLiveFeedbackEnabled(user.isLiveFeedbackEnabled());

        // Only the profile image download depends on a context; the preference calls above it run
        // regardless.
        if (context != null) {
            ImageUtils.downloadUserProfileImage(context, user.getSasPhotoUrl(), user.getPhotoUrl());
        }

        // Matches the privilege to a SubscriptionLevel by position, so the two enums must list
        // their levels in the same order. For example, the second privilege constant selects the
        // second SubscriptionLevel constant.
        EnumTypes.SubscriptionLevel subscriptionLevel = EnumTypes.SubscriptionLevel.values()[user.getAccountPrivilege().ordinal()];
        // Only basic and premium change the premium flag; any other level leaves the stored value
        // as it was.
        switch (subscriptionLevel){
            case TYPE_BASIC:
                session.setPremiumAccount(false);
                break;
            case TYPE_PREMIUM:
                session.setPremiumAccount(true);
                break;
        }

        if (user.getSocialAccounts() != null) {
            SocialAccount[] socialAccounts = user.getSocialAccounts();

            for (int i=0; i<socialAccounts.length; i++) {
                SocialAccount socialAccount = socialAccounts[i];
                // The provider is looked up by using the account type's numeric value as an index
                // into LoginProvider.values(), so that value must be a valid position in that
                // enum.
                EnumTypes.LoginProvider loginProvider = EnumTypes.LoginProvider.values()[socialAccount.getSocialAccountType().getValue()];
                switch (loginProvider) {
                    case TYPE_GOOGLE:
                        // An account is copied only when its token, email and account id are all
                        // non-empty. A later account of the same provider overwrites an earlier
                        // one.
                        if (!TextUtils.isEmpty(socialAccount.getToken())
                                && !TextUtils.isEmpty(socialAccount.getEmail())
                                && !TextUtils.isEmpty(socialAccount.getSocialAccountId())) {
                            user.setGPlusToken(socialAccount.getToken());
                            user.setGPlusEmail(socialAccount.getEmail());
                            user.setGPlusAccountId(socialAccount.getSocialAccountId());
                        }
                        break;
                    case TYPE_FACEBOOK:
                        if (!TextUtils.isEmpty(socialAccount.getToken())
                                && !TextUtils.isEmpty(socialAccount.getEmail())
                                && !TextUtils.isEmpty(socialAccount.getSocialAccountId())) {
                            user.setFbToken(socialAccount.getToken());
                            user.setFbEmail(socialAccount.getEmail());
                            user.setFbAccountId(socialAccount.getSocialAccountId());
                        }
                        break;
                }
            }
        }
        // Runs after the social account loop so the saved user carries the copied Google and
        // Facebook fields.
        appPreferences.SetCurrentUser(user);
    }
}
