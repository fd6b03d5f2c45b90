/*
 * Holder for a member-less annotation kept only in source, discarded at compile time.
 */
package com.cyvenor.diana.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NavigationBarStyle {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scope {
    }
}
