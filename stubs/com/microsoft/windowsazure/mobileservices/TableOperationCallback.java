package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: result of a table insert,
 * update or lookUp (the item as the server returns it). On success exception is null.
 */
public interface TableOperationCallback<E> {
    void onCompleted(E entity, Exception exception, ServiceFilterResponse response);
}
