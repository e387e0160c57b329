/*
 * Receives a broadcast carrying an activity result and forwards its request code, result code and
 * whole intent to the main activity's result handling.
 */
package com.talvotra.flo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityResultReceiver extends BroadcastReceiver {


	final MainActivity activity;

	ActivityResultReceiver(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both codes default to 0 when the broadcast lacks the extra.
		int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
		int resultCode = intent.getIntExtra("RESULT_CODE", 0);

		activity.handleActivityResult(requestCode, resultCode, intent);
	}
}
