/*
 * Reports whether two collections have the same size and every element of the first is contained
 * in the second, returning false if either is null.
 */
package com.cyvenor.diana.sdk.utils;

import java.util.Collection;

public class CollectionsUtils {

    public static boolean containsSameElements(Collection<?> c1, Collection<?> c2) {
        if (c1 == null || c2 == null) {
            return false;
        }

        if (c1.size() != c2.size()) {
            return false;
        }

        // Repeat counts are not compared: [a, a, b] and [a, b, b] pass, because the sizes match
        // and every element of the first is found in the second.
        for (Object t : c1) {
            if (!c2.contains(t)) {
                return false;
            }
        }

        return true;
    }
}
