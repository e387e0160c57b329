/*
 * On each tick, updates the auto-pause countdown on the UI thread and counts the tick.
 */
package com.talvotra.flo.activities;

class DriveTickRunnable implements Runnable {

	final DriveTickTask task;

	DriveTickRunnable(DriveTickTask task){
		this.task = task;
	}

	@Override
	public void run() {
		this.task.activity.updateAutoPauseCountdown();
		this.task.activity.timerState++;
	}
}
