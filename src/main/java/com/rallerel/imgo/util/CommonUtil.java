/*
 * Declares an empty class marked deprecated, with no fields or methods.
 */
package com.rallerel.imgo.util;

@Deprecated
public class CommonUtil {
}
