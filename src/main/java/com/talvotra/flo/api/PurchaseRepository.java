/*
 * Fronts the purchase backend: each public method first checks connectivity and fails fast with
 * ServerNotAccessibleException when offline. Registration and product lookups also need a
 * non-empty access token read from AppPreferences, and their backend replies pass through
 * PurchaseRegisterCallback or ProductsCallback before reaching the caller.
 */
package com.talvotra.flo.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.PurchaseBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.Order;
import com.talvotra.flo.models.PlatformProducts;
import com.google.gson.Gson;

public class PurchaseRepository {
    private final Context context;
    private final PurchaseBackend purchaseApi;
    private final AppPreferences session;

    public PurchaseRepository(Context context, PurchaseBackend purchaseApi, AppPreferences session){
        this.context = context;
        this.purchaseApi = purchaseApi;
        this.session = session;
    }

    public void getPurchase(TaskCallback<Order[]> callback){
        // The purchases query sends no token and passes the caller's callback straight to the
        // backend.
        if (NetworkHelper.IsInternetAvailable(context))
            purchaseApi.getPurchases(callback);
        else
            callback.onException(new ServerNotAccessibleException());
    }

    public void registerPurchase (Order order, TaskCallback<Boolean> callback){
        if (NetworkHelper.IsInternetAvailable(context))
            sendPurchase(order, callback);
        else
            callback.onException(new ServerNotAccessibleException());
    }

    public void getProducts(String productFilter, TaskCallback<PlatformProducts[]> callback){
        if (NetworkHelper.IsInternetAvailable(context))
            fetchProducts(productFilter, callback);
        else
            callback.onException(new ServerNotAccessibleException());
    }

    void sendPurchase(Order order, TaskCallback<Boolean> callback) {
        // The order is serialised to JSON with Gson and sent as a string.
        Gson gson = new Gson();
        String params = gson.toJson(order);
        // The token comes from AppPreferences.getInstance(context), not from the session field; a
        // missing or empty token fails the callback without any network call.
        AppPreferences prefs = AppPreferences.getInstance(context);
        AccessToken token = prefs.getAccessToken();

        if(token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        // On success the caller receives true, not the backend's string reply.
        purchaseApi.registerPurchase(params, token.getAccessToken(), new PurchaseRegisterCallback(this, callback));
    }

    void fetchProducts(String productFilter, TaskCallback<PlatformProducts[]> callback) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        AccessToken token = prefs.getAccessToken();

        // Same token rule as sendPurchase: with no token, no request is made and the callback gets
        // an exception.
        if(token == null || TextUtils.isEmpty(token.getAccessToken())) {
            callback.onException(new Exception("Please provide auth token"));
            return;
        }
        purchaseApi.getProducts(productFilter, token.getAccessToken(), new ProductsCallback(this, callback));
    }
}
