/*
 * Wraps the account endpoints of the backend API: statistics, profile, settings, open features,
 * app settings, account upgrade and profile image upload. Each call checks connectivity first and
 * builds an HttpApiClient for one content type. It optionally sets the session key as auth token,
 * then sends a request to a path made of a version segment and a path constant. The request runs
 * inside the call, and its response is handled before the method returns. Results and the caught
 * exceptions go to the TaskCallback rather than being returned or thrown. A 200 body is parsed
 * with Gson into the result model, and where handled, a 400 body is parsed into a ServerError.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.content.Context;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.PartnerNotAvailableException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.AppSetting;
import com.talvotra.flo.models.Feature;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserStatistics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserApiClient extends BaseCloudBackendHelper {

    /**
     * Relative paths that follow the "v1" segment in the list handed to HttpApiClient; the JSON
     * calls pass them as separate segments.
     */
    private final String userInfoPath = "accounts/userinfo";
    private final String userProfilePath = "accounts/userInfo/profile";
    private final String userSettingsPath = "accounts/userInfo/settings";
    private final String profileImagePath = "accounts/userInfo/profileimage";
    private final String openFeaturesPath = "openfeatures";
    /**
     * Format template whose %s takes the app version in getAppSettings. The version therefore
     * travels as a query parameter inside the last path segment.
     */
    private final String appSettingsPath = "appsettings?appVersion=%s";
    private final String upgradePath = "accounts/upgrade";
    /**
     * Used only by getAppSettings, which checks plain internet connectivity instead of
     * isBackendAvailable.
     */
    private Context context;

    public UserApiClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fetches the signed-in user's statistics, using the session key as auth token. A 200 body is
     * parsed into UserStatistics. Any other status becomes a plain Exception whose message is the
     * response body.
     */
    public void getUserStatistics(String sessionKey, TaskCallback<UserStatistics> callback) {

        // When the base class reports the backend as unreachable, ServerNotAccessibleException is
        // sent and the method returns before any HttpApiClient exists.
        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            // Path segments in order: the version segment first, then the resource path.
            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add("accounts/userInfo/statistics");

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api",
                    urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // The 'Z' is quoted, so the suffix is matched as a literal character and is not read
            // as a time zone.
            Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            // This check runs after Gson is set up but before any status is read. A missing
            // response is reported as a generic exception with a fixed message.
            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
                UserStatistics user = gson.fromJson(httpResp.getStrResponse(), UserStatistics.class);
                callback.onTaskComplete(user);
            }

            else {
                // The raw response body becomes the exception message, so the caller sees the
                // server's text rather than the status code.
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            // Only URISyntaxException and UnsupportedEncodingException are caught; each is printed
            // and then forwarded to the callback.
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }


    }

    /**
     * Follows the same flow as getUserStatistics against userInfoPath, parsing a 200 body into
     * User. There is no 400 branch, so server errors arrive as plain Exceptions carrying the body
     * text.
     */
    public void getUserProfileDetails(String sessionKey,
                                      TaskCallback<User> callback) {

        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(userInfoPath);

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api",
                    urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            // Only an exact 200 counts as success; other 2xx codes fall to the error branch.
            if (httpResp.getStatusCode() == 200) {
                User user = gson.fromJson(httpResp.getStrResponse(), User.class);
                callback.onTaskComplete(user);
            }

            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }

    }

    /**
     * Fetches the open feature list as a Feature array. Unlike the other calls, a 404 is mapped to
     * its own exception type.
     */
    public void getOpenFeatures(long userId, String sessionKey,
                                TaskCallback<Feature[]> callback) {

        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(openFeaturesPath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api",
                    urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
                Feature[] features = gson.fromJson(httpResp.getStrResponse(), Feature[].class);
                callback.onTaskComplete(features);
            }
            else if (httpResp.getStatusCode() == 404) {
                // The 404 gets a dedicated exception so callers can tell it apart from the generic
                // failure below, which carries the body text.
                callback.onException(new PartnerNotAvailableException());
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }

    }

    /**
     * Posts the ContentValues as the request body. A 200 resolves to true, and a 400 is parsed as
     * a ServerError and wrapped in FloConnectionException. Any other status becomes a plain
     * Exception carrying the body.
     */
    public void updateUserProfile(ContentValues userProfile,
                                  String sessionKey,
                                  TaskCallback<Boolean> callback) {

        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(userProfilePath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpPost("https://server.example/api",
                    urls, userProfile);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            // The response body is not read on success; only the status decides the outcome.
            if (httpResp.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            }

            else if (httpResp.getStatusCode() == 400) {
                // The 400 body is parsed as a ServerError JSON object so the wrapped exception can
                // carry the server's error details.
                ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }

    }

    /**
     * Same outcome mapping as updateUserProfile, but the settings arrive as an already serialised
     * string and are posted as is. Gson is built without a date format because only ServerError is
     * parsed here.
     */
    public void updateUserSettings(String userSettings,
                                   String sessionKey,
                                   TaskCallback<Boolean> callback) {

        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(sessionKey);

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(userSettingsPath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpPost("https://server.example/api", urls, userSettings);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            }
            else if (httpResp.getStatusCode() == 400) {
                ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }

    }

    /**
     * Unlike the other account calls, this one sets no auth token, so no session key is sent. A
     * 200 body is parsed into the AccessToken handed to the callback.
     */
    public void upgradeUser(String regInfo,
                            TaskCallback<AccessToken> callback) {

        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            urls.add(String.format(upgradePath));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpPost("https://server.example/api", urls,
                    regInfo);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
                // The parsed token is passed to the callback exactly as returned by the server.
                AccessToken token = gson.fromJson(httpResp.getStrResponse(), AccessToken.class);
                callback.onTaskComplete(token);
            }
            else if (httpResp.getStatusCode() == 400) {
                ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }

    }

    /**
     * Checks internet connectivity through NetworkHelper instead of isBackendAvailable, and sends
     * no auth token. A 200 gives an AppSetting array and a 400 gives a FloConnectionException. A
     * 404 gives an exception with a fixed message saying no settings exist for the requested
     * version.
     */
    public void getAppSettings(String appVersion,
                               TaskCallback<AppSetting[]> callback) {

        if (NetworkHelper.IsInternetAvailable(context) == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {

            ArrayList<String> urls = new ArrayList<String>();
            urls.add("v1");
            // The version fills the template, so a version string X produces the segment
            // appsettings?appVersion=X.
            urls.add(String.format(appSettingsPath, appVersion));

            HttpApiClient.HttpResponse httpResp = httpApiClient.executeHttpGet("https://server.example/api", urls, null);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            if (httpResp == null) {
                callback.onException(new Exception("response null"));
                return;
            }

            if (httpResp.getStatusCode() == 200) {
                AppSetting[] res = gson.fromJson(httpResp.getStrResponse(), AppSetting[].class);
                callback.onTaskComplete(res);
            }
            else if (httpResp.getStatusCode() == 400) {
                ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else if (httpResp.getStatusCode() == 404) {
                // The message names the 404 case directly, because the response body is not used
                // for this status.
                callback.onException(new Exception("error code: 404 App settings not available for requested version"));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }

    }

    /**
     * The backend offers no route for this, so the request is answered with an error instead of
     * being left without an answer.
     */
    public void RemoveSocialAccount(int socialType,
                                    TaskCallback<Void> callback) {
        // Answers at once on the calling thread, before any connectivity check or request.
        callback.onException(new Exception("Removing a social account is not supported"));
    }

    /**
     * Sends the image file at strImagePath as a multipart request from an HttpApiClient created
     * with image/jpeg as its content type. The auth token is set before the try block. Inside the
     * block, the catch takes any Exception, including parse errors, and forwards it.
     */
    public void uploadProfilePicture(String strImagePath,
                                     String sessionKey,
                                     TaskCallback<Boolean> callback) {

        if (isBackendAvailable() == false) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        HttpApiClient httpApiClient = new HttpApiClient("image/jpeg");
        httpApiClient.setAuthToken(sessionKey);

        try {

            // multipartRequest takes one URL string, so the base address, "v1" and the profile
            // image path are joined here with slashes.
            String strPath = new StringBuilder().append("https://server.example/api").append("/")
                    .append("v1").append("/").append(profileImagePath).toString();
            Map<String, String> mapFields = new HashMap<String, String>();
            // A single form field accompanies the file part in the multipart body.
            mapFields.put("Image", "ProfileImage");
            // The empty string and the MIME type are passed straight to multipartRequest alongside
            // the file path.
            HttpApiClient.HttpResponse httpResp = httpApiClient.multipartRequest(strPath, mapFields,
                    strImagePath, "", "image/jpeg");

            // There is no null check on this response; a null would throw here and be forwarded by
            // the catch below.
            if (httpResp.getStatusCode() == 200) {
                callback.onTaskComplete(true);
            }
            else if (httpResp.getStatusCode() == 400) {
                // Gson is only built when a 400 body has to be parsed.
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                ServerError err = gson.fromJson(httpResp.getStrResponse(), ServerError.class);
                callback.onException(new FloConnectionException(err));
            }
            else {
                Exception ex = new Exception(httpResp.getStrResponse());
                callback.onException(ex);
            }

        }
        catch (Exception e) {
            // Catches every exception type thrown in the try, so runtime failures also reach the
            // callback instead of propagating.
            e.printStackTrace();
            callback.onException(e);
        }

    }
}
