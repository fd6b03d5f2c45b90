/*
 * A province of the region data with its cities, as parsed from the region asset.
 */
package com.cyvenor.diana.sdk.ui.picker.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Province {
    private String name;
    private String code;
    private List<City> cityList;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<City> getCityList() {
        return cityList;
    }
}
