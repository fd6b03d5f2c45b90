/*
 * Int constants for share content types, kept only in source like Platform.
 */
package com.cyvenor.groot.base.share.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {
    int TXT = 100;
    int PICTURE = 101;
    int AVDIO = 102;
    int LINK = 103;
}
