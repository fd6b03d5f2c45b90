/*
 * Stand-in for Qiniu WebRTC's marker of members the native layer calls (org.qnwebrtc.CalledByNative).
 */
package org.qnwebrtc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
