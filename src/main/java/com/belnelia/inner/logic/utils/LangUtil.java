/*
 * Small string and list helpers, some handed on to FileUtil.
 */
package com.belnelia.inner.logic.utils;

import com.belnelia.logic.Utils.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LangUtil {

    public static boolean isBlank(String str) {
        return FileUtil.isBlank(str);
    }

    public static String replaceNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Joins items in list order, e.g. ["a","b"] with "," gives "a,b"; an empty list gives "".
     */
    public static String join(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            // Checks the builder length, not the position, so a leading empty item adds no
            // separator: ["", "b"] with "," gives "b".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    public static List<String> array2List(String[] array) {
        // The list is backed by the array and has a fixed size, so add or remove on it throws.
        return Arrays.asList(array);
    }

    /**
     * "a; ;b" gives ["a", "b"].
     */
    public static String[] splitUrlArray(String urls) {
        List<String> list = new ArrayList<>();
        // split drops trailing empty parts, isBlank skips blank parts in between, and each kept
        // URL is trimmed.
        for (String url : urls.split(";")) {
            if (!isBlank(url)) {
                list.add(url.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Lowercase hex.
     */
    public static String md5(String text) {
        return FileUtil.md5(text);
    }

    /**
     * The URL before its '?'.
     */
    public static String removeUrlParams(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
