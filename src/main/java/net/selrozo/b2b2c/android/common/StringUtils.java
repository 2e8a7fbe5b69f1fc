/*
 * Null-safe emptiness test: true for null or "", while a blank " " counts as non-empty.
 */
package net.selrozo.b2b2c.android.common;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
