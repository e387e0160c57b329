/*
 * Asks FCMIntentService, via method code 1, to upload the messaging token, attaching a
 * CustomResultReceiver whose FcmTokenReceiver logs failures; callers get no result, and one shared
 * instance is created lazily.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.services.FCMIntentService;

/**
 * This class is responsible for uploading user's Firebase Cloud Messaging token.
 * 
 *
 */
public class FcmTokenUploader {

	private FcmTokenUploader() {
		
	}

	public static FcmTokenUploader getInstance() {
		if(instance == null){
			instance = new FcmTokenUploader();
		}
		return instance;
	}

	public void uploadFCMToken(Context context) {
		Intent intent = new Intent(context, FCMIntentService.class);
		// The Handler binds to the calling thread's Looper, which is where the failure logging
		// will run.
		CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
		customResultReceiver.setReceiver(new FcmTokenReceiver(this));
		intent.putExtra("RESULT_RECEIVER", customResultReceiver);
		intent.putExtra("INTENT_METHOD", 1);
		context.startService(intent);
	}
	
	/** Singleton pattern **/
	private static FcmTokenUploader instance;

}
