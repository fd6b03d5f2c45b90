/*
 * Holds Scope, an empty annotation kept only in source code.
 */
package com.renvivel.mgutil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThreadType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Scope {
    }
}
