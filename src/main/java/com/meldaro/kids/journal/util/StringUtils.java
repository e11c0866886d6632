/*
 * Blank means null, or only characters that trim removes, such as spaces and tabs.
 */
package com.meldaro.kids.journal.util;

public class StringUtils {
    
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return ! isBlank(str);
    }

}
