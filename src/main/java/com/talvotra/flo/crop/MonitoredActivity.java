package com.talvotra.flo.crop;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base of CropActivity: a screen that tells registered listeners when it starts, stops and is
 * destroyed, so that a background job (CropImageUtils.startBackgroundJob) can hide or dismiss its
 * progress dialog with the screen.
 */
public class MonitoredActivity extends NoSearchActivity {

    private final ArrayList<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();

    public interface LifeCycleListener {
        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A copy, since a listener may remove itself while being told.
        for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(listeners)) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(listeners)) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(listeners)) {
            listener.onActivityStopped(this);
        }
    }
}
