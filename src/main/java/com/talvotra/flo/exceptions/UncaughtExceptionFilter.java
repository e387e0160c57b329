/*
 * Wraps another uncaught-exception handler and swallows two specific crashes. The first has a
 * message containing "Results have already been set" with its top stack frame in
 * com.google.android.gms.tagmanager. The second has "Receiver not registered" with its top frame
 * in com.google.android.gms.common.api. Every other throwable goes to the wrapped handler,
 * including one with no stack frames, a null message, or a null throwable.
 */
package com.talvotra.flo.exceptions;

// filters known Google Play services exceptions
// based on stack line and message.
public class UncaughtExceptionFilter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;


    public UncaughtExceptionFilter(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        boolean filtered = false;
        String exceptionLine = null;
        if (ex != null && ex.getStackTrace().length > 0) {
            exceptionLine = ex.getStackTrace()[0].toString();
        }
        // The message is read only when a top frame exists, and both must be non-null before
        // either filter rule is checked.
        String message = exceptionLine != null ? ex.getMessage() : null;
        if (exceptionLine != null && message != null) {
            if (message.contains("Results have already been set") && exceptionLine.contains("com.google.android.gms.tagmanager")) {
                filtered = true;
            } else if (message.contains("Receiver not registered") && exceptionLine.contains("com.google.android.gms.common.api")) {
                filtered = true;
            }
        }

        if (!filtered) {
            // re-throw critical exception further to the os (important)
            defaultHandler.uncaughtException(t, ex);
        }
    }
}
