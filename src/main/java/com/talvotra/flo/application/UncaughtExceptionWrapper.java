/*
 * Installed as the default uncaught-exception handler: on a crash it cancels the application's
 * notification, then hands the thread and throwable to the filter, which holds the handler that
 * was installed before.
 */
package com.talvotra.flo.application;

import com.talvotra.flo.exceptions.UncaughtExceptionFilter;

class UncaughtExceptionWrapper implements Thread.UncaughtExceptionHandler {

    final UncaughtExceptionFilter crashReporter;
    final SaveDriveApplication application;

    UncaughtExceptionWrapper(SaveDriveApplication application, UncaughtExceptionFilter crashReporter) {
        this.application = application;
        this.crashReporter = crashReporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // cancel active notification on crash
        application.cancelNotification();

        // forward to CrashReporter
        crashReporter.uncaughtException(thread, ex);
    }
}
