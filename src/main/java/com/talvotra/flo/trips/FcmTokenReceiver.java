/*
 * Receives the outcome of an FCM token upload and only logs failures: on result code 3 the
 * bundle's error text is logged as an exception, and every other code is ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class FcmTokenReceiver implements CustomResultReceiver.ReceiveResultListener {

	final FcmTokenUploader	owner;
	
	FcmTokenReceiver(FcmTokenUploader owner) {
		this.owner = owner;
	}


	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if(resultCode == 3){
			String errorMessage = resultData.getString("ERROR_MESSAGE");
			Log.e("FcmTokenReceiver", "FCM token upload failed", new Exception(errorMessage));
		}
	}

}
