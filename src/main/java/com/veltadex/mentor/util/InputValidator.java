package com.veltadex.mentor.util;

import java.util.regex.Pattern;

/** Checks what a user typed into a form: a mainland mobile number, an email address. */
public class InputValidator {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /** 11 digits starting with 1, spaces around ignored. */
    public boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public boolean isValidEmail(String email) {
        return new EmailValidator().isValid(email);
    }
}
