/*
 * Reports the result of a notify-me request with a toast.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloConnectionException;

class NotifyMeTaskListener implements TaskCallback<Boolean> {

	final InsurancePartnerListActivity activity;

	NotifyMeTaskListener(InsurancePartnerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(Boolean result) {
		Toast.makeText(this.activity, activity.getString(R.string.notify_me_success), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onException(Exception e) {
		if (e instanceof FloConnectionException) {
			// Uses the first server error's code as a string resource name; with no error, the
			// generic retry message is shown.
			int resourceId = Utilities.getServerErrorMessageId(this.activity, ((FloConnectionException) e).getServerError());
			// Shown as a short toast.
			Toast.makeText(this.activity, this.activity.getString(resourceId), Toast.LENGTH_SHORT).show();
		} else {
			// The generic message for other failures uses a long toast.
			Toast.makeText(this.activity, activity.getString(R.string.try_later_message), Toast.LENGTH_LONG).show();
		}
	}
}
