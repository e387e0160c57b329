/*
 * Static checks for form input that hold no state: joining a string array, matching an email, a
 * password or a caller-given regex, testing for non-blank text, and finding any character from a
 * set.
 */
package com.talvotra.flo.commonhelpers;

import android.util.Log;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {

    public static String getAppendedString(String[] args) {
        if (args == null)
            return null;

        String str = Arrays.toString(args);
        Log.d("WASTE", "value before:" + str);
        // Arrays.toString turns {a, b} into "[a, b]"; dropping brackets, apostrophes and spaces
        // leaves "a,b", and spaces inside elements are removed too.
        str = str.replaceAll("[\\[\\]\\' ']","");
        Log.d("WASTE", "value after:" + str);
        return str;
    }

    public static boolean isEmailValid(final String info) {

        boolean isValid = false;
        // info must not be null; an empty string returns false without matching.
        if (info.length() > 0) {
            final String expression = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
            return info.matches(expression);
        }
        return isValid;
    }

    /**
     * The Password must contain at least one uppercase letter, one lowercase letter, one digit
     * and one special character, and must be at least 7 characters long.
     * @param info the password to check.
     * @return whether the password is valid.
     */
    public static boolean isPasswordValid(final String info) {
        String input = info;
        Pattern pattern;
        Matcher matcher;

        // Each lookahead scans the whole input for one required class, then .{7,} needs at least
        // seven characters, so Abcde1! passes and Abcdef1 fails for lacking a special character.
        final String PASSWORD_PATTERN =
                "^(?:(?=.*[a-z])(?:(?=.*[A-Z])(?=.*[\\d])(?=.*[-!@#$%^&*()_+=*]))).{7,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(input);

        return matcher.matches();
    }

    public static boolean isInsuranceInfoValid(final String info) {
        boolean isValid = false;
        // Text made only of spaces counts as blank; info must not be null.
        if (info.toString().trim().length() > 0) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean validateInfoForRegex(final String info, final String expression) {
        boolean isValid = false;

            Pattern pattern;
            Matcher matcher;

            final String EMAIL_PATTERN =
                    expression;

            pattern = Pattern.compile(EMAIL_PATTERN);
            matcher = pattern.matcher(info);
            isValid = matcher.matches();

        Log.d("regex info","reg: "+expression+ "info: "+info + " - " + isValid);
        return isValid;
    }


    public static boolean containsCharFrom(String src, String chars){
        if(chars == null || chars.length() == 0){
            return false;
        }
        boolean valid = false;
        char [] charArray = chars.toCharArray();
        // Returns true at the first character of chars found in src, and false only if none is
        // found.
        for(int i = 0; i < chars.length(); i++){
            if(src.indexOf(charArray[i]) > -1){
                valid = true;
            } else{
                valid = false;
            }
            if(valid){
                return valid;
            }
        }
        return valid;
    }




}
