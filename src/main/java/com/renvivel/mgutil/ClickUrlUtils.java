/*
 * Fills the click position macros of an ad's click URL with where the user touched the ad.
 */
package com.renvivel.mgutil;

public class ClickUrlUtils {

    /**
     * Replaces __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__, __WIDTH__ and __HEIGHT__ by the
     * touch coordinates; a null position or URL leaves the URL as it is.
     */
    public static String appendClickPosition(ClickPosition position, String url) {
        if (position == null || url == null) {
            return url;
        }
        return url.replace("__DOWN_X__", String.valueOf((int) position.downX))
                .replace("__DOWN_Y__", String.valueOf((int) position.downY))
                .replace("__UP_X__", String.valueOf((int) position.upX))
                .replace("__UP_Y__", String.valueOf((int) position.upY))
                .replace("__WIDTH__", String.valueOf((int) position.width))
                .replace("__HEIGHT__", String.valueOf((int) position.height));
    }
}
