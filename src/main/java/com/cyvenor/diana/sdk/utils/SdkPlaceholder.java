/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.cyvenor.diana.sdk.utils;

public final class SdkPlaceholder {
}
