/*
 * Null-tolerant string helpers; isEmpty treats null and "" alike, which defaultIfEmpty relies on,
 * so defaultIfEmpty("", "x") gives "x".
 */
package com.brivador.common;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }
}
