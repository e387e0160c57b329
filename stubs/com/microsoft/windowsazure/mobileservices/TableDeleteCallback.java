package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: result of a table delete.
 * On success exception is null.
 */
public interface TableDeleteCallback {
    void onCompleted(Exception exception, ServiceFilterResponse response);
}
