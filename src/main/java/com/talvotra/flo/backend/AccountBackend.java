/*
 * Calls the account endpoints of the HTTP backend (sign-up, sign-in, external sign-in, magic link
 * and device registration) and hands either a parsed result or an exception to a TaskCallback.
 * Each public method follows the same path: check connectivity, build an HttpApiClient with a JSON
 * content type, set a token, pass the segments "v1" and one endpoint path, then branch on the
 * status code. authenticateUser, signUp and signIn read the token stored by setAuthToken, so that
 * setter must run first when the endpoint needs a token. getMagicLink and registerDevice take the
 * token as an argument instead. Each handled outcome ends in one callback call, while unchecked
 * exceptions escape to the caller.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.content.Context;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.DeviceInfo;
import com.talvotra.flo.models.ProfileDetailContainer;
import com.talvotra.flo.models.ServerError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class AccountBackend extends BaseCloudBackendHelper {

    /**
     * Endpoint path segments that go after the "v1" segment; each method uses one of them.
     */
    private final String signUpPath = "accounts/signup";
    private final String signInPath = "accounts/signin";
    private final String magicLinkPath = "accounts/magiclink";
    private final String externalSignInPath = "accounts/externalsignin";
    private final String devicesPath = "accounts/userInfo/devices";
    /**
     * Token read by authenticateUser, signUp and signIn. It is null until setAuthToken is called
     * and is passed to the client unchanged.
     */
    private String authToken;
    /**
     * Kept for the NetworkHelper connectivity checks made before each request.
     */
    private Context context;

    public AccountBackend(Context context) {
        super(context);
        this.context = context;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    /**
     * Posts values to the external sign-in endpoint and delivers a ProfileDetailContainer on
     * status 200. A 400 body is parsed as ServerError and wrapped in FloAuthenticationException.
     * Any other status becomes a plain Exception whose message is the raw body; for example, a 500
     * with body "oops" yields an Exception with message "oops".
     */
    public void authenticateUser(ContentValues values, final TaskCallback<ProfileDetailContainer> callback) {

        // Fails before any client is built, so when no network is available no request is made and
        // the callback gets ServerNotAccessibleException.
        if (!NetworkHelper.IsInternetAvailable(context)) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }

        HttpApiClient apiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            apiClient.setAuthToken(this.authToken);
            ArrayList<String> paths = new ArrayList<>();
            paths.add("v1");
            paths.add(externalSignInPath);

            HttpApiClient.HttpResponse response = apiClient.executeHttpPost("https://backend.example/api", paths, values);
            // The date pattern accepts timestamps with milliseconds and a literal trailing Z, so
            // date fields in the profile JSON parse instead of failing.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            // A null response is reported as a generic exception before any status code is read,
            // which would otherwise throw.
            if (response == null) {
                callback.onException(new Exception("response null"));
            } else {
                if (response.getStatusCode() == 200) {
                    ProfileDetailContainer container = gson.fromJson(response.getStrResponse(), ProfileDetailContainer.class);
                    callback.onTaskComplete(container);
                } else if (response.getStatusCode() == 400) {
                    ServerError error = gson.fromJson(response.getStrResponse(), ServerError.class);
                    callback.onException(new FloAuthenticationException(error));
                } else {
                    callback.onException(new Exception(response.getStrResponse()));
                }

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
     * Same flow as authenticateUser, but against the sign-up endpoint: 200 yields the new profile
     * and 400 yields a FloAuthenticationException built from ServerError.
     */
    public void signUp(ContentValues values, final TaskCallback<ProfileDetailContainer> callback) {

        if (!NetworkHelper.IsInternetAvailable(context)) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }

        HttpApiClient apiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            apiClient.setAuthToken(this.authToken);
            ArrayList<String> paths = new ArrayList<>();
            paths.add("v1");
            paths.add(signUpPath);

            HttpApiClient.HttpResponse response = apiClient.executeHttpPost("https://backend.example/api", paths, values);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            if (response == null) {
                callback.onException(new Exception("response null"));
            } else {
                if (response.getStatusCode() == 200) {
                    ProfileDetailContainer container = gson.fromJson(response.getStrResponse(), ProfileDetailContainer.class);
                    callback.onTaskComplete(container);
                } else if (response.getStatusCode() == 400) {
                    ServerError error = gson.fromJson(response.getStrResponse(), ServerError.class);
                    callback.onException(new FloAuthenticationException(error));
                } else {
                    callback.onException(new Exception(response.getStrResponse()));
                }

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
     * Same flow as authenticateUser, but against the sign-in endpoint, using the token stored by
     * setAuthToken.
     */
    public void signIn(ContentValues values, final TaskCallback<ProfileDetailContainer> callback) {

        if (!NetworkHelper.IsInternetAvailable(context)) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }

        HttpApiClient apiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            apiClient.setAuthToken(this.authToken);
            ArrayList<String> paths = new ArrayList<>();
            paths.add("v1");
            paths.add(signInPath);

            HttpApiClient.HttpResponse response = apiClient.executeHttpPost("https://backend.example/api", paths, values);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

            if (response == null) {
                callback.onException(new Exception("response null"));
            } else {
                if (response.getStatusCode() == 200) {
                    ProfileDetailContainer container = gson.fromJson(response.getStrResponse(), ProfileDetailContainer.class);
                    callback.onTaskComplete(container);
                } else if (response.getStatusCode() == 400) {
                    ServerError error = gson.fromJson(response.getStrResponse(), ServerError.class);
                    callback.onException(new FloAuthenticationException(error));
                } else {
                    callback.onException(new Exception(response.getStrResponse()));
                }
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
     * Sends values as a GET to the magic-link endpoint, using the token argument rather than the
     * stored field. On 200 the body is parsed as a JSON string, so the server must return a quoted
     * literal; Gson strips the quotes, so "\"abc\"" becomes abc.
     */
    public void getMagicLink(ContentValues values, String authToken, final TaskCallback<String> callback) {

        if (!NetworkHelper.IsInternetAvailable(context)) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }

        HttpApiClient apiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            apiClient.setAuthToken(authToken);
            ArrayList<String> paths = new ArrayList<>();
            paths.add("v1");
            paths.add(magicLinkPath);

            HttpApiClient.HttpResponse response = apiClient.executeHttpGet("https://backend.example/api", paths, values);
            // No date format is set because the success result is a plain string.
            Gson gson = new GsonBuilder().create();

            if (response == null) {
                callback.onException(new Exception("response null"));
            } else {
                if (response.getStatusCode() == 200) {
                    String container = gson.fromJson(response.getStrResponse(), String.class);
                    callback.onTaskComplete(container);
                } else if (response.getStatusCode() == 400) {
                    ServerError error = gson.fromJson(response.getStrResponse(), ServerError.class);
                    callback.onException(new FloAuthenticationException(error));
                } else {
                    callback.onException(new Exception(response.getStrResponse()));
                }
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
     * Posts the already-serialized JSON string values to the devices endpoint and returns the
     * account's devices. Connectivity is checked through the base class's isBackendAvailable
     * rather than NetworkHelper.
     */
    public void registerDevice(String values, String authToken, final TaskCallback<DeviceInfo[]> callback) {

        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }

        HttpApiClient apiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            apiClient.setAuthToken(authToken);
            ArrayList<String> paths = new ArrayList<>();
            paths.add("v1");
            paths.add(String.format(devicesPath));

            HttpApiClient.HttpResponse response = apiClient.executeHttpPost("https://backend.example/api", paths, values);
            Gson gson = new GsonBuilder().create();

            if (response == null) {
                callback.onException(new Exception("response null"));
            } else {
                if (response.getStatusCode() == 200) {

                    // The success body is an object, and only its Devices member is converted to a
                    // DeviceInfo array; for example, {"Devices":[{...},{...}]} yields two
                    // elements. Other members are ignored.
                    JsonObject jsonObject = gson.fromJson(response.getStrResponse(), JsonObject.class);
                    DeviceInfo[] container = gson.fromJson(jsonObject.getAsJsonObject().get("Devices"), DeviceInfo[].class);
                    callback.onTaskComplete(container);
                } else if (response.getStatusCode() == 400) {
                    // Unlike the sign-in methods, a 400 here is wrapped in FloConnectionException.
                    ServerError error = gson.fromJson(response.getStrResponse(), ServerError.class);
                    callback.onException(new FloConnectionException(error));
                } else {
                    callback.onException(new Exception(response.getStrResponse()));
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onException(e);
        }
    }
}
