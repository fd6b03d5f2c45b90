/*
 * Null-safe collection checks.
 */
package com.teltenix.util;

import java.util.Collection;

public class CollectionUtil2 {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
