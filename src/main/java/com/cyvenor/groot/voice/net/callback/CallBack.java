/*
 * Marker interface with no methods, usable only as a common type.
 */
package com.cyvenor.groot.voice.net.callback;

public interface CallBack {
}
