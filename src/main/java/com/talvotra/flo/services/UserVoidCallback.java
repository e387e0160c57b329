/*
 * Ignores both the result and the exception of a Void task and only calls onRequestFinished on the
 * UserService, so the request ends without any reply being sent.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;

class UserVoidCallback implements TaskCallback<Void> {
        final UserService service;
        UserVoidCallback(UserService service) {
            this.service = service;
        }
        @Override
        public void onTaskComplete(Void result) {

            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {

            service.onRequestFinished();
        }
    }
