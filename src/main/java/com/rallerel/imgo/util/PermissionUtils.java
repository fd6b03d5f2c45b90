/*
 * Deprecated class with no members, so nothing here can be called.
 */
package com.rallerel.imgo.util;

@Deprecated
public class PermissionUtils {
}
