/*
 * Sends HTTP POST requests and turns each outcome into a Response holding either a success record
 * (status, body, final URL) or an error code. sendPost appends params to the URL as a query
 * string, writes the byte body, follows 302 redirects up to a depth limit, and can retry once
 * after a timeout or I/O failure. Each failure gets a code in the 10000 range that depends on how
 * far the request got. sendPostAsync runs sendPost on a new thread, and deliverResult unpacks the
 * Response into Callback's onSuccess or onFailed.
 */
package com.rallerel.media.report.request;

import android.net.Uri;

import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.imgo.util.UrlUtil;
import com.rallerel.media.report.util.IoUtil;
import com.rallerel.media.report.util.ReportLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Requester {

    /**
     * The success flag decides which of error or data is meaningful; the create* factories always
     * set exactly one of them.
     */
    public static class Response {

        // inner class
        public static class ErrorInfo {
            private String message;
            private int code;

            public ErrorInfo(int code) {
                this.code = code;
            }

            /**
             * createErrorWithUrl passes a URL as the message, so message carries the failing URL
             * rather than human-readable text.
             */
            public ErrorInfo(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getCode() {
                return code;
            }
        }

        public static class SuccessInfo {
            private int code;
            private String body;
            private String url;

            public SuccessInfo(int code, String body, String url) {
                this.code = code;
                this.body = body;
                this.url = url;
            }
        }

        // member

        private boolean success = false;

        private ErrorInfo error;

        private SuccessInfo data;

        public SuccessInfo getData() {
            return data;
        }

        public ErrorInfo getError() {
            return error;
        }

    }

    /**
     * For failures built by createErrorWithUrl, onFailed's first argument is the request URL; it
     * is null for createError results and for missing responses.
     */
    public interface Callback {
        void onSuccess(String url, int statusCode, String res);

        void onFailed(String url, int error);
    }

    public static Response createError(int code) {
        Response response = new Response();
        response.success = false;
        response.error = new Response.ErrorInfo(code);
        return response;
    }

    public static Response createErrorWithUrl(int code, String url) {
        Response response = new Response();
        response.success = false;
        response.error = new Response.ErrorInfo(code, url);
        return response;
    }

    public static Response createSuccess(int code, String res, String url) {
        Response response = new Response();
        response.success = true;
        response.data = new Response.SuccessInfo(code, res, url);
        return response;
    }

    public static Response sendPost(String urlStr, Map<String, String> params, String contentType, byte[] datas,
            int deep, boolean retryOnFailure, int retryCount) {
        HttpURLConnection conn = null;
        int stagePost = 0;
        String urlString = urlStr;

        try {
            DebugLog.i(getTag(), "postSync  urlStr:" + urlStr + ",contentType:" + contentType + ",deep:" + deep + ",retry:" + retryCount);
            // deep counts followed redirects and starts at 0 from sendPostAsync, so three 302 hops
            // are followed (deep 1, 2, 3) and a fourth returns 10001.
            if (deep > 3) {
                return createErrorWithUrl(10001, urlStr);
            }

            if (null != params && params.size() > 0) {
                String query = buildQueryString(params);
                if (UrlUtil.existParams(urlStr)) {
                    urlString += "&";
                } else {
                    urlString += "?";
                }

                urlString += query;
            }

            DebugLog.i(getTag(), "postSync  requestUrl:" + urlString);
            URL url = new URL(urlString);
            // stagePost records progress for the IOException handler: 0 until the URL parses, 1
            // until the body is written, 2 until connect returns, and 3 once the response is being
            // read.
            stagePost = 1;
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                return createError(10002);
            }

            conn.setConnectTimeout(3000);    //请求超时时间
            conn.setReadTimeout(5000);        //响应超时时间
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Charset", "UTF-8");                        //设置通用的请求属性
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);                //设置POST请求的请求头
            conn.setDoOutput(true);    //发送POST请求必须设置
            // writeBody catches its own exceptions, so a failed body write does not end the
            // request here; it continues to connect.
            writeBodyIfPresent(conn, datas);
            stagePost = 2;

            conn.connect();
            stagePost = 3;
            int status = conn.getResponseCode();
            // Only 302 is followed. The Location value is passed as the new base URL, so params
            // are appended to it again, while retryOnFailure and retryCount carry over.
            if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                return sendPost(location, params, contentType, datas, deep + 1, retryOnFailure, retryCount);
            }

            // Statuses 200 through 206 count as success. Anything else, such as 404, becomes an
            // error whose code is the HTTP status itself.
            if (status < HttpURLConnection.HTTP_OK || status > HttpURLConnection.HTTP_PARTIAL) {
                return createErrorWithUrl(status, urlString);
            }

            String result = readResponseBody(conn);
            return createSuccess(status, result, urlString);
        }  catch (SocketTimeoutException stoe) {
            stoe.printStackTrace();
            if (retryOnFailure && retryCount == 0) {
                DebugLog.d(getTag(), "requestSync goto retry");
                // The retry restarts from the original urlStr at the same deep, so the query is
                // rebuilt from params rather than appended twice. Because retryCount becomes 1, a
                // chain started at 0 retries at most once.
                return sendPost(urlStr, params, contentType, datas, deep, retryOnFailure, retryCount + 1);
            }
            return createErrorWithUrl(10003, urlString);
        } catch (InterruptedIOException e) {
            // Request was aborted
            e.printStackTrace();
            // Other interrupted I/O is never retried.
            return createErrorWithUrl(10004, urlString);
        } catch (IOException e) {
            e.printStackTrace();
            if (retryOnFailure && retryCount == 0) {
                DebugLog.d(getTag(), "requestSync goto retry");
                return sendPost(urlStr, params, contentType, datas, deep, retryOnFailure, retryCount + 1);
            }
            // error code depends on the stage at which the request failed
            int code = 10005;
            // For example, a failure inside openConnection leaves stage 1 and gives 10006, a
            // failed connect gives 10007, and a failure in getResponseCode or reading gives 10008.
            switch (stagePost) {
                case 0:
                    code = 10005;
                    break;

                case 1:
                    code = 10006;
                    break;

                case 2:
                    code = 10007;
                    break;

                case 3:
                    code = 10008;
                    break;

                default:
                    break;
            }
            return createErrorWithUrl(code, urlString);
        } catch (Exception e) {
            e.printStackTrace();
            return createErrorWithUrl(10000, urlString);
        } finally {
            // Each recursion level disconnects only its own connection, after any nested redirect
            // or retry call has returned.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }


    /**
     * Lines are concatenated with their terminators dropped, so a body of "a\nb" comes back as
     * "ab". Any read error is swallowed and returns whatever text was gathered so far, or "" if
     * nothing was.
     */
    public static String readResponseBody(HttpURLConnection connection) {
        if (connection == null) {
            return "";
        }
        InputStreamReader isr = null;
        String res = "";
        try {
            isr = new InputStreamReader(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(isr);
            String temp = null;
            while ((temp = bufferedReader.readLine()) != null) {
                res += temp;
            }
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(isr);
        }
        return res;
    }


    /**
     * Null or empty data means nothing is written and getOutputStream is never called.
     */
    public static void writeBodyIfPresent(HttpURLConnection conn, byte[] datas) {
        if (null != conn && null != datas && datas.length > 0) {
            writeBody(conn, datas);
        }
    }

    public static void writeBody(HttpURLConnection conn, byte[] datas) {
        if (null == conn || null == datas || datas.length <= 0) {
            return;
        }

        DataOutputStream os = null;
        try {
            os = new DataOutputStream(conn.getOutputStream());
            os.write(datas);
            os.flush();
            // The stream is closed here and again in finally; the second closeQuietly covers the
            // path where write or flush threw.
            IoUtil.closeQuietly(os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(os);
        }
    }


    /**
     * Entries are joined as key=value, with "&" added after every entry except the last, which is
     * detected by comparing the running index i with size. For example, {a="x y"} yields
     * "a=x%20y". If Uri.encode throws, the raw key and value are used; an exception outside the
     * loop, such as null params, returns the text built so far.
     */
    public static String buildQueryString(Map<String, String> params) {
        String query = "";
        int i = -1;
        try {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            int size = entries.size();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                i++;
                Map.Entry<String, String> entry = iterator.next();
                ReportLog.debug("theo", "key= " + entry.getKey() + " and value= " + entry.getValue());
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    query += Uri.encode(key, "UTF-8") + "=" + Uri.encode(value, "UTF-8");
                } catch (Exception ex) {
                    query += key + "=" + value;
                }

                if (i < (size - 1)) {
                    query += "&";
                }
            }
        }  catch (Exception e) {

        }
        return query;
    }

    public static void notifyCallback(Response response, final Callback callback) {
        deliverResult(response, callback);
    }

    public static void sendPostAsync(final String url, final Map<String, String> params, final String contentType, final
    byte[] datas,
            final boolean retryOnFailure, final Callback callback) {

        // A new thread is started per request, so the callback runs on that worker thread and not
        // on the caller's thread.
        Thread reqThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Response resp = sendPost(url, params, contentType, datas, 0, retryOnFailure, 0);
                notifyCallback(resp, callback);
            }
        });
        reqThread.setName("mgtvmp_netReq");
        reqThread.start();
    }

    /**
     * Missing data is mapped to defaults: a null response or a failure without ErrorInfo gives
     * onFailed(message or null, -1), and a success without SuccessInfo gives onSuccess(null, 0,
     * "").
     */
    public static void deliverResult(Response response, Callback callback) {
        if (callback == null) {
            return;
        }

        if (response == null) {
            callback.onFailed(null, -1);
            return;
        }

        if (response.success) {
            String url;
            int code;
            String body;
            Response.SuccessInfo data = response.getData();
            if (data != null) {
                url = data.url;
                code = data.code;
                body = data.body;
            } else {
                url = null;
                code = 0;
                body = "";
            }

            callback.onSuccess(url, code, body);
        } else {
            Response.ErrorInfo error = response.getError();
            int code = -1;
            String message = null;
            if (error != null) {
                message = error.message;
                code = error.getCode();
            }
            callback.onFailed(message, code);
        }

    }

    public static String getTag() {
        return "Requester";
    }

}
