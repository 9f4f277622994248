/*
 * Static validators for form input: inclusive length ranges for usernames and passwords, equality
 * of a password and its confirmation, and regex checks for phone numbers and emails, with checkAll
 * chaining the account checks. Each check calls equals or length on its argument, so a null
 * argument throws NullPointerException. The constructor ignores its context. The methods share
 * only the precompiled patterns.
 */
package com.zalnera.liveplatform.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户输入检查类
 */
@SuppressLint("DefaultLocale")
public class FormChecker {

    /**
     * Both bounds are inclusive: a 6-character username passes and a 31-character one fails.
     */
    public static final int USERNAME_LOWER_LIMIT = 6;
    public static final int USERNAME_UPPER_LIMIT = 30;
    public static final int PASSWORD_LOWER_LIMIT = 6;
    public static final int PASSWORD_UPPER_LIMIT = 20;
    private static Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Three digit-group shapes, 3-3-5, 3-4-4 and 4-4-4. The first group may be in parentheses, and
     * each gap may be one dash or space; e.g. "138-1234-5678" fits the second shape.
     */
    private static Pattern telPattern = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$");
    private static Pattern telPattern2 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$");
    private static Pattern telPattern3 = Pattern.compile("^\\(?(\\d{4})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$");

    /**
     * 构造方法，上下文参数未被使用
     *
     * @param context
     *            上下文
     */
    public FormChecker(Context context) {
    }

    public static boolean checkUsernameField(String username) {
        return !(username.equals("") || username.length() < USERNAME_LOWER_LIMIT || username.length() > USERNAME_UPPER_LIMIT);
    }

    public static boolean checkPasswordField(String password) {
        return !(password.equals("") || password.length() < PASSWORD_LOWER_LIMIT || password.length() > PASSWORD_UPPER_LIMIT);
    }

    public static boolean checkConfirmPasswordField(String confirmPassword) {
        return !(confirmPassword.equals("") || confirmPassword.length() < PASSWORD_LOWER_LIMIT || confirmPassword.length() > PASSWORD_UPPER_LIMIT);
    }

    public static boolean checkTwoPasswordsEquality(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }

    public static boolean checkTelephone(String tel) {
        if (tel.equals(""))
            return false;
        else {
            Matcher m1 = telPattern.matcher(tel.toLowerCase());
            Matcher m2 = telPattern2.matcher(tel.toLowerCase());
            Matcher m3 = telPattern3.matcher(tel.toLowerCase());
            // Any one of the three shapes is enough; toLowerCase has no effect on digits.
            return m1.matches() || m2.matches() || m3.matches();
        }
    }

    @SuppressLint("DefaultLocale")
    public static boolean checkEmail(String email) {
        if (email.equals(""))
            return false;
        else {
            // matches() tests the whole string, so text before or after the address makes it fail.
            Matcher m = emailPattern.matcher(email.toLowerCase());
            return m.matches();
        }
    }

    public static boolean checkAll(String usernameField, String passwordField, String confirmPasswordField, String emailField) {
        // Evaluation stops at the first failing check, so the email is checked only when the
        // username and both passwords pass.
        return checkUsernameField(usernameField) && checkPasswordField(passwordField) && checkConfirmPasswordField(confirmPasswordField) && checkTwoPasswordsEquality(passwordField, confirmPasswordField) && checkEmail(emailField);
    }
}
