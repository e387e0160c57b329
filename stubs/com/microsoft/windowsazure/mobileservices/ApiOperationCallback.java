package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: result of a custom API call.
 * On success exception is null.
 */
public interface ApiOperationCallback<E> {
    void onCompleted(E result, Exception exception, ServiceFilterResponse response);
}
