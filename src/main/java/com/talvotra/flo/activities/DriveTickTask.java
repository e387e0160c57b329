/*
 * Timer task that sends tick work to the activity's UI thread.
 */
package com.talvotra.flo.activities;

import java.util.TimerTask;

class DriveTickTask extends TimerTask {

	final NewDriveActivity activity;

	DriveTickTask(NewDriveActivity activity){
		this.activity = activity;
	}

    @Override
    public void run() {
    	// Moves the work from the Timer thread to the UI thread.
    	activity.runOnUiThread(new DriveTickRunnable(this));
    }
}
