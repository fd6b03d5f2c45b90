/*
 * Declares an empty final class with no members.
 */
package com.cyvenor.diana.sdk.api.rtc;

public final class RtcUtil {
}
