/*
 * Collects key-value pairs of a report field and writes them as one string.
 */
package com.rallerel.media.report.format;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ParamBuilder {
    protected final Map<String, String> params = new LinkedHashMap<>();

    public ParamBuilder add(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public abstract String toString();
}
