/*
 * Null-safe whole-string format checks: a phone number is 11 digits, starting with 1 and then 3-9.
 * An email needs at least one dot after the @, so a@b fails.
 */
package com.dornedex.reanod.util;

/**
 * 手机号码和邮箱的格式校验。
 */
public class VerificationTool {

    public static boolean phoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
