/*
 * Sends one HTTP request and returns the response body as text. Callers can set contentType and
 * contentEncoding before calling send(); without them the request goes out as UTF-8 plain text. A
 * POST body is written either as raw UTF-8 bytes or gzip-compressed. send() returns the body only
 * on HTTP 200 and returns null in every other case. On failure it stores a code and a message in
 * errorCode and errorMessage.
 */
package com.qiniu.droid.rtc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

public final class HttpSender {
    public String contentType;
    public String contentEncoding;
    public String errorMessage;
    private final String method;
    private final String url;
    private final String body;
    private int errorCode;

    public HttpSender(String m, String u, String b) {
        method = m;
        url = u;
        body = b;
    }

    private static String readStream(InputStream inputStream) {
        // The \A delimiter matches only at the start of input, so the whole stream comes back as
        // one token, and an empty stream gives an empty string.
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    public final String send(boolean isCompressed) {
        HttpURLConnection connection = null;
        String responseString;
        String errResponse;

        responseString = null;
        try {
            // Stays empty when body is null, so no output is written.
            byte[] postData = new byte[]{};
            URL MyURL = new URL(url);
            connection = (HttpURLConnection) MyURL.openConnection();
            if (body != null) {
                postData = body.getBytes("UTF-8");
            }
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Connecting and each read are each limited to 3000 ms, and going over either limit
            // ends in the SocketTimeoutException branch.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            boolean doPost = false;
            if (method.equals("POST")) {
                doPost = true;
                connection.setDoOutput(true);
                // A fixed length is declared only for the raw body, because the gzip size is not
                // known until compression is done. Compressed bodies are sent with the default
                // streaming mode.
                if (!isCompressed) {
                    connection.setFixedLengthStreamingMode(postData.length);
                }
            }
            if (contentType == null) {
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (contentEncoding != null) {
                connection.setRequestProperty("Content-Encoding", contentEncoding);
            }

            // Send POST output
            if (doPost && postData.length > 0) {
                OutputStream os = connection.getOutputStream();
                if (isCompressed) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                    gzipOutputStream.write(postData);
                    // Closing the gzip stream writes its trailer into the buffer, so the bytes
                    // read on the next line are a complete gzip stream.
                    gzipOutputStream.close();
                    os.write(outputStream.toByteArray());
                } else {
                    os.write(postData);
                }
                os.flush();
                os.close();
            }

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                errorCode = 0;
                InputStream inputStream = connection.getInputStream();
                responseString = readStream(inputStream);
                inputStream.close();
            } else {
                InputStream inputStream = connection.getErrorStream();
                if (inputStream != null) {
                    errResponse = readStream(inputStream);
                    inputStream.close();
                } else {
                    errResponse = "NO ERROR RESPONSE FOR " + url;
                }
                errorCode = 20107;
                errorMessage = errResponse;
                RtcLogger.debug("sendHttpMessage: response code = " + responseCode + ", response = " + errResponse);
            }
            connection.disconnect();

            return responseString;
        } catch (SocketTimeoutException e) {
            errorCode = 20105;
            errorMessage = e.getMessage() + " to " + url;
            RtcLogger.debug("SocketTimeoutException: " + e.getMessage() + " to " + url);
            return responseString;
        } catch (IOException e) {
            errorCode = 20106;
            errorMessage = e.getMessage();
            RtcLogger.debug("IOException: " + e.getMessage());
            return responseString;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
