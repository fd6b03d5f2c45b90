/*
 * Class declared with no members, so it offers nothing to call.
 */
package com.rallerel.imgo.util;

public class UrlUtil {
}
