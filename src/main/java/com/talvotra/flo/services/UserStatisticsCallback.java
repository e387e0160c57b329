/*
 * Passes UserStatistics to an optional ResultReceiver and finishes the request on the UserService
 * whether or not anyone receives it.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserStatistics;

class UserStatisticsCallback implements TaskCallback<UserStatistics> {
        final UserService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        UserStatisticsCallback(UserService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(UserStatistics statistics) {
            // Stored before the null check, so the bundle gains USER_STATISTICS even when nothing
            // is sent.
            bundle.putParcelable("USER_STATISTICS", statistics);

            if(receiver != null) {
                receiver.send(2, bundle);
            }
            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {

            // The failure reply carries only the code; the exception is not put in the bundle.
            if(receiver != null) {
                receiver.send(3, bundle);
            }
            service.onRequestFinished();
        }
    }
