/*
 * Checked exception with a fixed message; errorCode is static, shared by every instance.
 */
package com.talvotra.flo.exceptions;

public class SocialAccountInUseException extends Exception {
    public static int errorCode = 55556;

    public SocialAccountInUseException() {
        super("Social account already in use");
    }
}
