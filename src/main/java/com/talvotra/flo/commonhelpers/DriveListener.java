/*
 * Callback interface for drive stop, start and resume events; start and resume receive a list of
 * Location objects.
 */
package com.talvotra.flo.commonhelpers;

import android.location.Location;

import java.util.ArrayList;

public interface DriveListener 
{    
    public void onStopDrive();
	public void onStartDrive(ArrayList<Location> departureDiagnoseTroubleCodes);
	public void onResumeDrive(ArrayList<Location> departureDiagnoseTroubleCodes);
}
