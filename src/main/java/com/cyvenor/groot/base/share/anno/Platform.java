/*
 * Int constants for share platforms; source retention means the annotation is gone after
 * compiling.
 */
package com.cyvenor.groot.base.share.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

 @Retention(RetentionPolicy.SOURCE)
 public @interface Platform {
     int WECHAT = 1;
     int WECHAT_MOMENTS = 2;
     int WEIBO = 3;
 }
