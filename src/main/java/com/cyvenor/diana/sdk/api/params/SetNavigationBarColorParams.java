/*
 * Holds the navigation bar's front and background colors as raw strings. The values are stored
 * exactly as given, with no parsing or checks here. toString prints frontColor before
 * backgroundColor, and a field that was never set prints as 'null'.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

@Keep
public class SetNavigationBarColorParams {
    private String backgroundColor;
    private String frontColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFrontColor() {
        return frontColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFrontColor(String frontColor) {
        this.frontColor = frontColor;
    }

    @Override
    public String toString() {
        return "SetNavigationBarColorParams{" +
                "frontColor='" + frontColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                '}';
    }
}
