/*
 * Dispatches messages sent to the drive screen to the NewDriveActivity method that matches each
 * message code. Codes 5001 to 5013 mark drive and GPS state changes, and some of them carry a
 * payload in msg.obj. Codes 6001 to 6005 cover GPS accuracy, audio and speed.
 * DriveServiceConnection registers this handler with the drive service.
 */
package com.talvotra.flo.activities;

import android.os.Handler;
import android.os.Message;

import com.talvotra.flo.analysis.MiniSegment;
import com.talvotra.flo.analysis.SegmentTracker;
import com.talvotra.flo.models.TimeSpan;
import com.talvotra.flo.models.Trip;

class DriveHandler extends Handler {
    final NewDriveActivity activity;

	DriveHandler(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 5001:
					activity.onGPSOutageIdentified();
				break;
			case 5002:
					activity.onGPSAvailable();
				break;
			case 5003:
					activity.onGPSDisabled();
				break;
			case 5004:
					activity.onAutoDrivePause();
				break;
			case 5005:
					activity.onManualDrivePause();
				break;
			case 5006:
					activity.onDriveResume();
				break;
			case 5007:
					// msg.obj is cast to the type each callback expects, so a sender must pair
					// each code with that type.
					activity.onMiniSegmentCompleted((MiniSegment) msg.obj);
				break;
			case 5008:
					activity.onSegmentCompleted((SegmentTracker) msg.obj);
				break;
			case 5009:
					activity.onTripCompleted((Trip) msg.obj);
				break;
			case 5010:
					activity.finishWithCancelResult();
				break;
			case 5011:
					activity.onTotalDistanceUpdated((Float) msg.obj);
				break;
			case 5012:
					activity.onBreakRecommended((TimeSpan) msg.obj);
				break;
			case 5013:
					activity.onGPSBatterySaving();
				break;
			case 6001:
			// All three accuracy codes share one handler, which reads the details from the message
			// bundle.
			case 6002:
			case 6003:
					activity.onGPSAccuracy(msg.getData());
				break;
			case 6004:
				activity.toggleAudio();
				break;
			case 6005:
				// Reads the speed straight from driveService, so this code needs a bound service.
				activity.updateSpeed(activity.driveService.getCurrentSpeed());
				break;
			// Codes that are not listed are dropped.
			default:
				break;
		}
	}
}
