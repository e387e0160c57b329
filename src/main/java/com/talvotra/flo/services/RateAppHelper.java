/*
 * Decides when to ask the user to rate the app in the store, and records that they did.
 * launchAppRating shows a dialog only when the activity is still running and
 * shouldShowRatingPrompt approves. showRateAppActivity saves the rating date locally, then
 * syncRatingDate sends the updated user to the profile service before the store page opens. Use
 * the Activity constructor, because the no-argument one leaves activity and userStore null.
 */
package com.talvotra.flo.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.User;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.Date;

public class RateAppHelper extends BaseService{

	// Trip counts at which the rating prompt is offered
	private static final int[] ratingTripCounts = new int[] {5, 15, 35};
	Activity activity;
	private Uri ratingUri;
	private AppPreferences userStore;
	
	/**
	 * A rating date equal to time zero counts as never rated, the same as null.
	 */
	private final Date epochDate = new Date(0);
	
	public RateAppHelper(){
		super(RateAppHelper.class.getSimpleName());
	}
	 
	public RateAppHelper(Activity activity){
		this();
		this.userStore = AppPreferences.getInstance(activity);
		this.activity = activity;
		ratingUri = Uri.parse("market://details?id=com.talvotra.flo");
	}
	
	public void launchAppRating() {
		if (activity.isFinishing()) {
			return;
		}
		if (!shouldShowRatingPrompt()) {
			return;
		}
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.rate_app_dialog_title);
		dialog.setMessage(R.string.rate_app_dialog_message)
			.setPositiveButton(R.string.rate_app_ok, new RateAppAcceptListener(this))
			.setNegativeButton(R.string.rate_app_cancel, new RateAppDeclineListener(this));
		dialog.show();
	}
	
	public void showRateAppActivity(){
		User user = userStore.updateRatingDate();
		syncRatingDate(user);
		Intent ratingIntent = new Intent(Intent.ACTION_VIEW, ratingUri);
		try {
			activity.startActivityForResult(ratingIntent, 5);
		} catch (ActivityNotFoundException e) {
			// No installed app can open the store page; the prompt is simply dismissed.
		}
	}
	
	private boolean shouldShowRatingPrompt() {
		User user = userStore.GetCurrentUser();
		// A user with a rating date of time 0 passes this check, but one rated at any other time
		// is never prompted again.
		if (user == null || (user.getRatingDate() != null && user.getRatingDate().getTime() != epochDate.getTime())) {
			return false;
		}

        int totalTrips = userStore.getTripsCount();
        // Only exact matches count: 5 trips prompts, 6 does not, and after 35 trips no prompt
        // appears.
        if (totalTrips == ratingTripCounts[0]
                || totalTrips == ratingTripCounts[1]
                || totalTrips == ratingTripCounts[2]) {
            return true;
        }
        return false;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	private void syncRatingDate(User user){
		if (user != null){
			AppPreferences userStore = AppPreferences.getInstance(activity);
			// The local flag is set before the remote update, and the callback receives the same
			// store.
			userStore.setIsUserProfileUpdatedLocally(true);
			UserServiceHelper.getInstance().updateUserProfile(user,activity, new UserProfileUpdateCallback(this, userStore));
		}
	}
}
