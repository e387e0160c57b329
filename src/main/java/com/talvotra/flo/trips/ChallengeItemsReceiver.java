/*
 * Relays challenge items from a service result to a TaskCallback, reading a ChallengeOverview
 * array under the items key when the code is 2 and reporting an Exception with the bundle's error
 * text when it is 3.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeItemsReceiver implements CustomResultReceiver.ReceiveResultListener {

	final TaskCallback callback;
	final ChallengeServiceHelper	owner; 
	
	ChallengeItemsReceiver(ChallengeServiceHelper owner, TaskCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if(callback == null) return;
		
		// Codes other than 2 and 3 reach neither callback method.
		if(resultCode == 2){
			ChallengeOverview[] challengItems = (ChallengeOverview[])resultData.getParcelableArray("CHALLENGE_ITEMS");
			callback.onTaskComplete(challengItems);
		} else if(resultCode == 3){
			String errorMessage = resultData.getString("ERROR_MESSAGE");
			Exception exception = new Exception(errorMessage);
			callback.onException(exception);
		}
	}

}
