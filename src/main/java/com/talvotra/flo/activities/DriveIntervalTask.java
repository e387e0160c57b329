/*
 * Timer task that runs each tick's work on the activity's UI thread.
 */
package com.talvotra.flo.activities;

import java.util.TimerTask;

class DriveIntervalTask extends TimerTask {

	final NewDriveActivity activity;


	DriveIntervalTask(NewDriveActivity activity){
		this.activity = activity;
	}


	@Override
	public void run() {
		// TimerTask runs on the Timer's own thread, so the view updates are posted to the UI
		// thread.
		activity.runOnUiThread(new DriveIntervalRunnable(this));
	}


}
