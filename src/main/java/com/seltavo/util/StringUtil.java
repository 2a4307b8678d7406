/*
 * Joins the items with the separator between each pair, never before the first or after the last;
 * an empty list gives an empty string.
 */
package com.seltavo.util;

import java.util.List;

public class StringUtil {
    public static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }
}
