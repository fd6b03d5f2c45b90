/*
 * Read-only title holder for the navigation bar; @Keep preserves its field name.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

@Keep
public class SetNavigationBarTitleParams {
    private String title;

    public String getTitle() {
        return title;
    }
}
