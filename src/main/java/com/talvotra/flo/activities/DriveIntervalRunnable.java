/*
 * Advances the drive timer by one second on the UI thread and refreshes the time shown on screen.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.application.SaveDriveApplication;

class DriveIntervalRunnable implements Runnable {

	final DriveIntervalTask task;

	DriveIntervalRunnable(DriveIntervalTask task){
		this.task = task;
	}

	@Override
	public void run() {
		// Nothing changes while the drive is paused, so paused time never adds to the duration.
		if (SaveDriveApplication.pauseState == SaveDriveApplication.PauseState.PAUSED_BY_NONE) {
			// update timer
			task.activity.tripDurationSeconds += 1;
			// update values on drive twisty
			if (task.activity.driveService != null) {
				task.activity.updateForegroundTime();
			}
			task.activity.updateElapsedTime(task.activity.tripDurationSeconds);
			// check if scoring is displayed then reset
			if (BaseActivity.isInForeground() && task.activity.isMenuFlagged) {
				// Clears the score display once more than four seconds have passed since
				// segmentScoreState; with a state of 10, a duration of 15 gives 5, which resets
				// it.
				if (task.activity.tripDurationSeconds
						- task.activity.segmentScoreState > 4) {
					task.activity.resetDisplay();
					task.activity.shiftEventTexts();
				}
			}

		}
	}


}
