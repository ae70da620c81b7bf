/*
 * defaultIfEmpty returns the default for null, empty or the literal "null" in any case, such as
 * "NULL".
 */
package com.lanravex.android.scrd.main;

public class StringUtils {

    public static String defaultIfEmpty(String s, String defaultValue) {
        String result = s;
        if(s == null || s.length() == 0 || s.equals("") || s.equalsIgnoreCase("null")) {
            result = defaultValue;
        }
        return result;
    }
}
