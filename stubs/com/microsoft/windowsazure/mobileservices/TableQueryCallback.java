package com.microsoft.windowsazure.mobileservices;

import java.util.List;

/**
 * Part of the small replacement of the Azure Mobile Services client: result of a table query.
 * count is the server's total count when it sends one, else -1. On error result is null.
 */
public interface TableQueryCallback<E> {
    void onCompleted(List<E> result, int count, Exception exception, ServiceFilterResponse response);
}
