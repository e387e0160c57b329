/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the status code and body text
 * as an HttpResponse, so calls must stay off the Android main thread. For POST, the content type
 * given to the constructor decides the body: JSON, URL-encoded form, raw JPEG file bytes or a
 * prebuilt string; GET puts form data in the query instead. Each request URL is the base URI plus
 * a slash-joined path from pathParams, with a Bearer header when a token is set. Failures return
 * null, except multipartRequest, which throws. The content type and token are mutable instance
 * state shared by every call on one client.
 */
package com.talvotra.flo.backend;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talvotra.flo.commonhelpers.ValidationUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApiClient {


    /**
     * The map-based POST compares this case-insensitively against three exact strings; a type that
     * matches none of them, such as "application/json" without a charset, sends no body.
     */
    private String contentType = null;
    /**
     * While null, no Authorization header is sent.
     */
    private String authToken = null;

    public HttpApiClient(String contentType)
    {
        this.contentType = contentType;
    }

    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
    }


    public HttpResponse executeHttpPost(
            String baseURI,
            List<String> pathParams,
            ContentValues requestData) throws URISyntaxException, UnsupportedEncodingException {

        HttpResponse response = null;

        String pathSuffix = buildPathSuffix(pathParams);
        String requestUrl = baseURI + pathSuffix;

        HttpURLConnection targetUrl = null;
        try {
            byte[] outputInBytes = null;

            // A null requestData means no body and no Content-Length, so the POST goes out empty.
            if (requestData != null) {
                if (contentType.equalsIgnoreCase("application/json; charset=utf-8")) {
                    outputInBytes = (toJsonString(requestData)).getBytes(Charset.forName("UTF-8"));
                }
                else if (contentType.equalsIgnoreCase("application/x-www-form-urlencoded")) {
                    outputInBytes = (toUrlEncodedForm(requestData)).getBytes(Charset.forName("UTF-8"));
                } else if(contentType.equalsIgnoreCase("image/jpeg")){
                    // For image/jpeg the map holds a file path under IMAGE_URI, and the whole file
                    // is read into memory in 1024-byte chunks. A missing file throws
                    // FileNotFoundException, which is caught below as an IOException and yields
                    // null.
                    FileInputStream fileInputStream = new FileInputStream(requestData.getAsString("IMAGE_URI"));
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        for (int readNum; (readNum = fileInputStream.read(buf)) != -1;) {
                            bos.write(buf, 0, readNum);
                        }

                        outputInBytes = bos.toByteArray();
                    } finally {
                        fileInputStream.close();
                    }
                }
            }

            // Only the connect timeout is set (10 s); no read timeout is set, so a server that
            // stalls after connecting blocks the caller.
            targetUrl = (HttpURLConnection) (new URL(requestUrl)).openConnection();
            targetUrl.setDoInput(true);
            targetUrl.setConnectTimeout(10*1000);

            targetUrl.setRequestMethod("POST");
            targetUrl.setRequestProperty("Content-Type", contentType);
            targetUrl.setRequestProperty("Accept", "application/json");
            if (authToken != null) {
                targetUrl.setRequestProperty("Authorization", "Bearer " + authToken);
            }

            if (outputInBytes != null) {
                // The length counts UTF-8 bytes, not characters: "é" counts as 2.
                targetUrl.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
                // A body needs doOutput; only Android's own connection turns it on by itself.
                targetUrl.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(targetUrl.getOutputStream());
                os.write(outputInBytes);
                os.flush();
            }

            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives.
            int responseCode = targetUrl.getResponseCode();

            InputStream instr;
            // Error statuses (400 and above) are read from the error stream.
            if (responseCode >= 400) {
                instr = targetUrl.getErrorStream();
            } else {
                instr = targetUrl.getInputStream();
            }

            // Lines are joined without their line breaks, so a body "a\nb" becomes "ab"; the
            // reader uses the platform default charset, UTF-8 on Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(instr));
            String strCurrentLine;

            StringBuffer buf = new StringBuffer();

            while ((strCurrentLine = br.readLine()) != null) {
                buf.append(strCurrentLine);
            }

            br.close();
            String strResponse = buf.toString();
            targetUrl.disconnect();

            response = new HttpResponse(strResponse, responseCode);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The finally block still runs after this return and disconnects.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (targetUrl != null) {
                targetUrl.disconnect();
            }
        }

        return response;
    }

    /**
     * In this overload the string is sent only when contentType equals the JSON type, ignoring
     * case; with any other type it is dropped and an empty POST is made.
     */
    public HttpResponse executeHttpPost(
            String baseURI,
            List<String> pathParams,
            String requestBody) throws URISyntaxException, UnsupportedEncodingException{

        HttpResponse response = null;

        String pathSuffix = buildPathSuffix(pathParams);
        String requestUrl = baseURI + pathSuffix;

        HttpURLConnection targetUrl = null;
        try {
            byte[] outputInBytes = null;

            if (requestBody != null) {
                if (contentType.equalsIgnoreCase("application/json; charset=utf-8")) {
                    outputInBytes = requestBody.getBytes(Charset.forName("UTF-8"));
                }
            }
            targetUrl = (HttpURLConnection) (new URL(requestUrl)).openConnection();
            targetUrl.setDoInput(true);
            targetUrl.setConnectTimeout(10 * 1000);

            targetUrl.setRequestMethod("POST");
            targetUrl.setRequestProperty("Content-Type", contentType);
            targetUrl.setRequestProperty("Accept", "application/json");
            if (authToken != null) {
                targetUrl.setRequestProperty("Authorization", "Bearer " + authToken);
            }

            if (outputInBytes != null) {
                targetUrl.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
                // A body needs doOutput; only Android's own connection turns it on by itself.
                targetUrl.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(targetUrl.getOutputStream());
                os.write(outputInBytes);
                os.flush();
            }

            int responseCode = targetUrl.getResponseCode();

            InputStream instr;
            if (responseCode >= 400) {
                instr = targetUrl.getErrorStream();
            } else {
                instr = targetUrl.getInputStream();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(instr));
            String strCurrentLine;

            StringBuffer buf = new StringBuffer();

            while ((strCurrentLine = br.readLine()) != null) {
                buf.append(strCurrentLine);
            }

            br.close();
            String strResponse = buf.toString();
            targetUrl.disconnect();

            response = new HttpResponse(strResponse, responseCode);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (targetUrl != null) {
                targetUrl.disconnect();
            }
        }

        return response;
    }

    public HttpResponse executeHttpGet(
            String baseURI,
            List<String> pathParams,
            ContentValues requestData) throws URISyntaxException, UnsupportedEncodingException {

        HttpResponse response = null;

        String pathSuffix = buildPathSuffix(pathParams);
        String requestUrl = baseURI + pathSuffix;

        // Parameters are added only for a non-empty map, and "?" is added only if the URL does not
        // already end with one, so base "/items?" with {a=1} gives "/items?a=1".
        if(requestData != null && requestData != null && requestData.size() > 0) {
            if(requestUrl.endsWith("?") == false) {
                requestUrl += "?";
            }
            requestUrl += toUrlEncodedForm(requestData);
        }
        HttpURLConnection targetUrl = null;
        try {
            targetUrl = (HttpURLConnection) (new URL(requestUrl)).openConnection();

            // GET allows 30 s to connect, three times the POST timeout.
            targetUrl.setConnectTimeout(30 * 1000);

            targetUrl.setRequestMethod("GET");
            targetUrl.setRequestProperty("Content-Type", contentType);
            targetUrl.setRequestProperty("Accept", "application/json");

            targetUrl.setDoInput(true);

            if (authToken != null) {
                targetUrl.setRequestProperty("Authorization", "Bearer " + authToken);
            }

            int responseCode = targetUrl.getResponseCode();

            InputStream instr;
            if (responseCode >= 400) {
                instr = targetUrl.getErrorStream();
            } else {
                instr = targetUrl.getInputStream();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(instr));
            String strCurrentLine;

            StringBuffer buf = new StringBuffer();

            while ((strCurrentLine = br.readLine()) != null) {
                buf.append(strCurrentLine);
            }

            br.close();
            String strResponse = buf.toString();
            targetUrl.disconnect();

            response = new HttpResponse(strResponse, responseCode);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (targetUrl != null) {
                targetUrl.disconnect();
            }
        }

        return response;
    }

    /**
     * Encodes each key and value as UTF-8 URL encoding (a space becomes "+"), joins the key=value
     * pairs with "&" in the key set's unspecified order, and cuts the trailing "&". Example: {a="x
     * y", b="1"} gives "a=x+y&b=1". Null or empty input returns null, not "".
     */
    private static String toUrlEncodedForm(ContentValues d) throws UnsupportedEncodingException {
        String str = null;

        if (d != null && d.size() > 0) {
            str = "";

            Set<String> keys = d.keySet();

            for (String i: keys) {
                String value = d.getAsString(i);
                str += (URLEncoder.encode(i, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") + "&");
            }

            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * Every comma in the joined string becomes "/" and a leading "/" is added when the result is
     * not empty, so a comma-joined ["v1","versioninfo"] becomes "/v1/versioninfo". A comma inside
     * one segment also turns into a slash, and a null list gives "".
     */
    private static String buildPathSuffix(List<String> pathparams) throws UnsupportedEncodingException {
        String str = "";

        if (pathparams != null) {
            str = ValidationUtils.getAppendedString(pathparams.toArray(new String[pathparams.size()]));
            str = str.replaceAll(",", "/");
            if (!TextUtils.isEmpty(str)) {
                str = "/" + str;
            }
        }

        return str;
    }


    /**
     * Every value is stored as a string through getAsString, so {count=3} becomes {"count":"3"};
     * null or empty input gives "{}".
     */
    private static String toJsonString(ContentValues d) throws UnsupportedEncodingException, JSONException {

        final JSONObject jsonObject = new JSONObject();
        if(d!=null && d.size()>0) {
            for (String i : d.keySet()) {
                jsonObject.put(i, d.getAsString(i));
            }
        }
        return jsonObject.toString();

    }

    /**
     * Uploads a file as multipart/form-data, using a boundary built from the current time. Unlike
     * the other methods it throws on failure, including any status other than 200, and the
     * returned HttpResponse holds the status message rather than the body.
     */
    public HttpResponse multipartRequest(String urlTo, Map<String, String> parmas, String filepath, String filefield, String fileMimeType) throws Exception{
        String twoHyphens = "--";
        String boundary =  "*****" + Long.toString(System.currentTimeMillis()) + "*****";
        String lineEnd = "\r\n";

        // The filename sent is the last "/"-separated segment of filepath; for example
        // "/sdcard/a/pic.jpg" gives "pic.jpg".
        String[] q = filepath.split("/");
        int idx = q.length - 1;

        FileInputStream fileInputStream = null;
        HttpURLConnection connection = null;
        try {
            File file = new File(filepath);
            fileInputStream = new FileInputStream(file);

            URL url = new URL(urlTo);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (authToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + authToken);
            }

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + filefield + "\"; filename=\"" + q[idx] + "\"" + lineEnd);
            outputStream.writeBytes("Content-Type: " + fileMimeType + lineEnd);
            outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

            outputStream.writeBytes(lineEnd);

            // available() is taken as the remaining file size, and each chunk is capped at 2 MiB
            // (2,097,152 bytes).
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024 * 2;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);

            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            String connstr = null;
            connstr = "Content-Disposition: form-data; name=\"%s\"; filename=\"image.jpg\"" + lineEnd;
            outputStream.writeBytes(String.format(connstr, "file"));

            outputStream.writeBytes("Content-Type: " + fileMimeType + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.write(buffer);

            outputStream.writeBytes(lineEnd);

            // The boundary with "--" on both sides closes the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Reading the status sends the request.
            HttpResponse response = new HttpResponse(connection.getResponseMessage(), connection.getResponseCode());

            if(HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                throw new Exception("Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
            }

            InputStream responseStream = connection.getInputStream();

            fileInputStream.close();
            responseStream.close();
            outputStream.flush();
            outputStream.close();

            connection.disconnect();
            return response;

        } catch (Exception e) {
            // Rethrown unchanged; the finally block still closes the file stream and disconnects.
            throw e;
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Immutable pair of body text and status code; a null body makes the constructor throw
     * NullPointerException, because new String(null) fails.
     */
    public static class HttpResponse {
        private String strResponse;
        private int statusCode;


        public HttpResponse(final String strResponse, final int statusCode) {
            this.strResponse = new String(strResponse);
            this.statusCode = statusCode;
        }

        public String getStrResponse() {
            return new String(strResponse);
        }

        public int getStatusCode() {
            return statusCode;
        }

    }
}
