/*
 * Holds one empty Scope annotation that is kept only in source.
 */
package com.rallerel.imgo.mgevent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MGModuleContract {

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Scope{

    }

}
