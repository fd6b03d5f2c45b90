/*
 * Declares an empty final class with no members in this package.
 */
package com.cyvenor.groot.im.vm;

public final class PlaceholderMarker {
}
