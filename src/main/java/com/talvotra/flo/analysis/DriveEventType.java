package com.talvotra.flo.analysis;

/**
 * Enum representing event levels, take care to roughly combine labels into general-
 * purpose events, in order to facilitate scoring.
 *
 */
public enum DriveEventType {
	
    /**
     * Each level carries an explicit code returned by getValue. Codes do not follow declaration
     * order, so reordering changes ordinal() but not getValue().
     */
    unknown(0),
    distancecompleted(17),
    slowconstantspeed(11),
    mediumconstantspeed(15),
    highconstantspeed(16),
    easyaccel(5),
    normalaccel(13),

    hardaccel(2),
    easybraking(6),
    normalbreaking(14),
    hardbreaking(3),
    easycornering(9),
    normalcornering(18),
    hardcornering(10),
    segmentcompleted(12),
    nonstopdrivinglevel1(19),
    nonstopdrivinglevel2(20),
    nonstopdrivinglevel3(21),
    
    corneringCCW(100),
    corneringCW(101),
    accelerating(102),
    breaking(103),
    
    /**
     * Returned when an event falls below every threshold of its kind.
     */
    notsignificant(99); // Catch-all
	  
	  
    private final int value;
    
    private DriveEventType(int value) {
    	this.value = value;
    }
    
    public int getValue() {
    	return this.value;
    }
    
	};
