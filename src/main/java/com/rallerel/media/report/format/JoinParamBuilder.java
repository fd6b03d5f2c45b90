/*
 * Writes its pairs as key=value joined by a separator ("&" unless given).
 */
package com.rallerel.media.report.format;

import java.util.Map;

public class JoinParamBuilder extends ParamBuilder {
    private final String separator;

    public JoinParamBuilder() {
        this("&");
    }

    public JoinParamBuilder(String separator) {
        this.separator = separator;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Pairs come out in insertion order because params is a LinkedHashMap. A key added twice
        // keeps its first position but takes the latest value.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs: add("a","1") then add("b","2") gives a=1&b=2,
            // and no pairs give an empty string.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // Keys and values are written as they are, with no escaping, and a null value prints
            // as null.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
