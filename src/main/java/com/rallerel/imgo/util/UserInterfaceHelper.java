/*
 * Deprecated final class with no members, offering nothing to call.
 */
package com.rallerel.imgo.util;

@Deprecated
public final class UserInterfaceHelper {
}
