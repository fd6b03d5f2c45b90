/*
 * Holds the three levels chosen in a region picker (province, city and area), each a Region, with
 * accessors and a toString; @Keep keeps the names through shrinking.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.ui.picker.model.Region;

@Keep
public class ShowRegionPickerResult {


    private Region province;
    private Region city;
    private Region area;

    /**
     * Each level is printed through Region's own toString; a level that was never set prints as
     * null.
     */
    @Override
    public String toString() {
        return "ShowRegionPickerResult{" +
                "province=" + province +
                ", city=" + city +
                ", area=" + area +
                '}';
    }

    public Region getArea() {
        return area;
    }

    public Region getCity() {
        return city;
    }

    public Region getProvince() {
        return province;
    }

    public void setArea(Region area) {
        this.area = area;
    }

    public void setCity(Region city) {
        this.city = city;
    }

    public void setProvince(Region province) {
        this.province = province;
    }

}
