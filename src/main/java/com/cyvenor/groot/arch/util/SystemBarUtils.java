/*
 * Empty final utility class with no members; it cannot be subclassed.
 */
package com.cyvenor.groot.arch.util;

public final class SystemBarUtils {
}
