package com.talvotra.flo.tagmanager;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the loaded container's holder for the rest of the process. A failed load is only logged;
 * the holder is kept all the same, as it still serves the default container.
 */
class ContainerLoadedCallback implements ResultCallback<ContainerHolder> {

    @Override
    public void onResult(ContainerHolder containerHolder) {
        ContainerHolderStore.setContainerHolder(containerHolder);
        if (!containerHolder.getStatus().isSuccess()) {
            Log.e("AnalyticsTracker", "Tag Manager container not loaded: " + containerHolder.getStatus());
        }
    }
}
