/*
 * Fetches version information by POSTing the given values as JSON to the v1 versioninfo path, and
 * reports the outcome to the callback on the calling thread. A 200 body is parsed into
 * VersionInfo, and a 400 body into ServerError wrapped in FloConnectionException. Any other
 * status, or a null response, becomes a plain Exception. When the backend check fails, no request
 * is made and the callback receives ServerNotAccessibleException.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.ServerError;
import com.talvotra.flo.models.VersionInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class VersionInfoApi extends BaseAzureBackendHelper {

    private final String endpointName = "versioninfo";

    public VersionInfoApi(Context context)
    {
        super(context);
        Log.d("ApplicationBackdHelper","initialized");
    }
    public void getVersionInfo(ContentValues contentValues, String accessToken, final TaskCallback<VersionInfo> callback)
    {
        if(!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
        } else {
            HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
            try {
                // A null accessToken leaves out the Authorization header.
                httpApiClient.setAuthToken(accessToken);
                ArrayList<String> paths = new ArrayList<>();
                paths.add("v1");

                // With no format arguments the name comes back unchanged, as long as it holds no
                // "%".
                paths.add(String.format(endpointName));

                HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpPost(
                        "https://api.example/api", paths, contentValues);

                // Gson is built on each call; the quoted 'Z' is matched as a literal letter, so
                // dates are read in the device's default time zone.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

                if (httpResponse != null) {

                    if (httpResponse.getStatusCode() == 200) {

                        VersionInfo result = gson.fromJson(httpResponse.getStrResponse(), VersionInfo.class);
                        callback.onTaskComplete(result);
                    } else if (httpResponse.getStatusCode() == 400) {
                        ServerError error = gson.fromJson(httpResponse.getStrResponse(), ServerError.class);
                        callback.onException(new FloConnectionException(error));
                    } else {
                        callback.onException(new Exception(httpResponse.getStrResponse()));
                    }
                } else {
                    callback.onException(new Exception("response null"));
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
                callback.onException(e);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.onException(e);
            } catch (JsonParseException e) {
                e.printStackTrace();
                callback.onException(e);
            }
        }
    }
}
