/*
 * Receives the new navigation bar background as a packed ARGB colour int.
 */
package com.cyvenor.diana.sdk.interfaces;

import androidx.annotation.ColorInt;

public interface INavBarBgColorChangeListener {
    void onBgColorChange(@ColorInt int color);
}
