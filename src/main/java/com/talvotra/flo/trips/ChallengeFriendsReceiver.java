/*
 * Forwards the result of a challenge-friends request to a TaskCallback: on code 2 the
 * ChallengeFriend array read under its bundle key completes the task, on code 3 the error text
 * becomes an Exception, and other codes are ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeFriend;

class ChallengeFriendsReceiver implements CustomResultReceiver.ReceiveResultListener {

	final TaskCallback callback;
	final ChallengeServiceHelper	owner; 
	
	ChallengeFriendsReceiver(ChallengeServiceHelper owner, TaskCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData){
		// A null callback makes the whole result a no-op.
		if(callback == null) return;
		if(resultCode == 2){
			Parcelable[] parcelables = resultData.getParcelableArray("GET_CHALLENGE_FRIENDS_KEY");
			ChallengeFriend[] records = (ChallengeFriend[])parcelables;
			callback.onTaskComplete(records);
		} else if(resultCode == 3){
			String errorMessage = resultData.getString("ERROR_MESSAGE");
			Exception exception = new Exception(errorMessage);
			callback.onException(exception);
		}

	}

}
