/*
 * Converts between nullable Boolean or Integer values and plain 0/1 or true/false, treating null
 * as false or 0 and any nonzero int as true.
 */
package com.talvotra.flo.commonhelpers;

public class BoolConverter {
    public static int boolToInt(Boolean value) {
        if (value != null) {
            return (value ? 1 : 0);
        } else {
            return 0;
        }
    }

    public static boolean intToBool(Integer value) {
        if (value != null) {
            return value != 0 ? true : false;
        } else {
            return false;
        }
    }
}
