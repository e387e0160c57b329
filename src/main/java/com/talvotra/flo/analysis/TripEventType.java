/*
 * Trip event kinds the detectors report, each carrying a fixed integer code.
 */
package com.talvotra.flo.analysis;

public enum TripEventType {
    None(0),
    Accel(1),
    Decel(2),
    ConstantSpeed(3),
    CornerCW(4),
    CornerCCW(5),
    NonstopDriving(6);

    private final int code;

    TripEventType(int code) {
        this.code = code;
    }
}
