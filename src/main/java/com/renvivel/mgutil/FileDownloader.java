/*
 * Downloads a URL into a file with one shared OkHttp client and reports the outcome as an int
 * code. An existing file is never overwritten. Otherwise the file is created first, the response
 * body is copied in 4 KB chunks, and both streams are closed in finally.
 */
package com.renvivel.mgutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    /**
     * Shared by every download; built with two 30-second settings.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();

    public static int downloadFile(String url, String filePath) {
        //返回值 -2：连接失败, -1：下载失败,  0：文件已存在, 1：下载成功
        File f = new File(filePath);
        if (f.exists()) {
            return 0;
        }

        try {
            // If creation fails, for example because the parent directory is missing, -1 is
            // returned before any request is made.
            f.createNewFile();
        } catch (IOException e) {
            return -1;
        }

        Request request = new Request.Builder().url(url).build();
        Response response;
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        FileOutputStream fos = null;
        boolean done = false;

        try {
            response = client.newCall(request).execute();
            // The body is streamed only when response.C() holds; otherwise the result is -1.
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                fos = new FileOutputStream(f);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                done = true;
            } else {
                response.close();
                return -1;
            }
        } catch (ConnectException e) {
            return -2;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
            if (!done) f.delete();
        }

        return 1;
    }
}
