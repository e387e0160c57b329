package com.microsoft.windowsazure.mobileservices;

import org.apache.http.Header;
import org.apache.http.StatusLine;

/**
 * Part of the small replacement of the Azure Mobile Services client: the HTTP response of a
 * request (status line, headers, body as text).
 */
public class ServiceFilterResponse {
    private final StatusLine status;
    private final Header[] headers;
    private final String content;

    public ServiceFilterResponse(StatusLine status, Header[] headers, String content) {
        this.status = status;
        this.headers = headers;
        this.content = content;
    }

    public StatusLine getStatus() {
        return status;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public String getContent() {
        return content;
    }
}
