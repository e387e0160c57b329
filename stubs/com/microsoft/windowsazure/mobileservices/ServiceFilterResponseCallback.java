package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: receives the response of a
 * request, or the exception that failed it (a MobileServiceException for a non-2xx status, which
 * comes together with the response).
 */
public interface ServiceFilterResponseCallback {
    void onResponse(ServiceFilterResponse response, Exception exception);
}
