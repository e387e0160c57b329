package com.microsoft.windowsazure.mobileservices;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small working replacement of the Azure Mobile Services client. It sends real HTTP requests with
 * JSON bodies (Gson) to the service URL it is made with: tables at {url}/tables/{name}, custom
 * APIs at {url}/api/{name}, with the application key in the X-ZUMO-APPLICATION header. Each
 * request first passes the filters added with withFilter (the newest first), then goes out on a
 * background thread; the callbacks are called on that thread. A status outside 2xx fails the
 * operation with a MobileServiceException that carries the response.
 */
public class MobileServiceClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String appUrl;
    private final String appKey;
    private final Context context;
    private final GsonBuilder gsonBuilder;
    private final List<ServiceFilter> filters;

    public MobileServiceClient(String appUrl, String appKey, Context context) throws MalformedURLException {
        new URL(appUrl);
        this.appUrl = appUrl.endsWith("/") ? appUrl.substring(0, appUrl.length() - 1) : appUrl;
        this.appKey = appKey;
        this.context = context;
        this.gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer());
        this.filters = Collections.emptyList();
    }

    private MobileServiceClient(MobileServiceClient client, List<ServiceFilter> filters) {
        this.appUrl = client.appUrl;
        this.appKey = client.appKey;
        this.context = client.context;
        this.gsonBuilder = client.gsonBuilder;
        this.filters = filters;
    }

    /**
     * A new client on the same service whose requests pass the given filter first, then this
     * client's filters.
     */
    public MobileServiceClient withFilter(ServiceFilter filter) {
        List<ServiceFilter> newFilters = new ArrayList<>();
        newFilters.add(filter);
        newFilters.addAll(filters);
        return new MobileServiceClient(this, Collections.unmodifiableList(newFilters));
    }

    public Context getContext() {
        return context;
    }

    /**
     * The builder of the client's Gson (ISO 8601 dates); requests and results use it.
     */
    public GsonBuilder getGsonBuilder() {
        return gsonBuilder;
    }

    public <E> MobileServiceTable<E> getTable(String name, Class<E> clazz) {
        return new MobileServiceTable<E>(name, this, clazz);
    }

    /**
     * Calls a custom API with POST, the body (a JsonElement, or any object Gson serializes; null
     * for none) and the result parsed as clazz (Void: not parsed).
     */
    public <E> void invokeApi(String apiName, Object body, Class<E> clazz, ApiOperationCallback<E> callback) {
        String content = body == null ? null
                : body instanceof JsonElement ? body.toString() : gson().toJson(body);
        invoke("POST", apiUrl(apiName, null), content, clazz, callback);
    }

    /**
     * Calls a custom API with the given method and query parameters (values as text), without a
     * body, and the result parsed as clazz (Void: not parsed).
     */
    public <E> void invokeApi(String apiName, String httpMethod, List<Pair<String, ? extends Object>> parameters,
                              Class<E> clazz, ApiOperationCallback<E> callback) {
        invoke(httpMethod.toUpperCase(java.util.Locale.US), apiUrl(apiName, parameters), null, clazz, callback);
    }

    private <E> void invoke(String method, String url, String content, final Class<E> clazz,
                            final ApiOperationCallback<E> callback) {
        execute(method, url, content, new ServiceFilterResponseCallback() {
            @Override
            public void onResponse(ServiceFilterResponse response, Exception exception) {
                if (exception != null) {
                    callback.onCompleted(null, exception, response);
                    return;
                }
                E result;
                try {
                    result = parse(response.getContent(), clazz);
                } catch (RuntimeException e) {
                    callback.onCompleted(null, new MobileServiceException("Cannot read the result: " + e.getMessage(), e), response);
                    return;
                }
                callback.onCompleted(result, null, response);
            }
        });
    }

    Gson gson() {
        return gsonBuilder.create();
    }

    <E> E parse(String content, Class<E> clazz) {
        if (clazz == Void.class || content == null || content.trim().isEmpty()) {
            return null;
        }
        return gson().fromJson(content, clazz);
    }

    String tableUrl(String tableName) {
        return appUrl + "/tables/" + encode(tableName);
    }

    private String apiUrl(String apiName, List<Pair<String, ? extends Object>> parameters) {
        StringBuilder url = new StringBuilder(appUrl).append("/api/").append(encode(apiName));
        if (parameters != null && !parameters.isEmpty()) {
            char separator = '?';
            for (Pair<String, ? extends Object> parameter : parameters) {
                url.append(separator).append(encode(parameter.first)).append('=')
                        .append(parameter.second == null ? "" : encode(String.valueOf(parameter.second)));
                separator = '&';
            }
        }
        return url.toString();
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the request, and on a background thread runs it through the filters and out; the
     * callback gets the response, or the exception (with the response for an error status).
     */
    void execute(String method, String url, String content, final ServiceFilterResponseCallback callback) {
        final ServiceFilterRequest request = new ServiceFilterRequest(method, url);
        request.addHeader("X-ZUMO-APPLICATION", appKey);
        request.addHeader("Accept", "application/json");
        request.setContent(content);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                next(0).onNext(request, callback);
            }
        });
    }

    private NextServiceFilterCallback next(final int index) {
        return new NextServiceFilterCallback() {
            @Override
            public void onNext(ServiceFilterRequest request, ServiceFilterResponseCallback responseCallback) {
                if (index < filters.size()) {
                    filters.get(index).handleRequest(request, next(index + 1), responseCallback);
                    return;
                }
                ServiceFilterResponse response;
                try {
                    response = request.execute();
                } catch (Exception e) {
                    responseCallback.onResponse(null, new MobileServiceException("Error while processing request.", e));
                    return;
                }
                int status = response.getStatus().getStatusCode();
                if (status < 200 || status >= 300) {
                    responseCallback.onResponse(response, new MobileServiceException(errorMessage(response), response));
                } else {
                    responseCallback.onResponse(response, null);
                }
            }
        };
    }

    /**
     * The "error" or "message" of a JSON error body, else the body, else the status line.
     */
    private String errorMessage(ServiceFilterResponse response) {
        String content = response.getContent();
        if (content != null && !content.trim().isEmpty()) {
            try {
                JsonElement json = com.google.gson.JsonParser.parseString(content);
                if (json.isJsonObject()) {
                    for (String key : new String[]{"error", "message"}) {
                        JsonElement value = json.getAsJsonObject().get(key);
                        if (value != null && value.isJsonPrimitive()) {
                            return value.getAsString();
                        }
                    }
                }
            } catch (RuntimeException e) {
                // not JSON: the body itself is the message
            }
            return content;
        }
        return response.getStatus().toString();
    }
}
