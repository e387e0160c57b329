package com.microsoft.windowsazure.mobileservices;

/**
 * Part of the small replacement of the Azure Mobile Services client: a failed request; for an
 * error status it carries the response.
 */
public class MobileServiceException extends Exception {
    private final ServiceFilterResponse response;

    public MobileServiceException(String message) {
        this(message, null, null);
    }

    public MobileServiceException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public MobileServiceException(String message, ServiceFilterResponse response) {
        this(message, null, response);
    }

    private MobileServiceException(String message, Throwable cause, ServiceFilterResponse response) {
        super(message, cause);
        this.response = response;
    }

    public ServiceFilterResponse getResponse() {
        return response;
    }
}
