/*
 * Handles purchase calls. Registering an order and listing products go through HttpApiClient with
 * the caller's auth token and follow the same check, request and status-mapping pattern as the
 * partner calls; their callback runs on the calling thread before the method returns. Listing past
 * purchases instead uses the mobile-services client asynchronously and completes through
 * PurchaseCallback and PurchaseTask on the shared executor.
 */
package com.talvotra.flo.backend;

import android.content.Context;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.Order;
import com.talvotra.flo.models.PlatformProducts;
import com.talvotra.flo.models.ServerError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseBackend extends BaseAzureBackendHelper {

    /**
     * Path segments that follow "v1"; none contain format specifiers.
     */
    private final String purchasePath = "purchase";
    private final String purchaseOrdersPath = "purchase/orders";
    private final String productsPath = "products";

    public PurchaseBackend(Context context) {
        super(context);
    }

    /**
     * Posts the order details string as the request body. A 200 returns the raw response text, not
     * parsed. A 400 is parsed into ServerError and wrapped in FloConnectionException. Other
     * statuses send the body as the exception message.
     */
    public void registerPurchase(final String orderDetails, final String authToken, final TaskCallback<String> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(authToken);
            List<String> list = new ArrayList<>();
            list.add("v1");
            list.add(String.format(purchaseOrdersPath));
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpPost("https://server.backend.example/api", list, orderDetails);
            // This date pattern has no milliseconds or trailing Z, unlike the partner calls. Here
            // it matters only when a 400 body is parsed, since the 200 body is not deserialized.
            Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                callback.onTaskComplete(httpResponse.getStrResponse());
            } else if (httpResponse.getStatusCode() == 400) {
                ServerError serverError = (gsonInstance.fromJson(httpResponse.getStrResponse(), ServerError.class));
                FloConnectionException e = new FloConnectionException(serverError);
                callback.onException(e);
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            callback.onException(e3);
        }
    }

    /**
     * Runs without an isBackendAvailable check. The GET custom API result is deserialized into
     * Order[] and delivered later through PurchaseCallback, after this method has returned.
     */
    public void getPurchases(final TaskCallback<Order[]> callback) {
        getClient().invokeApi(purchasePath, "get", null, Order[].class, new PurchaseCallback(this, callback));
    }

    public void getProducts(final String productCode, final String authToken, final TaskCallback<PlatformProducts[]> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        final HttpApiClient httpApiClient = new HttpApiClient("application/json; charset=utf-8");
        try {
            httpApiClient.setAuthToken(authToken);
            List<String> list = new ArrayList<>();
            list.add("v1");
            list.add(String.format(productsPath));
            // The product code becomes its own path segment. For example, code "abc" gives the
            // segments "v1", "products", "abc".
            list.add(String.format(productCode));
            HttpApiClient.HttpResponse httpResponse = httpApiClient.executeHttpGet("https://server.backend.example/api", list, null);
            Gson gsonInstance = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            if (httpResponse == null) {
                callback.onException(new Exception("response null"));
            } else if (httpResponse.getStatusCode() == 200) {
                // A 200 body is parsed as a PlatformProducts array; 400 and other statuses are
                // mapped as in registerPurchase.
                callback.onTaskComplete(gsonInstance.fromJson(httpResponse.getStrResponse(), PlatformProducts[].class));
            } else if (httpResponse.getStatusCode() == 400) {
                ServerError serverError = (gsonInstance.fromJson(httpResponse.getStrResponse(), ServerError.class));
                FloConnectionException e = new FloConnectionException(serverError);
                callback.onException(e);
            } else {
                callback.onException(new Exception(httpResponse.getStrResponse()));
            }
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            callback.onException(e2);
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            callback.onException(e3);
        }
    }
}
