/*
 * Treats a null collection the same as an empty one in one check.
 */
package com.rallerel.imgo.util;

import java.util.Collection;

/**
 * Collection 工具类
 */

public class CollectionUtil {

    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

}
