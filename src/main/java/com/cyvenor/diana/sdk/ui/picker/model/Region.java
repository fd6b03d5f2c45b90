/*
 * One entry of a picker column in the region picker: a province, city or area with its display
 * name and code. The column shows the name.
 */
package com.cyvenor.diana.sdk.ui.picker.model;

import androidx.annotation.Keep;

@Keep
public class Region {
    private String name;
    private String code;

    public Region(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
