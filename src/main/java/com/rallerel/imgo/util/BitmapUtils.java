/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallerel.imgo.util;

public class BitmapUtils {
}
