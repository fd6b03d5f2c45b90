/*
 * An area of the region data (the third level, below a city).
 */
package com.cyvenor.diana.sdk.ui.picker.model;

import androidx.annotation.Keep;

@Keep
public class Area {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
