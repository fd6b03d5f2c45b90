/*
 * Empty class with no fields, methods or explicit constructors.
 */
package com.cyvenor.share.util;

public class AlbumHelper {
}
