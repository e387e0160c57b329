/*
 * Turns a service's result for active challenges into TaskCallback calls: code 2 carries the
 * ChallengeOverview array, code 3 an error message, and every other code is ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ActiveChallengesReceiver implements CustomResultReceiver.ReceiveResultListener {

	final TaskCallback callback;
	final ChallengeServiceHelper	owner; 
	
	ActiveChallengesReceiver(ChallengeServiceHelper owner, TaskCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// With no callback there is nowhere to report, so the result is dropped.
		if(callback == null) return;
		if(resultCode == 2){
			Parcelable[] parcelables = resultData.getParcelableArray("ACTIVE_CHALLENGES_KEY");
			ChallengeOverview[] records = (ChallengeOverview[])parcelables;
			callback.onTaskComplete(records);
			
		} else if(resultCode == 3){
			// If the bundle holds no message, getString returns null and the Exception is built
			// with a null message.
			String errorMessage = resultData.getString("ERROR_MESSAGE");
			Exception exception = new Exception(errorMessage);
			callback.onException(exception);
		}
	
	}

}
