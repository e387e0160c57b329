/*
 * Relays a Boolean task result or exception unchanged to the wrapped callback, which must be
 * non-null because neither method checks it before calling.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class BooleanCallbackRelayThree implements TaskCallback<Boolean> {
    final PartnerService service;
    final TaskCallback callback;

    BooleanCallbackRelayThree(PartnerService service, TaskCallback callback){
        this.service = service;
        this.callback = callback;
    }


    @Override
    public void onTaskComplete(Boolean result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
