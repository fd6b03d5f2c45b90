/*
 * Final class declared with no members, so it offers nothing to call.
 */
package com.rallerel.imgo.util;

public final class XXTEA {
}
