package com.talvotra.flo.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Analytics through Google Tag Manager. initGoogleTagManager loads the app's container once at
 * start (the bundled default in res/raw until a newer one is fetched) and keeps its holder in
 * ContainerHolderStore; trackPurchase pushes the purchase steps to the data layer, whose tags
 * the container fires.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker singleton;

    private final TagManager tagManager;

    private AnalyticsTracker(Context context) {
        tagManager = TagManager.getInstance(context.getApplicationContext());
    }

    public static synchronized AnalyticsTracker getSingleton(Context context) {
        if (singleton == null) {
            singleton = new AnalyticsTracker(context);
        }
        return singleton;
    }

    public void initGoogleTagManager(Context context, String containerId, int defaultContainerRawRes) {
        PendingResult<ContainerHolder> pending = TagManager.getInstance(context)
                .loadContainerPreferNonDefault(containerId, defaultContainerRawRes);
        pending.setResultCallback(new ContainerLoadedCallback());
    }

    /**
     * The text tells which purchase or order step happened, or why it failed.
     */
    public void trackPurchase(String message) {
        tagManager.getDataLayer().pushEvent("purchase", DataLayer.mapOf("purchaseMessage", message));
    }
}
