/*
 * Reports the result of a challenge update to a TaskCallback: code 2 passes the updated
 * ChallengeOverview, code 3 turns the error text into an exception, and other codes are ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.ChallengeOverview;

class UpdateChallengeReceiver implements CustomResultReceiver.ReceiveResultListener {

	final TaskCallback callback;
	final ChallengeServiceHelper	owner; 
	
	UpdateChallengeReceiver(ChallengeServiceHelper owner, TaskCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Without a callback the result is discarded.
		if(callback == null) return; 
		if(resultCode == 2){
			// Read as a single Parcelable under the update key; getParcelable gives null if the
			// service put nothing there, and that null is passed on.
			ChallengeOverview record = (ChallengeOverview) resultData.getParcelable("UPDATE_CHALLENGE_KEY");
			callback.onTaskComplete(record);
		} else if(resultCode == 3){
			String errorMessage = resultData.getString("ERROR_MESSAGE");
			Exception exception = null;
			// The "NO_INTERNET_ERROR_MESSAGE" marker becomes a ServerNotAccessibleException so callers can
			// tell connectivity failures apart. A null or empty message yields an Exception whose
			// message is "".
			if(errorMessage != null && errorMessage.equals("NO_INTERNET_ERROR_MESSAGE")){
				exception = new ServerNotAccessibleException();
			}
			else{
				exception = new Exception((errorMessage != null && errorMessage.length() > 0) ? errorMessage : "");
			}
			
			// Either way exactly one exception reaches the callback for each code-3 result.
			callback.onException(exception);
		}

	}

}
