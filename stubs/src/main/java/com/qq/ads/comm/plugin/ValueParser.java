/*
 * Stand-in for a GDT plugin type: parses template values and binding expressions ("${key}" binds
 * the value under key).
 */
package com.qq.ads.comm.plugin;

public class ValueParser {

    public static ValueHolder parse(Object value) {
        return new ValueHolder(value);
    }

    public static BindingRule parseBinding(String expression) {
        if (expression == null || !expression.startsWith("${") || !expression.endsWith("}")) {
            return null;
        }
        return new BindingRule(expression.substring(2, expression.length() - 1));
    }
}
