/*
 * Ends the drive service without a trip when the awaited Boolean task completes, and also when it
 * throws, so both outcomes lead to the same finish.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;

class DriveCompletionCallback implements TaskCallback<Boolean>{

    final DriveService service;

    DriveCompletionCallback(DriveService service) {
        this.service = service;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        this.service.finishWithoutTrip();
    }

    @Override
    public void onException(Exception ex) {
        this.service.finishWithoutTrip();
    }
}
