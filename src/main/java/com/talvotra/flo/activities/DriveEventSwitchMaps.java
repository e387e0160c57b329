/*
 * Holds lookup tables that turn DriveEventType and PauseState constants into small case numbers,
 * filled once when the class loads. For any constant X, driveEventTypeMap[X.ordinal()] gives that
 * constant's number: hardbreaking gives 2, distancecompleted gives 17. Each array is sized by its
 * enum's values().length, so every ordinal has a slot, and a slot not written stays 0.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.analysis.DriveEventType;

// Ordinal lookup tables for switches over DriveEventType and SaveDriveApplication.PauseState
class DriveEventSwitchMaps {

	/**
	 * Indexed by DriveEventType ordinal; the values run from 1 to 17, and 0 means no case.
	 */
	static final int[] driveEventTypeMap = new int[DriveEventType.values().length];

	/**
	 * Indexed by PauseState ordinal; PAUSED_BY_USER maps to 1 and PAUSED_BY_SERVICE to 2, while
	 * PAUSED_BY_NONE is never written and keeps 0.
	 */
	static final int[] pauseStateMap;

	static {
		// Each entry has its own try, so a constant that is missing at run time throws
		// NoSuchFieldError only for its own line; that slot stays 0 and class loading still goes
		// on.
		try {
			driveEventTypeMap[DriveEventType.hardaccel.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.hardbreaking.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.hardcornering.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.highconstantspeed.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.nonstopdrivinglevel1.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.nonstopdrivinglevel2.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.nonstopdrivinglevel3.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.slowconstantspeed.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.easybraking.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.easyaccel.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.easycornering.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.mediumconstantspeed.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.normalbreaking.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.normalcornering.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.normalaccel.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.segmentcompleted.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			driveEventTypeMap[DriveEventType.distancecompleted.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		// Assigned inside the static block after the first table is filled, since the field is
		// final and has no initializer.
		pauseStateMap = new int[SaveDriveApplication.PauseState.values().length];
		try {
			pauseStateMap[SaveDriveApplication.PauseState.PAUSED_BY_USER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			pauseStateMap[SaveDriveApplication.PauseState.PAUSED_BY_SERVICE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}

}
