/*
 * isEmpty judges a value by its runtime type. Null, zero-length arrays and char sequences, empty
 * collections and maps, and Android sparse arrays of size 0 count as empty. Any other object,
 * including a non-empty one of these types, counts as not empty, and isNotEmpty is the negation.
 */
package com.cyvenor.im.sdk.base.utils;

import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Object工具类: null-tolerant emptiness checks by the runtime type of the value.
 */
public final class ObjectUtils {

    /**
     * Throws so that even a reflective call can't create an instance.
     */
    private ObjectUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Array.getLength covers primitive and object arrays alike; for example, new int[0] is
        // empty.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        // Only length counts, so a string of spaces is not empty.
        if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        return obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
