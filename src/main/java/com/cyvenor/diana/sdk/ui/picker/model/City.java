/*
 * A city of the region data with its areas.
 */
package com.cyvenor.diana.sdk.ui.picker.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class City {
    private String name;
    private String code;
    private List<Area> areaList;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<Area> getAreaList() {
        return areaList;
    }
}
