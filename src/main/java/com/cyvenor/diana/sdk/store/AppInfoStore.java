/*
 * Empty class with no fields or methods; it holds nothing.
 */
package com.cyvenor.diana.sdk.store;

public class AppInfoStore {
}
