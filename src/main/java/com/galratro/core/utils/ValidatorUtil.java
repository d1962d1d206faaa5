/*
 * Checks phone numbers and SMS codes against fixed patterns, and masks phone numbers for display.
 */
package com.galratro.core.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidatorUtil {
    /**
     * 11 digits, starting with 1 and then a digit from 3 to 9, e.g. 13812345678. SMS codes are 4
     * to 6 digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean validatePhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 13812345678 -> 138****5678
     */
    public static String ellipsesTel(String phone) {
        // The input needs at least 7 characters or substring throws. It keeps the first 3
        // characters and everything from index 7 on.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean validateSMSCode(String code) {
        return code != null && SMS_CODE.matcher(code).matches();
    }
}
