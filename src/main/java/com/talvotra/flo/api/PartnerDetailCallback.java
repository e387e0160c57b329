/*
 * Forwards a connected partner detail container or an exception unchanged to the wrapped callback,
 * which must be non-null because neither method checks it before calling.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;

class PartnerDetailCallback implements TaskCallback<ConnectedPartnerDetailContainer> {
    final PartnerService service;
    final TaskCallback callback;

    PartnerDetailCallback(PartnerService service, TaskCallback callback){
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ConnectedPartnerDetailContainer result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }

}
