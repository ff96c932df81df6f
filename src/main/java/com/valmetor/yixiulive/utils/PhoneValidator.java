/*
 * Checks that a string is exactly an eleven-digit mobile number by the pattern; null gives false.
 */
package com.valmetor.yixiulive.utils;

import java.util.regex.Pattern;

public class PhoneValidator {

    // mainland mobile numbers: 11 digits starting with 13-19
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
