/*
 * An empty marker interface declaring no constants or methods.
 */
package com.cyvenor.open.sdk.data;

public interface MgtvAuthScope {
}
