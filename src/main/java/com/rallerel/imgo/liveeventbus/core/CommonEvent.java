/*
 * Plain event payload that carries a module and action plus one slot per value type, so one class
 * can carry many kinds of message; readers pick the fields they need.
 */
package com.rallerel.imgo.liveeventbus.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用事件
 */
public class CommonEvent {
    /**
     * CommonEventFilter matches on this field; a null or empty module never passes that filter.
     */
    public String module;
    public String action;
    public int intValue;
    public boolean boolValue;
    public float floatValue;
    public String stringValue;
    public double doubleValue;
    public byte byteValue;
    public long longValue;
    public List<String> listValue;
    public Set<String> setValue;
    public Map<String, String> mapValue;

    @Override
    public String toString() {
        // Collection fields that were never set print as null, and the boolean appears under the
        // label booValue.
        return "CommonEvent{" +
                "module='" + module + '\'' +
                ", action='" + action + '\'' +
                ", intValue=" + intValue +
                ", booValue=" + boolValue +
                ", floatValue=" + floatValue +
                ", stringValue='" + stringValue + '\'' +
                ", doubleValue=" + doubleValue +
                ", byteValue=" + byteValue +
                ", longValue=" + longValue +
                ", listValue=" + listValue +
                ", setValue=" + setValue +
                ", mapValue=" + mapValue +
                '}';
    }
}
