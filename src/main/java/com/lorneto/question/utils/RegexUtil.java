/*
 * Checks phone text against one precompiled pattern.
 */
package com.lorneto.question.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean checkPhone(String phone) {
        // Null fails, and matches needs the whole string, so spaces or a leading plus fail.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
