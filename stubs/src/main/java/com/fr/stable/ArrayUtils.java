// Stand-in for the host's array utilities.
package com.fr.stable;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
