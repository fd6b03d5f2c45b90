/*
 * Corner an in-player float ad sits in.
 */
package com.teltenix.ads.api;

public enum CornerType {
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM
}
