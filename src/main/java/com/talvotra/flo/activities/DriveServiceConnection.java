/*
 * Binds the drive screen to DriveService. On connect it stores the service, refreshes the screen
 * from it and registers the activity's handler for events. On disconnect it clears the reference.
 */
package com.talvotra.flo.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.talvotra.flo.services.DriveService;

class DriveServiceConnection implements ServiceConnection{

	final NewDriveActivity activity;

	DriveServiceConnection(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Bound to DriveService, cast the IBinder and get the DriveService instance
		DriveService.DriveBinder binder = (DriveService.DriveBinder) service;
		// Set first, because the listener registration below calls through activity.driveService.
		activity.driveService = binder.getService();

		activity.refreshFromDriveService();
		activity.driveService.setEventListener(activity, activity.handler);
		// Hidden once the service is bound, which happens after the refresh.
		activity.drivingWheelContainer.setVisibility(View.GONE);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Other code, such as the interval runnable, checks for this null before using the
		// service.
		activity.driveService = null;
	}
}
