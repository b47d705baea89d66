/*
 * Treats a null collection and an empty one alike as blank.
 */
package com.daldaria.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isBlank(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
