/*
 * Final class with no members, holding no state or behaviour.
 */
package com.cyvenor.groot;

public final class GlideApp {
}
