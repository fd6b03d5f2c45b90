/*
 * One request of the ad SDK: URL, parameters (headers, body fields, URL query) and options.
 */
package com.renvivel.netlib.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mutable request description whose setters return this for chaining. The getters return the
 * live maps, not copies.
 */
public class NetRequestBuilder {
    private final String url;
    /**
     * LinkedHashMaps keep insertion order. Adding an existing name again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> body = new LinkedHashMap<>();
    private final Map<String, String> query = new LinkedHashMap<>();
    private RequestOptions option = new RequestOptions();

    public NetRequestBuilder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Same as setParams: the map is merged into the body, replacing equal keys, and a null map is
     * ignored.
     */
    public NetRequestBuilder params(Map<String, String> params) {
        return setParams(params);
    }

    public NetRequestBuilder setParams(Map<String, String> params) {
        if (params != null) {
            body.putAll(params);
        }
        return this;
    }

    /**
     * HEADER goes to headers and URL to the query; BODY, and also a null type, fall through to the
     * body.
     */
    public NetRequestBuilder addParam(String name, String value, RequestOptions.HeaderType type) {
        if (type == RequestOptions.HeaderType.HEADER) {
            headers.put(name, value);
        } else if (type == RequestOptions.HeaderType.URL) {
            query.put(name, value);
        } else {
            body.put(name, value);
        }
        return this;
    }

    /**
     * Routes by type exactly as addParam does, so with BODY or URL the value does not become a
     * header.
     */
    public NetRequestBuilder addHeader(String name, String value, RequestOptions.HeaderType type) {
        return addParam(name, value, type);
    }

    /**
     * Null keeps the current options. Timeouts set earlier are lost because they were written into
     * the replaced object: setTimeout(5000) followed by setRequestOption(new RequestOptions())
     * leaves both at 10000. Later timeout calls change the passed object itself.
     */
    public NetRequestBuilder setRequestOption(RequestOptions option) {
        if (option != null) {
            this.option = option;
        }
        return this;
    }

    public NetRequestBuilder setConnectTimeout(int millis) {
        option.connectTimeout = millis;
        return this;
    }

    public NetRequestBuilder setReadTimeout(int millis) {
        option.readTimeout = millis;
        return this;
    }

    /**
     * Gives both the connect and read timeout the same value.
     */
    public NetRequestBuilder setTimeout(int millis) {
        return setConnectTimeout(millis).setReadTimeout(millis);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBody() {
        return body;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public RequestOptions getOption() {
        return option;
    }
}
