/*
 * Each call opens a new DefaultHttpClient with 30-second connect and read timeouts and shuts its
 * connection manager down afterwards. A body, when set, is sent as UTF-8 JSON. The response body
 * is decoded as UTF-8 whatever charset the server names.
 */
package com.microsoft.windowsazure.mobileservices;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Part of the small replacement of the Azure Mobile Services client: one HTTP request (method,
 * URL, headers, JSON body) that the filters may change; execute() sends it with the httpclient
 * library and reads the whole response (gunzipping a gzip body).
 */
public class ServiceFilterRequest {
    private static final int TIMEOUT_MS = 30000;

    private final String method;
    private String url;
    private final List<Header> headers = new ArrayList<>();
    private String content;

    public ServiceFilterRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public Header[] getHeaders() {
        return headers.toArray(new Header[0]);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sends the request and returns the response, whatever its status.
     */
    public ServiceFilterResponse execute() throws IOException {
        HttpRequestBase request;
        if (content != null) {
            BodyRequest bodyRequest = new BodyRequest(method, URI.create(url));
            StringEntity entity = new StringEntity(content, "UTF-8");
            entity.setContentType("application/json");
            bodyRequest.setEntity(entity);
            request = bodyRequest;
        } else {
            request = new BodilessRequest(method, URI.create(url));
        }
        for (Header header : headers) {
            request.addHeader(header);
        }
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
        try {
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            String body = null;
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    Header encoding = response.getFirstHeader("Content-Encoding");
                    if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
                        in = new GZIPInputStream(in);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
            }
            return new ServiceFilterResponse(response.getStatusLine(), response.getAllHeaders(), body);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * A request of any method (POST, PATCH...) with a body.
     */
    private static final class BodyRequest extends HttpEntityEnclosingRequestBase {
        private final String method;

        BodyRequest(String method, URI uri) {
            this.method = method;
            setURI(uri);
        }

        @Override
        public String getMethod() {
            return method;
        }
    }

    /**
     * A request of any method (GET, DELETE, POST...) without a body.
     */
    private static final class BodilessRequest extends HttpRequestBase {
        private final String method;

        BodilessRequest(String method, URI uri) {
            this.method = method;
            setURI(uri);
        }

        @Override
        public String getMethod() {
            return method;
        }
    }
}
