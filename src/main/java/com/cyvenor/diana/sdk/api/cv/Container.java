/*
 * Lets container styling push background colour and border colour, radius and width onto a view.
 */
package com.cyvenor.diana.sdk.api.cv;

/**
 * Container 接口
 */
public interface Container {
    void setBackGroundColor(int bgColor);

    void setBorderColor(int borderColor);

    void setBorderRadius(float borderRadius);

    void setBorderWidth(float borderWidth);
}
