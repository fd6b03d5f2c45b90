/*
 * Declares an empty final class with no members.
 */
package com.cyvenor.diana.sdk.utils;

public final class ViewHelper {
}
