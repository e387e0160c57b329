/*
 * Handles the end of adding a missing car: shows a success toast and finishes, or shows the
 * exception's message.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;

class MissingCarListener implements TaskCallback<Boolean> {

	final MissingCarActivity activity;

	MissingCarListener(MissingCarActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(Boolean result) {
		Toast.makeText(this.activity, this.activity.getString(R.string.add_missing_car_successfull), Toast.LENGTH_SHORT).show();

		this.activity.hideProgressBar();

		this.activity.finishWithSuccess();
	}

	@Override
	public void onException(Exception e) {
		// On failure the screen stays open so the user can try again.
		Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		this.activity.hideProgressBar();
	}
}
