package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: hands a request on to the
 * next filter, or to the HTTP call after the last one.
 */
public interface NextServiceFilterCallback {
    void onNext(ServiceFilterRequest request, ServiceFilterResponseCallback responseCallback);
}
