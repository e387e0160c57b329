/*
 * Hands a single ChallengeOverview from a service result to a TaskCallback on code 2, or an
 * Exception carrying the bundle's error text on code 3; a null callback or any other code leaves
 * nothing reported.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeOverviewReceiver implements CustomResultReceiver.ReceiveResultListener {

	final TaskCallback callback;
	final ChallengeServiceHelper	owner; 
	
	ChallengeOverviewReceiver(ChallengeServiceHelper owner, TaskCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if(callback == null) return;
		if(resultCode == 2){
			// Unlike the list receivers, this reads one Parcelable, so the callback gets an object
			// rather than an array.
			ChallengeOverview record = (ChallengeOverview) resultData.getParcelable("GET_CHALLENGE_OVERVIEW_KEY");
			callback.onTaskComplete(record);
		} else if(resultCode == 3){
			String errorMessage = resultData.getString("ERROR_MESSAGE");
			Exception exception = new Exception(errorMessage);
			callback.onException(exception);
		}

	}

}
