/*
 * Parameters of one HTTP request: header and body values by name, the method, and an optional
 * JSON body. With a JSON body the body values travel in the query string; a GET sends them there
 * too, a POST otherwise as a form.
 */
package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams implements JsonInterface {

    public enum Type {
        HEADER, BODY
    }

    public enum Method {
        GET, POST
    }

    private final EnumMap<Type, LinkedHashMap<String, String>> params = new EnumMap<>(Type.class);
    private Method method = Method.POST;
    private String bodyJson;

    public HttpParams() {
        for (Type type : Type.values()) {
            params.put(type, new LinkedHashMap<String, String>());
        }
    }

    public HttpParams put(String key, String value) {
        return put(key, value, Type.BODY);
    }

    public HttpParams put(String key, Object value, Type type) {
        if (key != null) {
            params.get(type).put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public Map<String, String> getParams(Type type) {
        return params.get(type);
    }

    public Method getMethod() {
        return method;
    }

    public HttpParams setMethod(Method method) {
        this.method = method;
        return this;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
    }
}
