package com.valmetor.yixiulive.utils;

public class StringUtils {

    // null or no characters; whitespace counts as content
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    // first letter upper-cased, the rest left as is
    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
