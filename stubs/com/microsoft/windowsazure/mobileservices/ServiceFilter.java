package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: a filter that every request
 * of a client passes (see MobileServiceClient.withFilter). It may change the request, then hands
 * it on with next.onNext, giving the callback that receives the response.
 */
public interface ServiceFilter {
    void handleRequest(ServiceFilterRequest request, NextServiceFilterCallback nextServiceFilterCallback,
                       ServiceFilterResponseCallback responseCallback);
}
