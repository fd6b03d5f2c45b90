/*
 * Common parent type of the SDK's answers handed back to callers (e.g. HttpResponse).
 */
package com.mitevel.impl;

public interface PackageCallback {
}
