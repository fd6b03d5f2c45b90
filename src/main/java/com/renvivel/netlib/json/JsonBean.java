/*
 * Marker of the beans that the ad SDK's JSON layer reads and writes.
 */
package com.renvivel.netlib.json;

public interface JsonBean {
}
