/*
 * Passes VersionInfo from an application task to an optional ResultReceiver under VERSION_INFO,
 * with code 2 on success and code 3 on failure.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.VersionInfo;

class VersionInfoCallback implements TaskCallback<VersionInfo> {
        final ApplicationService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        VersionInfoCallback(ApplicationService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(VersionInfo result) {
            // Stored before the null check, so the bundle holds it even when no receiver is set.
            bundle.putParcelable("VERSION_INFO", result);
            if(receiver != null) {
                receiver.send(2, bundle);
            }
        }

        @Override
        public void onException(Exception exception) {

            // Sends the bundle as given, without the exception; neither path calls the
            // ApplicationService.
            if(receiver != null) {
                receiver.send(3, bundle);
            }
        }
    }
