/*
 * Holder for a member-less marker annotation that exists only in source and is discarded by the
 * compiler.
 */
package com.cyvenor.diana.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NavigationBarTextStyle {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scope {
    }
}
