/*
 * Contract for an HTTP response: a body stream, an error stream, the status code and the header
 * map, each able to throw IOException, plus whatever PackageCallback declares.
 */
package com.mitevel.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponse extends PackageCallback {

    /** 获取数据流 */
    InputStream openStream() throws IOException;

    /** 获取错误流 */
    InputStream openErrorStream() throws IOException;

    /**
     * @return 获取响应码
     * @throws IOException 获取异常
     */
    int getStatusCode() throws IOException;

    /**
     * @return 获取http头
     * @throws IOException 获取异常
     */
    Map<String, List<String>> getHeaders() throws IOException;
}
