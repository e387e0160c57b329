/*
 * Base for the app's IntentServices; its constructor only passes on the worker-thread name.
 */
package com.talvotra.flo.services;

import android.app.IntentService;

public abstract class BaseService extends IntentService {


    BaseService(String name) {
        super(name);
    }

}
