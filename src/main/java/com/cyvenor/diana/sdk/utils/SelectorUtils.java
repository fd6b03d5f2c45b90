/*
 * Returns a solid-colour GradientDrawable whose corner radius is given in dp and converted to
 * pixels by DensityUtils.
 */
package com.cyvenor.diana.sdk.utils;

import android.graphics.drawable.GradientDrawable;

public final class SelectorUtils {
    public static GradientDrawable createRoundedDrawable(int radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dpToPx(radiusDp));
        drawable.setColor(color);
        return drawable;
    }
}
