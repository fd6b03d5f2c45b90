/*
 * Declares a type parameter T but no members, so implementers need provide nothing.
 */
package com.cyvenor.groot.voice.net.callback;

public interface ResultCallBack<T> {
}
