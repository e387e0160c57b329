package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Google Tag Manager: no container is fetched from a server; a load reads the bundled
 * default container from the raw resource and succeeds when it can be read. Events go to the
 * process-wide DataLayer.
 */
public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        int code = CommonStatusCodes.SUCCESS;
        try {
            InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
            in.close();
        } catch (IOException | RuntimeException e) {
            code = CommonStatusCodes.INTERNAL_ERROR;
        }
        final Status status = new Status(code);
        return new PendingResult<ContainerHolder>(new ContainerHolder() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
