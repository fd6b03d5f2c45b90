/*
 * Describes a picker request. The mode strings select the picker kind and the fields strings name
 * date parts. The other values are kept as they arrive: start and end as strings, range as a list
 * of options, and value as an untyped Object. Nothing here checks that the fields fit the chosen
 * mode.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShowPickerParams {
    /** mode 字段取值 */
    public static final String MODE_SELECTOR = "selector";
    public static final String MODE_DATE = "date";
    public static final String MODE_TIME = "time";
    public static final String MODE_REGION = "region";

    /**
     * Holds the key name "mode", as distinct from the mode values above it.
     */
    public static final String KEY_MODE = "mode";

    /** fields 字段取值 */
    public static final String FIELDS_YEAR = "year";
    public static final String FIELDS_MONTH = "month";
    public static final String FIELDS_DAY = "day";
    private String mode;
    private String start;
    private String end;
    private String fields;

    /**
     * This reference is stored and returned as is, so a change to the list through either side
     * shows in both places.
     */
    private List<String> range;
    /**
     * Because this is declared as Object, its runtime type is whatever the caller or deserializer
     * put in, and users must check it before casting.
     */
    private Object value;

    public String getEnd() {
        return end;
    }

    public String getFields() {
        return fields;
    }

    public String getMode() {
        return mode;
    }

    public List<String> getRange() {
        return range;
    }

    public String getStart() {
        return start;
    }

    public Object getValue() {
        return value;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ShowPickerParams{" +
                "mode='" + mode + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", fields='" + fields + '\'' +
                ", range=" + range +
                ", value=" + value +
                '}';
    }
}
